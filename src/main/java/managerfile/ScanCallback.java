package managerfile;

/** Told what a cleaner scan does: each folder it visits, each item found, and its end. */
public interface ScanCallback {
    default void onScanPath(String path) {
    }

    default void onItemFound(CleanItem item) {
    }

    default void onScanFinished(CleanItem root) {
    }
}
