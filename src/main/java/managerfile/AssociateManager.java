package managerfile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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

    private static AssociateManager instance;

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
}
