package managerfile;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dalnovan.filemanager.util.BackgroundExecutor;
import com.manager.fs.FileEntry2;
import com.manager.fs.impl.local.LocalFileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Links apps to their folders on shared storage. An Entry is one folder an app left (or keeps),
 * with the size scan task the remnant dialog runs on it.
 */
public class AssociateManager {
    public static class Entry {
        public final String path;
        /** Folders the user may want to keep start unchecked. */
        public boolean ignored;
        private Object task;

        public Entry(String path, boolean ignored) {
            this.path = path;
            this.ignored = ignored;
        }

        public Object getTask() {
            return task;
        }

        public void setTask(Object task) {
            this.task = task;
        }
    }

    public interface FileScanListener {
        void onFileFound(FileEntry2 file);

        void onScanFinished();
    }

    public interface ThumbnailListener {
        void onThumbnailLoaded();
    }

    private static AssociateManager instance;
    private final Map<String, Drawable> appIcons = new ConcurrentHashMap<>();

    public static synchronized AssociateManager getInstance() {
        if (instance == null) {
            instance = new AssociateManager();
        }
        return instance;
    }

    /** The apk of packageName while it is installed (its icon stands for the app), else null. */
    public String getAssociatedPath(String packageName) {
        try {
            return com.dalnovan.filemanager.pop.FileExplorerApplication.getInstance().getPackageManager()
                    .getApplicationInfo(packageName, 0).sourceDir;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The folders of packageName still on disk under any storage root; media folders start unchecked. */
    public ArrayList<Entry> findFolders(String packageName) {
        ArrayList<Entry> found = new ArrayList<>();
        List<String> roots = LocalPathUtils.getRoots();
        for (String root : roots) {
            for (String dir : new String[]{"Android/data/", "Android/obb/", "Android/media/"}) {
                File folder = new File(root + dir + packageName);
                if (folder.isDirectory()) {
                    found.add(new Entry(folder.getPath(), dir.equals("Android/media/")));
                }
            }
        }
        return found;
    }

    /** Reports, off the calling thread, each of files that is an app's folder (Android/data/<package> ...). */
    public void scanFiles(final File[] files, final FileScanListener listener) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (File file : files) {
                    String pkg = packageOf(file);
                    if (pkg != null && getAssociatedPath(pkg) != null) {
                        listener.onFileFound(new LocalFileEntry(file));
                    }
                }
                listener.onScanFinished();
            }
        });
    }

    /** The icon of the app whose folder file is, null for other files; a first request loads it and tells listener. */
    public Drawable loadThumbnail(final Context context, File file, final ThumbnailListener listener) {
        final String pkg = packageOf(file);
        if (pkg == null || getAssociatedPath(pkg) == null) {
            return null;
        }
        Drawable icon = appIcons.get(pkg);
        if (icon == null) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        appIcons.put(pkg, context.getPackageManager().getApplicationIcon(pkg));
                        listener.onThumbnailLoaded();
                    } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
                    }
                }
            });
        }
        return icon;
    }

    private static String packageOf(File file) {
        File parent = file.getParentFile();
        File android = parent == null ? null : parent.getParentFile();
        boolean appDir = parent != null && (parent.getName().equals("data") || parent.getName().equals("media") || parent.getName().equals("obb"));
        return appDir && android != null && android.getName().equals("Android") ? file.getName() : null;
    }
}
