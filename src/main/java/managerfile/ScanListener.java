package managerfile;

/**
 * Told by FileScanManager about files of the watched folders, on the observer's thread.
 */
public interface ScanListener {
    void onFileCreated(ScanResult result);

    void onFileModified(ScanResult result);
}
