/*
 * Builds the cast menu for an audio player. A provider holds a panel with a disconnect item and
 * one play item, chosen by whether the player is casting at refresh time. Clicks are forwarded to
 * an optional PlayerListener. Local play and disconnect also hide the controls, while cast play
 * leaves them open. The constructor builds every item, so refreshMenu and hideCastControls can be
 * called as soon as the object exists.
 */
package managerfile;

import android.view.MenuItem;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.PopAudioPlayer;
import com.manager.chromecast.ChromeCastManager;

public class ChromecastMenuController {

    /**
     * The provider whose panel is cleared and refilled by refreshMenu.
     */
    private ExtraEditController castMenuProvider;
    private CastActionProvider castActionProvider;

    private MenuItem2 connectedPlayMenuItem;
    private MenuItem2 localPlayMenuItem;
    private MenuItem2 disconnectMenuItem;

    private com.dalnovan.filemanager.pop.app.PlayerListener playerListener = null;
    /**
     * Taken from the shared ChromeCastManager when the object is constructed. The disconnect item
     * uses it.
     */
    private ChromeCastManager chromeCastManager = ChromeCastManager.getInstance();

    private PopAudioPlayer audioPlayer;

    public ChromecastMenuController(PopAudioPlayer context) {
        this.audioPlayer = context;
        initMenuItems();
    }

    private void initMenuItems() {
        castActionProvider = new CastActionProvider(audioPlayer, true, true);
        castMenuProvider = new ExtraEditController(audioPlayer, true);
        // Both the provider and its view are attached to the action provider.
        castActionProvider.attach(castMenuProvider);
        castActionProvider.attach(castMenuProvider.getView());

        // Cast play asks the listener to play on the cast device and leaves the controls visible.
        connectedPlayMenuItem =  new MenuItem2(
                audioPlayer.getResources().getDrawable(R.drawable.toolbar_chromecast_connected),
                audioPlayer.getString(R.string.chromecast_play)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The listener may still be null if setPlayerListener has not been called. The
                // click is reported as handled either way.
                if(playerListener != null){
                    playerListener.onCastPlay();
                }
                return true;
            }
        });

        // Local play hands playback back to the device through the listener and then hides the
        // cast controls.
        localPlayMenuItem = new MenuItem2(
                audioPlayer.getResources().getDrawable(R.drawable.toolbar_play),
                audioPlayer.getString(R.string.chromecast_local_play)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(playerListener != null){
                    playerListener.onLocalPlay();
                }
                hideCastControls();
                return true;
            }
        });

        // Disconnect ends the cast session first, then switches the listener to local play, then
        // hides the controls.
        disconnectMenuItem = new MenuItem2(
                audioPlayer.getResources().getDrawable(R.drawable.toolbar_chromecast),
                audioPlayer.getString(R.string.chromecast_disconnect)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                chromeCastManager.disconnect();
                if(playerListener != null){
                    playerListener.onLocalPlay();
                }
                hideCastControls();
                return true;
            }
        });
    }

    public boolean isCastMenuVisible(){
        // Null-guarded, so the answer is false if the provider is missing.
        return castActionProvider != null && castActionProvider.isVisible();
    }

    public void refreshMenu(){
        // The panel is cleared before items are added, so repeated refreshes never pile up
        // duplicates. The result is disconnect first, then exactly one play item.
        ExtraEditPanel panel = castMenuProvider.getPanel();
        panel.clear();
        // 1. disconnect
        panel.addItem(disconnectMenuItem);
        // 2. play control
        if(audioPlayer.isCasting()){
            panel.addItem(connectedPlayMenuItem);
        } else{
            panel.addItem(localPlayMenuItem);
        }
        if(castActionProvider != null){
            castActionProvider.show();
        }
    }

    public void hideCastControls() {
        // hide is only called while the provider is visible.
        if (castActionProvider != null && castActionProvider.isVisible()) {
            castActionProvider.hide();
        }
    }

    /**
     * Replaces any earlier listener. Passing null makes the click handlers skip the callbacks.
     */
    public void setPlayerListener(com.dalnovan.filemanager.pop.app.PlayerListener listener){
        this.playerListener = listener;
    }

}
