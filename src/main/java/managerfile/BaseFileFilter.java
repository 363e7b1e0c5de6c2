/*
 * Turns each scanned directory into a group of clean items. scanPath reduces the directory's path
 * to its top-level folder below a scan root, looks up or creates one parent item per folder name
 * through the subclass's createItem, and adds one child item per file entry through addChildItem.
 * Subclasses supply createItem and matchFile, and may refine each child in fillItem before the
 * callbacks receive it. itemCache is shared by every thread that calls scanPath.
 */
package managerfile;

import com.dalnovan.filemanager.cleaner.scandisk.ScanDirectory;
import com.dalnovan.filemanager.cleaner.scandisk.ScanRootRegistry;
import com.dalnovan.filemanager.util.PathUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseFileFilter extends CleanFilter {
    private final ScanRootRegistry pathHelper = ScanRootRegistry.getInstance();
    /**
     * Keyed by folder name rather than full path, so folders with the same name under different
     * scan roots share one parent item.
     */
    protected Map<String, CleanItem> itemCache = new ConcurrentHashMap();

    @Override
    public void scanPath(ScanDirectory scanItem) {
        String path = resolvePath(scanItem.path);
        if (path != null) {
            String name = getFileName(path);
            // Only directories for which matchFile returns false are taken and marked handled; for
            // the rest nothing happens here.
            if (!matchFile(name, scanItem)) {
                scanItem.handled = true;
                CleanItem parent;
                // Lookup and insert run under one lock, so two threads scanning the same folder
                // cannot each create a parent.
                synchronized (this.itemCache) {
                    parent = (CleanItem) this.itemCache.get(name);
                    if (parent == null) {
                        parent = createItem(name, path);
                        this.itemCache.put(name, parent);
                    }
                }
                ScanDirectory.FileEntry[] fileEntries = scanItem.files;
                for (int i = 0; i < scanItem.fileCount; i++) {
                    addChildItem(fileEntries[i], parent, scanItem.firstModifyTime, scanItem.isApp);
                }
            }
        }
    }

    @Override
    protected boolean accept(ScanDirectory scanItem) {
        return scanItem.type != 2;
    }

    @Override
    protected boolean acceptEntry(ScanDirectory.FileEntry fileEntry) {
        return true;
    }

    public BaseFileFilter(CleanConfig config, List<String> pathList, int categoryId) {
        super(config, pathList, categoryId);
    }

    protected void addChildItem(ScanDirectory.FileEntry fileEntry, CleanItem parent, long firstModifyTime, boolean isApp) {
        // Each child sits one level below its parent and takes the next value of idCounter as its
        // id.
        CleanItem item = new CleanItem(idCounter.incrementAndGet(), parent.getLevel() + 1, parent);
        item.setPriority(getPriority());
        item.setPath(fileEntry.path);
        item.setName(fileEntry.name);
        item.setType(4);
        item.setSize(fileEntry.size);
        item.setModifiedTime(fileEntry.modifiedTime);
        item.setFirstModifyTime(firstModifyTime);
        item.setAppFile(isApp);
        // fillItem runs before the callbacks, so listeners see the subclass's changes.
        fillItem(item, fileEntry);
        Iterator it = this.callbacks.iterator();
        while (it.hasNext()) {
            ((ScanCallback) it.next()).onItemFound(item);
        }
        fileEntry.handled = true;
    }

    protected String getFileName(String file) {
        // Keeps the text after the last slash: "/sdcard/Download" gives "Download", and a path
        // with no slash is returned whole.
        return file.substring(file.lastIndexOf("/") + 1, file.length());
    }

    // Maps a path to its top-level directory below a scan root
    protected String resolvePath(String path) {
        String canonicalPath = PathUtils.getParentPath(path);
        // When the parent is itself a scan root, the path already names a top-level folder;
        // otherwise the registry maps it, and a null result makes scanPath skip the directory.
        if (this.pathHelper.isScanRoot(canonicalPath)) {
            return path;
        }
        return this.pathHelper.getTopLevelDir(path);
    }

    protected abstract CleanItem createItem(String name, String path);

    protected abstract boolean matchFile(String name, ScanDirectory scanItem);
}
