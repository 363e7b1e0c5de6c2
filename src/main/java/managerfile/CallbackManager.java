package managerfile;

import com.dalnovan.filemanager.cleaner.scandisk.ScanDirectory;

import java.util.List;

/** A taker of the cleaner scan's folders (a clean category, or the progress dispatcher). */
public interface CallbackManager {
    CleanItem getCurrentItem();

    int getPriority();

    List<String> getPaths();

    /** Handles one visited folder and tells its callbacks. */
    void notifyCallbacks(ScanDirectory scanItem);

    void addCallback(ScanCallback callback);

    void clearCallback(ScanCallback callback);

    void removeCallback(ScanCallback callback);

    /** Forgets what the last scan found. */
    void reset();

    void release();
}
