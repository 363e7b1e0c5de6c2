package managerfile;

import com.dalnovan.filemanager.cleaner.scandisk.ScanDirectory;
import com.dalnovan.filemanager.pop.FileExplorerApplication;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A clean category: takes the scanned folders below its paths and lists their files as children
 * of its category item, remembering in the config which ones are selected.
 */
public abstract class CleanFilter implements CallbackManager {
    protected static final AtomicInteger idCounter = new AtomicInteger();
    protected final CleanConfig selectionManager;
    protected final CopyOnWriteArrayList<ScanCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<String> pathList;
    private final int categoryId;
    private CleanItem currentItem;

    public CleanFilter(CleanConfig config, List<String> pathList, int categoryId) {
        this.selectionManager = config;
        this.pathList = pathList;
        this.categoryId = categoryId;
    }

    @Override
    public synchronized CleanItem getCurrentItem() {
        if (currentItem == null) {
            currentItem = new CleanItem(idCounter.incrementAndGet());
            currentItem.setName(getName());
            currentItem.setDisplayName(FileExplorerApplication.getAppContext().getString(categoryId));
            currentItem.setPriority(getPriority());
        }
        return currentItem;
    }

    @Override
    public List<String> getPaths() {
        return pathList;
    }

    @Override
    public void notifyCallbacks(ScanDirectory scanItem) {
        if (scanItem.handled || !accept(scanItem)) {
            return;
        }
        for (String path : pathList) {
            if (scanItem.path.equals(path) || scanItem.path.startsWith(path + "/")) {
                scanPath(scanItem);
                return;
            }
        }
    }

    public void scanPath(ScanDirectory scanItem) {
        for (int i = 0; i < scanItem.fileCount; i++) {
            ScanDirectory.FileEntry entry = scanItem.files[i];
            if (entry.handled || !acceptEntry(entry)) {
                continue;
            }
            CleanItem item = new CleanItem(idCounter.incrementAndGet(), 1, getCurrentItem());
            item.setPriority(getPriority());
            item.setPath(entry.path);
            item.setName(entry.name);
            item.setDisplayName(entry.name);
            item.setType(4);
            item.setSize(entry.size);
            item.setModifiedTime(entry.modifiedTime);
            item.setChecked(selectionManager.isSelected(entry.path));
            fillItem(item, entry);
            for (ScanCallback callback : callbacks) {
                callback.onItemFound(item);
            }
            entry.handled = true;
        }
    }

    @Override
    public void addCallback(ScanCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    @Override
    public void clearCallback(ScanCallback callback) {
        callbacks.removeAll(Collections.singleton(callback));
    }

    @Override
    public void removeCallback(ScanCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public synchronized void reset() {
        currentItem = null;
    }

    @Override
    public void release() {
        reset();
        callbacks.clear();
    }

    public abstract String getName();

    protected abstract boolean accept(ScanDirectory scanItem);

    protected abstract boolean acceptEntry(ScanDirectory.FileEntry fileEntry);

    protected abstract void fillItem(CleanItem item, ScanDirectory.FileEntry fileEntry);
}
