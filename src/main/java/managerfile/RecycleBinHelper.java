package managerfile;

import android.app.Activity;

import com.dalnovan.filemanager.pop.AppPaths;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The recycle bin: deleted items are moved into AppPaths.homeDir + "/.recycle" and their original
 * paths kept in the bin's ".index" file, so they can be restored or removed for good.
 */
public class RecycleBinHelper {

    private static final String INDEX = ".index";

    public static File getRecycleBinDir() {
        return new File(AppPaths.homeDir + "/.recycle");
    }

    /** Moves the local file into the bin; false when it cannot be moved there. */
    public static synchronized boolean recycle(String path) {
        File file = new File(path);
        File bin = getRecycleBinDir();
        if (!file.exists() || (!bin.isDirectory() && !bin.mkdirs())) {
            return false;
        }
        File dest = new File(bin, System.currentTimeMillis() + "_" + file.getName());
        for (int i = 1; dest.exists(); i++) {
            dest = new File(bin, System.currentTimeMillis() + "_" + i + "_" + file.getName());
        }
        if (!file.renameTo(dest)) {
            return false;
        }
        Properties index = loadIndex();
        index.setProperty(dest.getName(), file.getAbsolutePath());
        return saveIndex(index);
    }

    /** The path the item of the bin had before it was deleted, or null. */
    public static synchronized String getOriginalPath(String recycledPath) {
        return loadIndex().getProperty(new File(recycledPath).getName());
    }

    /** Moves the items back to where they were deleted from, in a task told to listener. */
    public static void restore(Activity activity, final List<FileEntry2> items, TaskStatusListener listener) {
        Task task = new Task() {
            @Override
            protected boolean runTask() {
                boolean ok = true;
                for (FileEntry2 item : items) {
                    if (isCancelled()) {
                        return false;
                    }
                    ok &= restoreItem(item.getPath());
                }
                return ok;
            }
        };
        if (listener != null) {
            task.addTaskListener(listener);
        }
        task.execute();
    }

    static synchronized boolean restoreItem(String recycledPath) {
        File file = new File(recycledPath);
        Properties index = loadIndex();
        String original = index.getProperty(file.getName());
        if (original == null) {
            return false;
        }
        File dest = new File(original);
        File parent = dest.getParentFile();
        if (dest.exists() || (parent != null && !parent.isDirectory() && !parent.mkdirs()) || !file.renameTo(dest)) {
            return false;
        }
        index.remove(file.getName());
        return saveIndex(index);
    }

    /** Deletes for good everything in folder when it lies in the bin, else the whole bin. */
    public static void clearAll(Activity activity, FileEntry2 folder) {
        File dir = folder != null && PathUtils.isRecycleBinPath(folder.getPath())
                ? new File(folder.getPath()) : getRecycleBinDir();
        File[] items = dir.listFiles();
        List<FileEntry2> entries = new ArrayList<FileEntry2>();
        if (items != null) {
            for (File item : items) {
                entries.add(new com.manager.fs.impl.local.LocalFileEntry(item));
            }
        }
        new DeleteTask(FileSystemManager.getInstance(activity), entries, false, false).executeSync();
    }

    private static Properties loadIndex() {
        Properties index = new Properties();
        File file = new File(getRecycleBinDir(), INDEX);
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                index.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return index;
    }

    private static boolean saveIndex(Properties index) {
        try (FileOutputStream out = new FileOutputStream(new File(getRecycleBinDir(), INDEX))) {
            index.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
