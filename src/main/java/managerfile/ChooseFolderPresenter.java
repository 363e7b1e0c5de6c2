/*
 * Folder browser for choosing custom folders to back up, stored under type 4 with a limit of 10.
 * setupPage opens at a path left in AutoBackupSelectionHolder, or else at the root, and loads the
 * stored type-4 paths. saveFolders inserts only selected paths that are not stored yet. The holder
 * carries the current selection across, so onListRefreshed can select those rows again.
 */
package managerfile;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.ui.autobackup.activity.AutoBackupSelectionHolder;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.view.FeaturedGridViewWrapper;
import com.dalnovan.filemanager.view.FolderListView;
import com.manager.fs.FileEntry2;

import java.util.ArrayList;
import java.util.List;

public class ChooseFolderPresenter extends BaseFolderSelectPresenter {
    private FolderListView chooserView;
    /**
     * Stored type-4 paths, kept so saveFolders skips folders already stored. The list grows with
     * each save.
     */
    private ArrayList<String> existingPaths = new ArrayList<>();

    public ChooseFolderPresenter(FolderListView listView) {
        super(listView);
        chooserView = listView;
        listView.setViewMode(3);
    }

    @Override
    public void setupPage() {
        AutoBackupSelectionHolder holder = AutoBackupSelectionHolder.getInstance();
        // The pending path is used once and then cleared, so later setups start at the root.
        if (holder != null && holder.pendingPath != null) {
            chooserView.setPath(holder.pendingPath);
            holder.pendingPath = null;
        } else {
            chooserView.navigateTo(PathUtils.getRootPath());
        }
        chooserView.refresh();
        chooserView.resetPath();
        Activity activity = chooserView.getActivity();
        activity.setTitle(R.string.auto_backup_choose_folder);
        chooserView.setCheckable(true);

        List<BackupFolder> customFolders = BackupFolderDao.getInstance(chooserView.getContext()).getFolders(4);
        for (BackupFolder customFolder : customFolders) {
            existingPaths.add(customFolder.path);
        }
        // The stored count feeds the limit check in canSelectMore.
        backedUpCount = customFolders.size();
    }

    @Override
    public boolean onItemClick(RecyclerView parent, View itemView, int position, boolean isSelected, boolean isPartial) {
        selectFolder(10, position);
        return true;
    }

    @Override
    public void saveFolders() {
        ArrayList<BackupFolder> list = new ArrayList<>();

        for (FileEntry2 selectedItem : chooserView.getSelectedItems()) {
            // Already stored paths are skipped, and each new path joins existingPaths so a second
            // save does not insert it again.
            if (existingPaths.contains(selectedItem.getPath())) {
                continue;
            }
            BackupFolder folder = new BackupFolder();
            folder.path = selectedItem.getPath();
            folder.type = 4;
            list.add(folder);
            existingPaths.add(folder.path);

        }
        BackupFolderDao.getInstance(chooserView.getContext()).insertAll(list);
        // After saving, the view leaves select mode at navigation level 1. The activity stays
        // open, with the new count set as its result.
        backedUpCount += list.size();
        chooserView.setNavigationLevel(1);
        chooserView.setSelectMode(false);
        setResultCount(backedUpCount);
    }

    @Override
    public boolean onItemToggle(FeaturedGridViewWrapper.ContentViewHolder holder, int position) {
        // Toggles outside select mode return false and record nothing.
        if (!chooserView.isSelectMode()) {
            return false;
        }
        return toggleFolder(position, 10);
    }

    @Override
    public boolean onBackPressed() {
        // Back first clears a selection, then climbs one folder, and at the root resets the path.
        // It always returns true, so the press is always consumed here.
        if (chooserView.isSelectMode()) {
            chooserView.clearSelection();
            chooserView.setSelectMode(false);
            return true;
        }
        if (!chooserView.isAtRoot()) {
            chooserView.navigateUp();
            return true;
        }
        chooserView.resetPath();
        chooserView.setNavigationLevel(1);
        return true;
    }

    @Override
    public void onListChanged(List<FileEntry2> data) {
        if (data.isEmpty()) {
            chooserView.setSelectMode(false);
        }
    }

    @Override
    public void onListRefreshed(List<FileEntry2> data) {
        AutoBackupSelectionHolder holder = AutoBackupSelectionHolder.getInstance();
        if (holder != null) {
            final List<FileEntry2> items = holder.selectedItems;
            // Rows equal to the items saved in the holder are selected again once, and the saved
            // list is then cleared.
            if (!items.isEmpty()) {
                chooserView.setSelectMode(true);
                for (int i = 0; i < data.size(); i++) {
                    if (items.contains(data.get(i))) {
                        chooserView.toggleSelection(i);
                    }
                }
                items.clear();
            }
        }
    }

    @Override
    public void exportSelection(AutoBackupSelectionHolder holder) {
        super.exportSelection(holder);
        // Selected items are exported only in select mode; otherwise the holder keeps its previous
        // value.
        if (chooserView.isSelectMode()) {
            holder.selectedItems = chooserView.getSelectedItems();
        }
    }
}
