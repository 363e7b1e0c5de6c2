/*
 * Drives the file explorer's pop-up menu page: setupActivity accepts only a FileExplorerActivity
 * and builds a FileMenuBuilder that supplies item names and the item map. loadFolder feeds a
 * folder's path and entries to the builder and derives a FolderState from them. It then shows the
 * filtered names and, depending on the folder's mode and contents, also shows extra items.
 */
package managerfile;

import android.app.Activity;
import android.widget.LinearLayout;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.manager.fs.FileEntry2;

import java.util.List;
import java.util.Map;

public class FileMenuPage extends BasePopPage {

    private FileMenuBuilder menuManager;
    private FileExplorerActivity activity;
    private boolean loaded = false;

    public FileMenuPage(Activity context, boolean rootShow, LinearLayout menuParent, boolean nightMode) {
        super(context, rootShow, nightMode);
        initMenu();
    }

    private String[] filterNames(FolderState folderState) {
        String[] names = menuManager.buildNames(folderState);
        // In mode 0, a list longer than five keeps only the first four names and replaces the rest
        // with "extra"; seven names become names[0] to names[3] plus "extra".
        if (folderState.mode == 0 && names.length > 5) {
            names = new String[]{
                    names[0],
                    names[1],
                    names[2],
                    names[3],
                    "extra"
            };
        }
        return names;
    }

    public void loadFolder(String folderPath, List<FileEntry2> entries) {
        menuManager.load(folderPath, entries);
        FolderState folderState = new FolderState(folderPath, entries);
        String[] names = filterNames(folderState);
        if (names != null) {
            showItems(names);
        }
        // Mode 0 passes the already filtered names to showExtras. Mode 1 adds "extra" only when
        // extras are enabled and the folder has audio or video. Any other mode also requires a
        // folder that is not root, not hidden and allows extras.
        if (folderState.mode == 0) {
            showExtras(names);
        } else if (folderState.mode == 1) {
            if (folderState.extraEnabled) {
                if (folderState.hasAudio || folderState.hasVideo) {
                    showExtras(new String[]{"extra"});
                }
            }
        } else {
            if (!folderState.isRootFolder && folderState.allowExtra
                    && !folderState.isHidden && (folderState.hasAudio || folderState.hasVideo)) {
                showExtras(new String[]{"extra"});
            }
        }
    }

    public void refresh() {
        String value = activity.getCurrentPath();
        loadFolder(value, null);
    }

    @Override
    protected void setupActivity() {
        if (context instanceof FileExplorerActivity) {
            activity = (FileExplorerActivity) context;
            menuManager = new FileMenuBuilder(activity);
            menuManager.init();
        } else {
            throw new IllegalArgumentException("Need FileExplorerActivity as the first argument");
        }
    }

    @Override
    protected Map<String, MenuItem2> getMenuItems() {
        return menuManager.getItems();
    }

    protected void initMenu() {
        // The text color follows the night-mode flag handed to the base constructor and is set
        // before the builder is reset.
        if(nightMode){
            setTextColor(R.color.c_99ffffff);
        }else{
            setTextColor(R.color.toolbar_text);
        }
        prepareMenu();
    }

    private void prepareMenu() {
        menuManager.reset();
    }
}
