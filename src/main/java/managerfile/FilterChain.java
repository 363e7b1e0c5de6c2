package managerfile;

import com.dalnovan.filemanager.cleaner.scandisk.ScanDirectory;
import com.dalnovan.filemanager.cleaner.scandisk.ScanRootRegistry;
import com.dalnovan.filemanager.util.PathUtils;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The cleaner scan: walks the scan roots folder by folder; the first of the chain's filters that
 * matches a folder marks it, then every manager (the clean categories, the progress dispatcher)
 * gets it. Unless fromCache, the storage roots are read from the mounts again first.
 */
public abstract class FilterChain {
    private final boolean fromCache;
    private final List<CallbackManager> managers = new CopyOnWriteArrayList<>();

    public FilterChain(boolean fromCache) {
        this.fromCache = fromCache;
    }

    protected abstract Filter[] createFilters();

    public void addManager(CallbackManager manager) {
        managers.add(manager);
    }

    /** Scans the roots (all scan roots when null) on the calling thread. */
    public void scan(List<String> roots) {
        Filter[] filters = createFilters();
        Deque<File> pending = new ArrayDeque<>();
        if (roots == null) {
            if (!fromCache) {
                PathUtils.setMountsChanged(true);
            }
            roots = ScanRootRegistry.getInstance().getRoots();
        }
        for (String root : roots) {
            pending.add(new File(root));
        }
        while (!pending.isEmpty()) {
            File dir = pending.poll();
            File[] children = dir.listFiles();
            if (children == null) {
                continue;
            }
            ScanDirectory scanItem = new ScanDirectory(dir, children);
            for (Filter filter : filters) {
                if (filter.mark(scanItem)) {
                    break;
                }
            }
            for (CallbackManager manager : managers) {
                manager.notifyCallbacks(scanItem);
            }
            if (scanItem.type != 2) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        pending.add(child);
                    }
                }
            }
        }
    }
}
