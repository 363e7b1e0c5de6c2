/*
 * Lazily builds and caches, under a lock on the class, the scan roots (each ending in a slash) and
 * the known camera and screenshot folders that exist beneath them. It also offers two name checks.
 * Each cache is filled on its first call and never rebuilt, so folders created later are not
 * picked up. getCameraDirs builds on getRoots.
 */
package managerfile;

import android.text.TextUtils;

import com.dalnovan.filemanager.util.Logger;
import com.manager.fs.util.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalPathUtils {

    private static List<String> cachedRoots;
    private static List<String> cachedCameraDirs;

    public static List<String> getRoots() {
        synchronized (LocalPathUtils.class) {
            if (cachedRoots == null) {
                cachedRoots = new ArrayList<>();
                for (String root : ScanPathUtils.getAllScanPaths()) {
                    // The trailing slash lets the suffixes be appended directly: /storage/x
                    // becomes /storage/x/ and then /storage/x/DCIM/Camera/.
                    if (!root.endsWith("/")) {
                        root = root + "/";
                    }
                    cachedRoots.add(root);
                }
            }
            // Every caller gets the same list object.
            return cachedRoots;
        }
    }

    public static List<String> getCameraDirs() {
        synchronized (LocalPathUtils.class) {
            if (cachedCameraDirs == null) {
                String[] suffixes = {"DCIM/Camera/",
                        "DCIM/100MEDIA/",
                        "DCIM/100ANDRO/",
                        "DCIM/Screenshots/",
                        "Pictures/Screenshots/",
                        "sina/weibo/",
                        "tencent/QQ_Images/",};
                cachedCameraDirs = new ArrayList<>();
                for (String root : getRoots()) {
                    for (String suffix : suffixes) {
                        String dir = root + suffix;
                        File file = new File(dir);
                        // Only existing directories are kept; missing ones are just logged.
                        if (file.exists() && file.isDirectory()) {
                            cachedCameraDirs.add(dir);
                        } else {
                            Logger.e("LocalPathUtils","no exist path:"+ dir);
                        }
                    }
                }
            }
            return cachedCameraDirs;
        }
    }

    public static boolean containsNoMedia(String[] names) {
        // An empty array has no match; a null array throws here.
        if (names.length == 0) {
            return false;
        }
        for (String s : names) {
            // The length test is a cheap filter before the case-insensitive compare, since
            // .nomedia has eight characters.
            if (s.length() == 8 && s.equalsIgnoreCase(".nomedia")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isThumbnailDir(String path) {
        if (TextUtils.isEmpty(path)) return true;
        String name = FileSizeFormatter.getRelativePath(path);
        // The value from FileSizeFormatter.getRelativePath is lowercased and must begin with
        // /dcim/.thumbnails/.thumbdata3. Empty input is treated as a thumbnail dir.
        return !TextUtils.isEmpty(name) && name.toLowerCase().startsWith("/dcim/.thumbnails/.thumbdata3");
    }
}
