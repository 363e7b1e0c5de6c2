package managerfile;

import android.content.Context;
import android.net.Uri;

import com.dalnovan.filemanager.pop.netfs.NetFsException;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.pcs.PcsFileSystem;

import java.io.File;

/**
 * Cloud drive queries: quota, existence, folders and share links. The drive keeps its files in
 * a local folder (see PcsFileSystem), so its quota is the space of the disk holding that folder.
 */
public class FileSizeUtil {

    public interface QuotaCallback {
        void onQuota(DiskQuota quota);
    }

    public static class DiskQuota {
        private final long total;
        private final long used;

        DiskQuota(long total, long used) {
            this.total = total;
            this.used = used;
        }

        public long getTotal() {
            return total;
        }

        public long getUsed() {
            return used;
        }
    }

    public static boolean isCloudPath(String path) {
        return PathUtils.isCloudPath(path);
    }

    /** {total, used} bytes of the cloud drive holding path, or null for a drive not served here. */
    public static long[] getQuota(String path) {
        if (!PathUtils.isPcsPath(path)) {
            return null;
        }
        File root = PcsFileSystem.getLocalRoot();
        root.mkdirs();
        long total = root.getTotalSpace();
        return new long[]{total, total - root.getUsableSpace()};
    }

    public static long[] getSpaceInfo(String path) {
        return getQuota(path);
    }

    /** Answers on a worker thread when async, else at once; a null quota when none is known. */
    public static void queryQuota(Context context, final String rootPath, final QuotaCallback callback, boolean async) {
        Runnable query = new Runnable() {
            @Override
            public void run() {
                long[] quota = rootPath == null ? null : getQuota(rootPath);
                callback.onQuota(quota == null ? null : new DiskQuota(quota[0], quota[1]));
            }
        };
        if (async) {
            new Thread(query).start();
        } else {
            query.run();
        }
    }

    public static boolean exists(String path) throws NetFsException {
        try {
            return FileSystemManager.getInstance().exists(path);
        } catch (FileSystemException e) {
            throw new NetFsException(e.getMessage(), e);
        }
    }

    /** The folder at path, created when missing; null when it cannot be made. */
    public static FileEntry2 getDirectory(String path) {
        try {
            FileSystemManager.getInstance().mkdirs(path);
        } catch (FileSystemException e) {
            return null;
        }
        return FileSystemManager.getInstance().getFile(path);
    }

    /** A link to the stored copy of a drive file, or null when the file is not on the drive. */
    public static String createShareUrl(String path) {
        if (!PathUtils.isPcsPath(path)) {
            return null;
        }
        File file = PcsFileSystem.toLocalFile(path);
        return file.exists() ? Uri.fromFile(file).toString() : null;
    }
}
