/*
 * Lists one directory through the file system layer and keeps only image entries, plus the entry
 * whose path is the requested directory itself. Each kept entry is wrapped in a ManagedFileItem
 * with an encoded path. Loading happens once in the constructor: a listing failure yields an empty
 * list, and a sorting failure keeps the listed order. Deletion runs a DeleteTask that may use the
 * recycle bin and reports to the FileTaskHandler; the item leaves the list only when the task ends
 * in status 4. Additions, getItem, removals and findByUri lock on the items list.
 */
package managerfile;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.FileTaskHandler;
import com.dalnovan.filemanager.pop.utils.PathEncoder;
import com.dalnovan.filemanager.pop.utils.SortModeUtil;
import com.dalnovan.filemanager.util.FileTypeUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;
import com.manager.fs.FilePointer;
import com.manager.fs.FileSystemManager;
import com.manager.fs.FileSystemPath;

public class FileItemList implements ItemList {
    private List<ListItem> items;
    private FileSystemManager fileSystem;
    /**
     * Optional callback handed to each DeleteTask; when it is null the task's callback is left
     * unset.
     */
    private FileTaskHandler listener;

    public FileItemList(FileSystemManager fileSystemManager, String path, String rootPath, FileFilter fileFilter, BaseFileComparator baseFileComparator, FileTaskHandler fileTaskHandler) {
        this.items = new LinkedList();
        this.listener = null;
        this.fileSystem = fileSystemManager;
        this.listener = fileTaskHandler;
        loadFiles(path, rootPath, fileFilter, baseFileComparator);
    }

    private void loadFiles(String path, String rootPath, FileFilter fileFilter, BaseFileComparator baseFileComparator) {
        FileSystemPath fileSystemPath;
        List<FileEntry2> list = null;
        try {
            // Both paths are normalized and given a trailing slash, so /sdcard and /sdcard/ list
            // the same directory.
            String dirPath = PathUtils.normalizePath(path);
            if (!dirPath.endsWith("/")) {
                dirPath = dirPath.concat("/");
            }
            String basePath = PathUtils.normalizePath(rootPath);
            if (!basePath.endsWith("/")) {
                basePath = basePath.concat("/");
            }
            // Virtual and remote paths are listed with this flag false, and other paths with it
            // true.
            boolean isRegularPath = !PathUtils.isVirtualPath(dirPath) && !PathUtils.isRemotePath(dirPath);
            if (fileFilter == null) {
                list = FileSystemManager.getInstance((Context) null).listFiles(dirPath, isRegularPath);
            } else {
                list = FileSystemManager.getInstance((Context) null).listFiles(new FilePointer(dirPath, basePath, FileSystemPath.NONE, null), isRegularPath, fileFilter);
            }
        } catch (Exception e) {
        }
        if (list == null) {
            return;
        }
        try {
            Collections.sort(list, baseFileComparator);
        } catch (Exception e) {
        }
        for (int i = 0; i < list.size(); i++) {
            FileEntry2 entry = list.get(i);
            if (entry != null) {
                fileSystemPath = entry.getFileType();
                // Entries with no file type are kept, while entries whose type reports restricted
                // are dropped.
                if (fileSystemPath == null || !fileSystemPath.isRestricted()) {
                    String entryPath = entry.getPath();
                    // Only images pass, except the entry whose path equals the requested directory
                    // path, which is kept whatever its type.
                    if (FileTypeUtils.isImageFile(entry) || PathUtils.isSamePath(entryPath, path)) {
                        ManagedFileItem managedFileItem = new ManagedFileItem(this, this.fileSystem, entry);
                        managedFileItem.setEncodedPath(PathEncoder.encode(entryPath));
                        synchronized (this.items) {
                            this.items.add(managedFileItem);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int size() {
        return this.items.size();
    }

    @Override
    public int indexOf(ListItem listItem) {
        return this.items.indexOf(listItem);
    }

    @Override
    public ListItem getItem(int i) {
        synchronized (this.items) {
            if (i < 0) {
                return null;
            }
            if (i >= this.items.size()) {
                return null;
            }
            return this.items.get(i);
        }
    }

    public boolean deleteItem(ListItem listItem) {
        ManagedFileItem managedFileItem = (ManagedFileItem) listItem;
        ArrayList arrayList = new ArrayList(1);
        // An item built without an entry is resolved again from its path, so the task still
        // receives a file object for it.
        if (managedFileItem.getEntry() == null) {
            arrayList.add(this.fileSystem.getFile(managedFileItem.getPath()));
        } else {
            arrayList.add(managedFileItem.getEntry());
        }
        boolean useRecycleBin = AppSettings.getInstance().isRecycleBinEnabled();
        String path = listItem.getPath();
        // The recycle bin is requested only when the setting is on and the path's sort mode is the
        // local mode; otherwise the task is told not to use it.
        if (useRecycleBin) {
            useRecycleBin = SortModeUtil.getMode(path) == SortModeUtil.LOCAL_MODE;
        }
        DeleteTask deleteTask = new DeleteTask(this.fileSystem, arrayList, false, useRecycleBin);
        if (this.listener != null) {
            deleteTask.setCallback(this.listener);
        }
        // The task runs within this call and its status is checked right after; only status 4
        // removes the item and returns true.
        deleteTask.executeSync();
        if (deleteTask.getStatus() != 4) {
            return false;
        }
        synchronized (this.items) {
            this.items.remove(listItem);
        }
        return true;
    }

    @Override
    public boolean removeAt(int i) {
        return deleteItem(getItem(i));
    }

    @Override
    public ListItem findByUri(Uri uri) {
        String path = uri.getPath();
        if ("search".equals(uri.getScheme())) {
            path = uri.toString();
        }
        synchronized (this.items) {
            for (ListItem next : this.items) {
                String itemPath = next.getPath();
                if ("file".equals(uri.getScheme()) && !itemPath.startsWith("file://")) {
                    path = uri.getPath();
                } else if ("search".equals(uri.getScheme())) {
                    ManagedFileItem managedFileItem = (ManagedFileItem) next;
                    if (managedFileItem.getEntry() != null) {
                        itemPath = managedFileItem.getEntry().getPath();
                    }
                } else {
                    path = uri.toString();
                }
                if (PathUtils.isSamePath(itemPath, path)) {
                    return next;
                }
            }
            return null;
        }
    }

    @Override
    public void clear() {
        this.items.clear();
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }
}
