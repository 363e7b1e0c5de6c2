package com.dalnovan.filemanager.pop.utils;

import com.dalnovan.filemanager.util.PathUtils;

/**
 * Which kind of place a path is in, for choices that differ between them (e.g. the recycle bin).
 */
public class SortModeUtil {
    public static final int LOCAL_MODE = 0;
    public static final int REMOTE_MODE = 1;
    public static final int OTHER_MODE = 2;

    public static int getMode(String path) {
        if (PathUtils.isLocalPath(path)) {
            return LOCAL_MODE;
        }
        return PathUtils.isRemotePath(path) ? REMOTE_MODE : OTHER_MODE;
    }
}
