package com.dalnovan.filemanager.cleaner.scandisk;

import com.dalnovan.filemanager.util.PathUtils;

import java.util.List;

import managerfile.ScanPathUtils;

/** The storage roots the cleaner scans, and the top-level folder a path lies in below them. */
public class ScanRootRegistry {
    private static final ScanRootRegistry instance = new ScanRootRegistry();

    public static ScanRootRegistry getInstance() {
        return instance;
    }

    public List<String> getRoots() {
        return ScanPathUtils.getAllScanPaths();
    }

    public boolean isScanRoot(String path) {
        return getRoots().contains(PathUtils.normalizePath(path));
    }

    /** "/root/a" for "/root/a/b/c" under the scan root "/root"; null outside the roots. */
    public String getTopLevelDir(String path) {
        path = PathUtils.normalizePath(path);
        for (String root : getRoots()) {
            if (path.startsWith(root + "/")) {
                int end = path.indexOf('/', root.length() + 1);
                return end < 0 ? path : path.substring(0, end);
            }
        }
        return null;
    }
}
