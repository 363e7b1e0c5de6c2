package managerfile;

import android.media.MediaPlayer;
import android.view.MenuItem;

import com.dalnovan.filemanager.pop.app.PopAudioPlayer;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The audio player's bottom-bar items by name: "play" while paused, "pause" while playing.
 */
public class AudioMenuBuilder {
    private final PopAudioPlayer player;
    private final Map<String, MenuItem2> items = new LinkedHashMap<>();

    public AudioMenuBuilder(PopAudioPlayer player) {
        this.player = player;
    }

    public void init() {
        items.clear();
        add("play", R.drawable.toolbar_play, R.string.action_start, true);
        add("pause", R.drawable.toolbar_pause, R.string.action_pause, false);
    }

    private void add(String name, int icon, int title, final boolean start) {
        MenuItem2 item = new MenuItem2(icon, title);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                MediaPlayer mp = player.getPlayer();
                if (mp == null) {
                    return false;
                }
                if (start) {
                    mp.start();
                } else {
                    mp.pause();
                }
                return true;
            }
        });
        items.put(name, item);
    }

    public Map<String, MenuItem2> getItems() {
        return items;
    }

    public void reset() {
        for (MenuItem2 item : items.values()) {
            item.setEnabled(true);
        }
    }

    public String[] getNames() {
        MediaPlayer mp = player.getPlayer();
        return new String[]{mp != null && mp.isPlaying() ? "pause" : "play"};
    }

    /** Taps the item shown at this index. */
    public void select(int index) {
        String[] names = getNames();
        if (index >= 0 && index < names.length) {
            items.get(names[index]).select();
        }
    }
}
