package com.manager.fs.impl.pcs;

import com.dalnovan.filemanager.pop.AppPaths;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The cloud drive ("pcs://user@pcs/path") kept in a local folder: the setting "pcs_local_root"
 * names it (default: the app's home folder + "/pcs"), and each user has a sub folder there.
 */
public class PcsFileSystem {
    public static final String KEY_LOCAL_ROOT = "pcs_local_root";

    public static File getLocalRoot() {
        String root = AppSettings.getInstance().getSetting(KEY_LOCAL_ROOT);
        return new File(root != null ? root : AppPaths.homeDir + "/pcs");
    }

    /** The local file holding a cloud path. */
    public static File toLocalFile(String path) {
        String user = PathUtils.getUser(path);
        int slash = path.indexOf('/', path.indexOf("://") + 3);
        String rest = slash < 0 ? "" : path.substring(slash);
        return new File(new File(getLocalRoot(), user == null ? "" : user), rest);
    }

    /** An entry of the local file, named by its cloud path. */
    public static FileEntry2 toEntry(String path, File file) {
        return new PcsFile(path, file);
    }

    public static List<FileEntry2> listFiles(String path, FileFilter filter) {
        File[] children = toLocalFile(path).listFiles();
        if (children == null) {
            return null;
        }
        String base = path.endsWith("/") ? path : path + "/";
        List<FileEntry2> result = new ArrayList<FileEntry2>();
        for (File child : children) {
            FileEntry2 entry = toEntry(base + child.getName(), child);
            if (filter == null || filter.accept(entry)) {
                result.add(entry);
            }
        }
        return result;
    }

    /** A short link needs the provider's link service, which this drive does not have. */
    public static String shortenUrl(String url) {
        return null;
    }
}
