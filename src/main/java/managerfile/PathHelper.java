package managerfile;

import android.content.Context;
import android.text.TextUtils;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.view.FileListView;

import java.util.List;

/**
 * Splits a page path into the address bar segments.
 */
public class PathHelper {

    /**
     * The bar shows for every page that has one, except on the home page.
     */
    public static boolean shouldShowAddressBar(FileListView page, String path) {
        return page.getAddressBarLayout() != null && path != null && !PathUtils.isHomePath(path);
    }

    /**
     * Fills pathList with the path each segment opens and displayList with its label, in the same
     * order. A local path under a storage root starts with the storage name, e.g.
     * "/storage/emulated/0/DCIM/Camera" gives "Internal storage", "DCIM", "Camera"; other local
     * paths start at "/". Any other path is one segment.
     */
    public static void buildPaths(Context context, FileListView page, String path, List<String> pathList, List<String> displayList) {
        if (path == null) {
            return;
        }
        if (!PathUtils.isLocalPath(path)) {
            pathList.add(path);
            displayList.add(path);
            return;
        }
        String current = PathUtils.trimTrailingSlashes(path);
        String root = PathUtils.getStorageRootPath(current);
        String start;
        if (root != null && current.startsWith(PathUtils.trimTrailingSlashes(root))) {
            start = PathUtils.trimTrailingSlashes(root);
            pathList.add(start);
            displayList.add(getStorageName(context, start));
        } else {
            start = "/";
            pathList.add(start);
            displayList.add(start);
        }
        String rest = current.substring(start.length());
        StringBuilder walked = new StringBuilder(start.equals("/") ? "" : start);
        for (String name : rest.split("/")) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            walked.append('/').append(name);
            pathList.add(walked.toString());
            displayList.add(name);
        }
    }

    public static String getStorageName(Context context, String root) {
        boolean internal = PathUtils.isSamePath(StorageRoots.getPrimaryStoragePath(), root);
        return context.getString(internal ? R.string.storage_internal : R.string.storage_external);
    }
}
