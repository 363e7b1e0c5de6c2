package managerfile;

import android.app.Activity;

import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Batch rename: each file takes the name in its "item_rename_new_name" attribute, inside its own
 * folder. An existing name fails the task (code 10000) and stops it.
 */
public class FileOperationTask extends Task {

    public static final String NEW_NAME = "item_rename_new_name";

    private final FileSystemManager manager;
    private final List<FileEntry2> files;

    public FileOperationTask(Activity activity, List<FileEntry2> files, String currentPath) {
        this.manager = FileSystemManager.getInstance(activity);
        this.files = new ArrayList<FileEntry2>(files);
        putParam("source", currentPath);
        progress.sizeVisible = false;
        progress.speedVisible = false;
    }

    @Override
    protected boolean runTask() {
        progress.stage = 2;
        progress.totalCount = files.size();
        progress.processedCount = 0;
        publishProgress(progress);
        for (FileEntry2 file : files) {
            if (isCancelled()) {
                return false;
            }
            Object newName = file.getAttribute(NEW_NAME);
            if (newName != null && !newName.toString().equals(file.getName())) {
                String parent = file.getParentPath();
                String dir = parent.endsWith("/") ? parent : parent + "/";
                progress.currentPath = file.getPath();
                try {
                    manager.rename(file.getPath(), dir + newName);
                } catch (FileSystemException e) {
                    postEvent(10000, new TaskResult.Error(e.getMessage(), e));
                    return false;
                }
            }
            progress.processedCount++;
            publishProgress(progress);
        }
        return true;
    }
}
