package managerfile;

import com.manager.fs.FileSystemManager;

/**
 * A download into local storage whose progress dialog, when done, offers to open the result
 * (showResult) instead of a toast.
 */
public class LocalDownloadTask extends DownloadTask {
    public boolean showResult;

    public LocalDownloadTask(FileSystemManager fileSystem, String url, String directory) {
        super(fileSystem, url, directory);
    }

    public String getDownloadPath() {
        return getFilePath();
    }
}
