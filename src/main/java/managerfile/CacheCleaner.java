package managerfile;

import com.dalnovan.filemanager.pop.app.analysis.AnalysisCtrl;
import com.dalnovan.filemanager.util.BackgroundExecutor;
import com.dalnovan.filemanager.util.Logger;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes what the analysis pages pick: files and folders chosen in a result list, and an app's
 * cache folders. Deleted entries are reported to the running analysis so its cards leave them out.
 */
public class CacheCleaner {
    /** Told as an analysis stage ends (stage numbers as in StorageAnalyzer). */
    public interface ProgressCallback {
        void onProgress(String path, int stage, boolean cancelled);
    }

    /** Told after clean(list, callback) ends, on the background thread. */
    public interface Callback {
        default void onCleaned(List<FileEntry2> deleted) {
        }
    }

    private static CacheCleaner instance;

    public static synchronized CacheCleaner getInstance() {
        if (instance == null) {
            instance = new CacheCleaner();
        }
        return instance;
    }

    /** Deletes the entries on a background thread; those that could not be deleted stay listed. */
    public void clean(final List<FileEntry2> files, final Callback callback) {
        final List<FileEntry2> copy = new ArrayList<>(files);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<FileEntry2> deleted = new ArrayList<>();
                for (FileEntry2 entry : copy) {
                    try {
                        FileSystemManager.getInstance().delete(entry.getPath());
                        deleted.add(entry);
                    } catch (Exception e) {
                        Logger.e("CacheCleaner", "delete failed: " + entry.getPath());
                    }
                }
                AnalysisCtrl.getInstance().excludeFiles(deleted);
                if (callback != null) {
                    callback.onCleaned(deleted);
                }
            }
        });
    }

    /** Deletes the app's cache items in the calling thread. */
    public void clean(PackageData pkgData) {
        List<CacheItem> items = pkgData.getCacheItems();
        if (items == null) {
            return;
        }
        for (CacheItem item : items) {
            if (item != null && item.isValid()) {
                deleteTree(new File(item.getPath()));
            }
        }
        FileChangeNotifier.getInstance().notifyCleared();
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
