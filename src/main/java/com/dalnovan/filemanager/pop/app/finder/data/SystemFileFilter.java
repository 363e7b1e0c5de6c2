package com.dalnovan.filemanager.pop.app.finder.data;

import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;

/**
 * Excludes system files: entries outside every storage volume and the app-private
 * Android/data and Android/obb trees of a storage.
 */
public class SystemFileFilter implements FileFilter {

    @Override
    public boolean accept(FileEntry2 entry) {
        String path = entry.getPath();
        if (path == null) {
            return true;
        }
        if (PathUtils.isSystemPath(path)) {
            return false;
        }
        return !path.contains("/Android/data/") && !path.contains("/Android/obb/")
                && !path.endsWith("/Android/data") && !path.endsWith("/Android/obb");
    }
}
