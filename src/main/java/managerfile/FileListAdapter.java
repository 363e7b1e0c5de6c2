/*
 * Holds a file listing and a selection set for RecyclerView adapters whose subclasses supply the
 * rows. loadPath records the path and starts a new thread that locks the adapter. That thread
 * fetches and sorts the entries through FileSystemManager, filters them into allFiles, re-maps the
 * old selection onto the new entries by path, and sends message 0 to the handler. Both lists are
 * copy-on-write, so the UI can read them while the loader writes. The selection helpers compare
 * entries with equals, while the re-mapping after a reload compares paths.
 */
package managerfile;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dalnovan.filemanager.util.Logger;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FileListAdapter extends RecyclerView.Adapter {
    /**
     * When non-null, setFiles keeps only the entries it accepts; resetFilter and removeFilter set
     * it back to null.
     */
    protected NameFilter filter;

    protected List<FileEntry2> allFiles;

    /**
     * The user's selection, kept free of duplicates by selectFile; after each reload its entries
     * are swapped for the matching objects of the new listing.
     */
    protected List<FileEntry2> selectedFiles;

    protected FileSystemManager fileManager;

    protected Context context;

    protected Handler handler;

    protected FileIcons iconCache;

    protected OnItemClickListener itemClickListener;

    /**
     * Last path given to loadPath; refresh reloads it and does nothing while it is null or empty.
     */
    protected String currentPath;


    public FileListAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        allFiles = new CopyOnWriteArrayList<>();
        selectedFiles = new CopyOnWriteArrayList<>();
        fileManager = FileSystemManager.getInstance();
        iconCache = FileIcons.getInstance(this.context.getApplicationContext());
    }

    public void setFiles(List<FileEntry2> files) {
        // Clearing first means a null list leaves the adapter empty instead of keeping the old
        // entries.
        allFiles.clear();
        if (null != files) {
            files = filterFiles(files);
            allFiles.addAll(files);
        }
    }

    private List<FileEntry2> filterFiles(List<FileEntry2> files) {
        if (null == filter) {
            return files;
        }
        List<FileEntry2> newFiles = new CopyOnWriteArrayList<>();
        // Locks the list that was passed in while iterating it, so the copy stays consistent with
        // any other code that locks the same list.
        synchronized (files) {
            for (FileEntry2 file : files) {
                if (filter.accept(file)) {
                    newFiles.add(file);
                }
            }
        }
        return newFiles;
    }

    public List<FileEntry2> getSelectedFiles() {
        return selectedFiles;
    }

    public FileEntry2 getFile(int position) {
        // Only the upper bound is checked; callers get null for an index at or past the end.
        if (position >= allFiles.size()) {
            return null;
        }
        return allFiles.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    public void selectFile(FileEntry2 file) {
        // contains relies on FileEntry2.equals, so an entry equal to one already selected is not
        // added a second time.
        if (!selectedFiles.contains(file)) {
            selectedFiles.add(file);
        }
    }

    public void deselectFile(FileEntry2 file) {
        int idx = selectedFiles.indexOf(file);
        if (idx != -1) {
            selectedFiles.remove(idx);
        }
    }

    public void selectAll() {
        if (null == allFiles) {
            return;
        }
        // The selection becomes a snapshot of the current listing; entries loaded later are not
        // added to it.
        selectedFiles.clear();
        synchronized (allFiles) {
            selectedFiles.addAll(allFiles);
        }
    }

    public void clearSelection() {
        selectedFiles.clear();
    }

    /**
     * Replaces the selection with every entry between the lowest and highest selected positions.
     * For example, selections at 2 and 8 become positions 2 through 8, which is seven entries.
     * With fewer than two selected, or no usable range, the selection does not change.
     */
    public void selectRange() {
        int[] range = getSelectionRange();
        if (null != range) {
            selectedFiles.clear();
            for (int pos = range[0]; pos <= range[1]; pos++) {
                FileEntry2 fileEntry = allFiles.get(pos);
                selectedFiles.add(fileEntry);
            }
        }
    }

    // 返回在全部文件列表中选中的范围[start_pos, end_pos]
    private int[] getSelectionRange() {
        if (selectedFiles.size() < 2) {
            return null;
        }
        synchronized (selectedFiles) {
            // The first selected entry seeds both ends and the loop widens them. Selected
            // positions 5, 2 and 8, in that order, give start 5 and end 5, then start 2, then end
            // 8, so [2, 8] is returned. An entry missing from allFiles has index -1, which pulls
            // start below zero and makes the result null.
            FileEntry2 fileEntry = selectedFiles.get(0);
            int start_pos = allFiles.indexOf(fileEntry);
            int end_pos = start_pos;
            for (FileEntry2 entry : selectedFiles) {
                int pos = allFiles.indexOf(entry);
                if (start_pos > pos) {
                    start_pos = pos;
                } else if (pos > end_pos) {
                    end_pos = pos;
                }
            }
            // A range needs two distinct, ordered indexes; when every selected entry resolves to
            // the same index the result is null.
            if (start_pos >= 0 && end_pos > 0 && start_pos < end_pos) {
                return new int[]{start_pos, end_pos};
            }
        }
        return null;
    }

    public boolean isRangeSelected() {
        if (selectedFiles.size() <= 1) {
            return false;
        }
        int[] pos = getSelectionRange();
        if (null != pos) {
            // True when the span width is at least the selection count: [2, 8] with three selected
            // gives 6 >= 3, which is true, while [2, 4] with three selected gives 2 >= 3, which is
            // false.
            return (pos[1] - pos[0]) >= selectedFiles.size();
        }
        return false;
    }

    public boolean isSelected(FileEntry2 file) {
        if (null == selectedFiles || null == file) {
            return false;
        }
        return selectedFiles.contains(file);
    }

    public String getTitle(){
        return null;
    }

    public int getSelectedCount() {
        return selectedFiles.size();
    }

    @Override
    public int getItemCount() {
        return allFiles.size();
    }

    protected List<FileEntry2> listFiles(String path, boolean fromServer) {
        List<FileEntry2> result = new ArrayList<>();
        try {
            // If listing throws, the empty list created above is returned; if sorting throws, the
            // unsorted listing is kept.
            result = fileManager.listFiles(path, fromServer);
            Collections.sort(result, new FileNameComparator(false));
        } catch (FileSystemException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    public void refresh(final boolean fromServer) {
        if (TextUtils.isEmpty(currentPath)) {
            return;
        }
        loadPath(currentPath, fromServer);
    }

    public void loadPath(final String path, final boolean fromServer) {
        // Set before the thread starts, so a refresh right after this call already uses the new
        // path.
        currentPath = path;
        new Thread() {
            @Override
            public void run() {
                // Locking the adapter makes overlapping loads run one at a time, so one call's
                // load, selection restore and update message never interleave with another's.
                synchronized (FileListAdapter.this) {
                    loadFileList(path, fromServer);
                    restoreSelection();
                    // Nothing in this class notifies the RecyclerView, so the view changes only
                    // through whatever handles this message.
                    sendUpdateMessage();
                }
            }
        }.start();
    }

    protected void loadFileList(String url, boolean fromServer) {
        List<FileEntry2> fileEntries = listFiles(url, fromServer);
        setFiles(fileEntries);
        Logger.debug("LoadData", "app list size =" +getItemCount());
    }

    protected void sendUpdateMessage() {
        if(null != handler) {
            handler.sendEmptyMessage(0);
        }
    }

    public void resetFilter() {
        filter = null;
        // The reload uses fromServer true and happens only when a path has been set.
        refresh(true);
    }

    public void removeFilter() {
        // Unlike resetFilter, this does not reload, so the current entries stay filtered until the
        // next load.
        filter = null;
    }

    public boolean hasFilter() {
        return filter != null;
    }

    private void restoreSelection() {
        if (null == selectedFiles) {
            return;
        }
        synchronized (selectedFiles) {
            // Entries are matched by path, since the new listing may hold different objects for
            // the same files. Each previous entry is replaced by its match in the new listing.
            List<FileEntry2> orgiSelected = new ArrayList<>();
            List<FileEntry2> toBeSelected = new ArrayList<>();
            orgiSelected.addAll(selectedFiles);
            // Entries with no path match in the new listing are dropped from the selection.
            selectedFiles.clear();
            for (FileEntry2 entry1 : orgiSelected) {
                for (FileEntry2 entry2 : allFiles) {
                    if (PathUtils.isSamePath(entry2.getPath(), entry1.getPath())) {
                        selectedFiles.add(entry2);
                        break;
                    }
                }
            }
            selectedFiles.addAll(toBeSelected);
        }
    }

    public class NameFilter implements FileFilter {
        private String keyword;

        public NameFilter(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public boolean accept(FileEntry2 fileEntry) {
            // The entry name is lowercased before the substring test; a null or empty keyword
            // accepts every entry.
            return null == keyword || "".equals(keyword) || fileEntry.getName().toLowerCase()
                .indexOf(keyword) >= 0;
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
