/*
 * Drives an audio player's pop-up menu page: setupActivity accepts only a PopAudioPlayer context
 * and builds an AudioMenuBuilder from it, which then supplies both the item map and the names
 * shown by refresh. Selecting an index updates the builder first, then redraws the names.
 */
package managerfile;

import android.app.Activity;
import android.widget.LinearLayout;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.PopAudioPlayer;

import java.util.Map;

public class AudioMenuPage extends BasePopPage {

    private AudioMenuBuilder audioMenu;
    private PopAudioPlayer player;

    public AudioMenuPage(Activity context, boolean rootShow, LinearLayout menuParent) {
        super(context, rootShow);
        // initMenu calls reset on audioMenu, so setupActivity must already have assigned it, or
        // this throws NullPointerException.
        initMenu();
    }

    protected void initMenu() {
        prepareMenu();
        setTextColor(R.color.white);
    }

    public void refresh() {
        showItems(audioMenu.getNames());
    }

    @Override
    protected void setupActivity() {
        if (context instanceof PopAudioPlayer) {
            player = (PopAudioPlayer) context;
            audioMenu = new AudioMenuBuilder(player);
            audioMenu.init();
        } else {
            throw new IllegalArgumentException("Need PopAudioPlayer as the first argument");
        }
    }

    @Override
    protected Map<String, MenuItem2> getMenuItems() {
        return audioMenu.getItems();
    }

    private void prepareMenu() {
        audioMenu.reset();
    }

    public void selectItem(int index) {
        audioMenu.select(index);
        refresh();
    }
}
