/*
 * Builds the lists of storage roots to scan: paths are normalized, trailing slashes removed and
 * nested paths collapsed so each area is covered only by its outermost root. It also gathers the
 * names of installed packages.
 */
package managerfile;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.util.PathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScanPathUtils {
    public static Set<String> getInstalledPackageNames() {
        Set<String> installedPackages = new HashSet();
        PackageManager packageManager = FileExplorerApplication.getAppContext().getPackageManager();
        try {
            // Any exception ends the loop silently and returns the names gathered so far, which
            // may be none.
            for (PackageInfo info : packageManager.getInstalledPackages(0)) {
                if (info != null) {
                    if (info.packageName != null) {
                        installedPackages.add(info.packageName);
                    }
                }
            }
        } catch (Exception e) {
        }
        return installedPackages;
    }

    // Strips trailing slashes and keeps only the outermost of nested paths
    public static List<String> collapseNestedPaths(List<String> paths) {
        List<String> collapsePaths = paths;
        if (collapsePaths.isEmpty()) {
            return collapsePaths;
        }
        List<String> collapsePaths2 = new ArrayList<>(paths.size());
        String first = collapsePaths.get(0);
        // The first path is taken without a check, so it must be non-empty; later empty entries
        // are skipped.
        collapsePaths2.add(first.charAt(first.length() - 1) == '/' ? first.substring(0, first.length() - 1) : first);
        // Collects every base replaced so far and is not reset between paths.
        List<String> dirsWillRemove2 = new ArrayList<>();

        String root0;
        for (int i = 1; i < collapsePaths.size(); i++) {
            root0 = collapsePaths.get(i);
            if (!TextUtils.isEmpty(root0)) {
                String root = root0.charAt(root0.length() - 1) == '/' ? root0.substring(0, root0.length() - 1) : root0;
                boolean isSub = false;
                boolean isParent = false;
                for (String base : collapsePaths2) {
                    // A path under a kept base is dropped. For example, "/a/b" is dropped when "/a"
                    // is kept, but "/a1" is not.
                    if (PathUtils.isSubPath(base, root)) {
                        isSub = true;
                        break;
                    } else if (PathUtils.isSubPath(root, base)) {
                        isParent = true;
                        dirsWillRemove2.add(base);
                    }
                }
                // A path that lies under a kept base is dropped even if it also contains another
                // base.
                if (!isSub) {
                    if (isParent) {
                        collapsePaths2.removeAll(dirsWillRemove2);
                    }
                    collapsePaths2.add(root);
                }
            }
        }
        return collapsePaths2;
    }

    public static boolean isOutsideAppDir(String appDir) {
        // Plain string prefix test, with no check for a separator after the prefix.
        return !appDir.startsWith(StorageRoots.getPrimaryStoragePath());
    }

    public static List<String> getScanPaths() {
        String appDir = StorageRoots.getPrimaryStoragePath();
        List<String> paths = PathUtils.getStorageRoots();
        // The primary storage path is removed before collapsing, so here it never hides or absorbs
        // the other roots.
        paths.remove(appDir);
        return collapseNestedPaths(paths);
    }

    public static List<String> getSafeScanPaths() {
        // From API level 19 up this returns an empty list.
        if (Build.VERSION.SDK_INT >= 19) {
            return Collections.emptyList();
        }
        return getScanPaths();
    }

    public static List<String> getAllScanPaths() {
        String appDir = StorageRoots.getPrimaryStoragePath();
        List<String> paths = getScanPaths();
        List<String> all = new ArrayList<>();
        // The primary path goes in first, so it is the base the other roots are compared against,
        // and any root inside it is dropped.
        if (!TextUtils.isEmpty(appDir)) {
            appDir = PathUtils.normalizePath(appDir);
            if (!TextUtils.isEmpty(appDir)) {
                all.add(appDir);
            }
        }
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                all.add(PathUtils.normalizePath(path));
            }
        }
        return collapseNestedPaths(all);
    }
}
