/*
 * Presenter logic shared by the auto-backup folder pickers. It builds a list of the folders that
 * hold files under a path, tracks which folders the user adds to or removes from the stored backup
 * set, and writes those changes through BackupFolderDao. Listing runs on a background thread, and
 * the result is posted to the list view's UI thread. Selection state lives in addedFolders and
 * removedFolders, relative to backedUpCount, the number of folders already stored for the type.
 * restoreSelection seeds this state and saveSelection commits it, while exportSelection hands the
 * lists to the shared AutoBackupSelectionHolder.
 */
package managerfile;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.ui.autobackup.activity.AutoBackupSelectionHolder;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.BackgroundExecutor;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.view.ConfirmableView;
import com.dalnovan.filemanager.view.FeaturedGridViewWrapper;
import com.dalnovan.filemanager.view.FileListView;
import com.manager.fs.FileEntry2;
import com.manager.fs.FilePointer;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseFolderSelectPresenter implements FolderSelectView {

    /**
     * Pending changes against the stored set: folders deselected that were stored, and folders
     * selected that were not. showFolders and resetSelection clear both lists.
     */
    private final List<FileEntry2> removedFolders = new ArrayList<>();
    private final List<FileEntry2> addedFolders = new ArrayList<>();
    private final FileListView view;
    /**
     * Number of folders already stored for the current type. It is set by restoreSelection or a
     * subclass and adjusted by saveSelection.
     */
    protected int backedUpCount;

    public BaseFolderSelectPresenter(FileListView view) {
        this.view = view;
    }

    protected void loadFoldersAsync(final String path) {
        BackgroundExecutor.execute(() -> loadFolders(path));
    }

    private void loadFolders(String path) {
        List<FileEntry2> files;
        try {
            // A failed listing yields an empty list, so the view still switches to content, just
            // with no folders.
            files = FileSystemManager.getInstance().listFiles(path);

        } catch (FileSystemException e) {
            files = new ArrayList<>();
        }

        // Files are grouped by parent directory. For example, /a/x, /a/y and /b/z give folder /a
        // with item_count 2 and /b with 1, each folder added once in first-seen order before
        // sorting.
        Map<String, FilePointer> folders = new HashMap<>();
        final List<FileEntry2> data = new ArrayList<>();
        for (FileEntry2 file : files) {
            String parent = PathUtils.getParentPath(file.getPath());
            // Files whose parent is a restricted path are skipped, so restricted folders never
            // appear.
            if (PathUtils.isRestrictedPath(parent)) {
                continue;
            }

            if (folders.containsKey(parent)) {
                FilePointer folder = (FilePointer) folders.get(parent);
                folder.putAttribute("item_count", (Integer) folder.getAttribute("item_count") + 1);
            } else {
                FilePointer folder = new FilePointer(parent);
                folder.putAttribute("item_count", 1);
                folders.put(parent, folder);
                data.add(folder);
                // Subclass hook, called once per new folder on the listing thread.
                onFolderAdded(folder);
            }
        }
        // Sorting uses the view's comparator off the UI thread; only the finished list crosses to
        // the UI thread through post.
        Collections.sort(data, view.getComparator());

        view.getRootView().post(() -> onFoldersLoaded(data));
    }

    private void onFoldersLoaded(List<FileEntry2> data) {
        showFolders(data);
    }


    private void showFolders(List<FileEntry2> data) {
        view.showContent();
        // New data discards pending changes, because they refer to the old list.
        addedFolders.clear();
        removedFolders.clear();

        view.setData(data);
    }

    @Override
    public boolean onItemClick(RecyclerView parent, View itemView, int position, boolean isSelected, boolean isPartial) {
        // The default picker allows up to 5 folders.
        selectFolder(5, position);
        return true;
    }

    protected void selectFolder(int maxCount, int position) {
        // Taps act only outside select mode: the first tap enters select mode and selects that
        // row, and toggles handle later changes.
        if (!view.isSelectMode()) {
            // canSelectMore is true once the effective count has reached maxCount, so here it
            // blocks the new selection with the limit hint.
            if (canSelectMore(maxCount)) {
                // Up to max folders
                String hint = view.getContext().getString(R.string.auto_backup_up_to_n_folders, maxCount);
                ToastUtils.showToast(hint);
            } else {
                FileEntry2 folder = view.getItem(position);
                if (folder == null) {
                    return;
                }
                // Restricted folders are refused with a toast, and select mode is not entered.
                if (PathUtils.isRestrictedPath(folder.getPath())) {
                    ToastUtils.showToast(R.string.operation_not_supported_message);
                    return;
                }
                view.setSelectMode(true);
                addedFolders.add(folder);
                view.toggleSelection(position);
            }
        }
    }

    @Override
    public void updateConfirmButton() {
        TextView confirmView = ((ConfirmableView) view).getConfirmButton();
        // The button is enabled by default, then disabled with the at-least-one text when nothing
        // is selected. Otherwise its label carries the selected count.
        confirmView.setEnabled(true);
        if (view.getSelectedCount() == 0) {
            // Select at least one item
            confirmView.setText(R.string.at_least_one_folder);
            confirmView.setEnabled(false);
        } else {
            confirmView.setText(view.getContext().getString(R.string.confirm_size, view.getSelectedCount()));
        }
    }

    @Override
    public boolean onItemToggle(FeaturedGridViewWrapper.ContentViewHolder holder, int position) {
        // Same 5-folder default as onItemClick.
        return toggleFolder(position, 5);
    }

    protected boolean toggleFolder(int position, int maxCount) {
        boolean selected = view.isSelected(position);
        // Only selecting is limited; deselecting skips this check.
        if (!selected && canSelectMore(maxCount)) {
            String hint = view.getContext().getString(R.string.auto_backup_up_to_n_folders, maxCount);
            ToastUtils.showToast(hint);
            return true;
        }

        FileEntry2 folder = view.getItems().get(position);

        // If selected, then unselect is going to happen right now.
        if (PathUtils.isRestrictedPath(folder.getPath())) {
            ToastUtils.showToast(R.string.operation_not_supported_message);
            return true;
        }
        // Changes cancel out: deselecting a folder added in this session just drops it from
        // addedFolders, and otherwise it is recorded as removed. Selecting a removed folder
        // likewise undoes the removal, so selecting and then deselecting a new folder leaves both
        // lists empty.
        if (selected) {
            boolean remove = addedFolders.remove(folder);
            if (!remove) {
                removedFolders.add(folder);
            }
        } else {
            boolean remove = removedFolders.remove(folder);
            if (!remove) {
                addedFolders.add(folder);
            }
        }


        return false;
    }

    @Override
    public boolean canSelectMore(int maxCount) {
        // Effective count = stored + added − removed. For example, backedUpCount 3 with 2 added
        // and 0 removed gives 5, which returns true for maxCount 5.
        return addedFolders.size() + backedUpCount - removedFolders.size() >= maxCount;
    }

    protected void saveSelection(int type) {
        // One BackupFolder is reused for every delete, since only its path and type are set before
        // each call.
        BackupFolder folder = new BackupFolder();
        /* process removed folders */
        for (FileEntry2 it : removedFolders) {
            folder.path = it.getPath();
            folder.type = type;
            BackupFolderDao.getInstance(view.getContext()).delete(folder);
            backedUpCount--;
        }
        /* insert new folders */
        ArrayList<BackupFolder> folders = new ArrayList<>();
        for (FileEntry2 it : addedFolders) {
            BackupFolder backupFolder = new BackupFolder();
            backupFolder.path = it.getPath();
            backupFolder.type = type;
            folders.add(backupFolder);
            backedUpCount++;
        }
        // New folders are inserted in one call. The result count is set before the activity
        // finishes, so the caller receives it.
        BackupFolderDao.getInstance(view.getContext()).insertAll(folders);
        setResultCount(backedUpCount);
        view.getActivity().finish();
    }

    protected void restoreSelection(List<FileEntry2> data, int type) {
        // Select mode is entered before toggling, so the matching rows show as selected.
        view.setSelectMode(true);
        /* select backedUp folder, and unselect removed folder  */
        Set<String> firstLevel = loadBackedUpPaths(type);
        // backedUpCount counts stored folders only. It is taken before the holder's pending
        // additions are merged in.
        backedUpCount = firstLevel.size();
        AutoBackupSelectionHolder holder = AutoBackupSelectionHolder.getInstance();
        // Pending changes from the holder are applied on top of the stored paths and then cleared
        // from the holder, so they are used only once.
        if (holder != null) {
            for (FileEntry2 it : holder.added) {
                addedFolders.add(it);
                firstLevel.add(it.getPath());
            }
            holder.added.clear();
            for (FileEntry2 it : holder.removed) {
                removedFolders.add(it);
                firstLevel.remove(it.getPath());
            }
            holder.removed.clear();
        }
        // Rows are matched by path. Stored folders missing from data stay unselected but still
        // count in backedUpCount.
        for (int i = 0; i < data.size(); i++) {
            if (firstLevel.contains(data.get(i).getPath())) {
                view.toggleSelection(i);
            }
        }
    }

    private HashSet<String> loadBackedUpPaths(int type) {
        List<BackupFolder> backupFolders = BackupFolderDao.getInstance(view.getContext()).getFolders(type);
        HashSet<String> existFolder = new HashSet<>();
        for (BackupFolder it : backupFolders) {
            existFolder.add(it.path);
        }
        return existFolder;
    }

    @Override
    public void resetSelection(boolean selectMode) {
        addedFolders.clear();
        removedFolders.clear();
    }

    @Override
    public void showEmptyText(TextView view) {
        view.setText(R.string.folder_empty);
    }

    @Override
    public void exportSelection(AutoBackupSelectionHolder holder) {
        // The holder receives these same list objects, not copies.
        holder.removed = this.removedFolders;
        holder.added = this.addedFolders;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onListRefreshed(List<FileEntry2> list) {

    }

    @Override
    public void onListChanged(List<FileEntry2> list) {

    }

    @Override
    public void onItemSelected(FileEntry2 item, int position) {

    }

    @Override
    public boolean onItemLongClick(RecyclerView parent, View itemView, int position) {
        return false;
    }

    protected void onFolderAdded(FileEntry2 folder) {

    }


    /**
     * Reports the folder count to the calling activity as RESULT_OK with "extra_folder_count". It
     * does not finish the activity.
     */
    final void setResultCount(int selectCount) {
        Activity activity = view.getActivity();
        Intent intent = new Intent();
        intent.putExtra("extra_folder_count", selectCount);
        activity.setResult(Activity.RESULT_OK, intent);
    }
}
