package managerfile;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.util.TypedMap;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;
import com.manager.fs.FileSystemException;
import com.manager.fs.impl.local.LocalFileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the "appfolder://" tree: the root holds one AppCategory per installed app that has a
 * folder under Android/data, Android/media or Android/obb of shared storage; an AppCategory holds
 * those folders; any other directory is listed from the device's storage.
 */
public class AppFileProvider {
    static final String ROOT = "appfolder://";
    private static final String[] APP_DIRS = {"Android/data/", "Android/media/", "Android/obb/"};

    /**
     * A null filter accepts every entry. No option of params is read.
     */
    public List<FileEntry2> listFiles(FileEntry2 dir, FileFilter filter, TypedMap params)
            throws FileSystemException {
        List<FileEntry2> children = new ArrayList<FileEntry2>();
        if (dir instanceof AppCategory) {
            children.addAll(((AppCategory) dir).folders);
        } else if (ROOT.equals(dir.getPath())) {
            children.addAll(listApps());
        } else {
            File[] files = new File(dir.getPath()).listFiles();
            if (files == null) {
                throw new FileSystemException("Cannot list " + dir.getPath());
            }
            for (File file : files) {
                children.add(new LocalFileEntry(file));
            }
        }
        if (filter == null) {
            return children;
        }
        List<FileEntry2> accepted = new ArrayList<FileEntry2>();
        for (FileEntry2 child : children) {
            if (filter.accept(child)) {
                accepted.add(child);
            }
        }
        return accepted;
    }

    private List<AppCategory> listApps() {
        String storage = StorageRoots.getPrimaryStoragePath() + "/";
        PackageManager pm = FileExplorerApplication.getInstance().getPackageManager();
        List<AppCategory> apps = new ArrayList<AppCategory>();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            List<AppFolderUri> folders = new ArrayList<AppFolderUri>();
            for (String appDir : APP_DIRS) {
                File folder = new File(storage + appDir + app.packageName);
                if (folder.isDirectory()) {
                    AppFolderUri uri = new AppFolderUri();
                    uri.setPath(folder.getAbsolutePath());
                    folders.add(uri);
                }
            }
            if (!folders.isEmpty()) {
                apps.add(new AppCategory(app, folders));
            }
        }
        return apps;
    }
}
