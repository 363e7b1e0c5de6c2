package managerfile;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Upload of a batch item to a cloud or remote target: its listing filter, and the transfer
 * itself, which records each file sent so a later backup run skips it.
 */
public class CloudHelper extends FileFilter.FileOperationParams {

    /** Sends item (a folder with its content) to its target path; false when it fails. */
    public static boolean processItem(Task task, SourceItem item, int action) {
        try {
            send(task, item.source, item.targetPath);
            return true;
        } catch (Exception e) {
            task.onEvent(10000, new TaskResult.Error(e.toString(), e));
            return false;
        }
    }

    private static void send(Task task, FileEntry2 source, String targetPath) throws Exception {
        FileSystemManager fs = FileSystemManager.getInstance();
        if (task.isCancelled()) {
            return;
        }
        if (source.getFileType().isDirectory()) {
            fs.mkdirs(targetPath);
            List<FileEntry2> children = fs.listFiles(source.getPath());
            for (FileEntry2 child : children) {
                send(task, child, targetPath + "/" + PathUtils.getFileName(child.getPath()));
            }
            task.onEvent(1, 1L, source.getPath());
            return;
        }
        String parent = PathUtils.getParentPath(targetPath);
        fs.mkdirs(parent);
        long size = 0;
        try (InputStream in = fs.openInputStream(source.getPath());
             OutputStream out = fs.openOutputStream(targetPath, 0, false)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                size += n;
            }
        }
        BackupFolderDao.getInstance(FileExplorerApplication.getAppContext())
                .addRecord(parent.endsWith("/") ? parent : parent + "/", source.getPath(), source.getModifiedTime());
        task.onEvent(2, size, source.getPath());
        task.onEvent(1, 1L, source.getPath());
    }
}
