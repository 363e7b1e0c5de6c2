package com.dalnovan.filemanager.pop.view.utils;

import android.content.Context;

import com.dalnovan.filemanager.util.PathUtils;

/** The category tab of a path: 7 for the app manager and the apk list, 0 for any other path. */
public class TabUtils {
    public static final int TAB_APP = 7;

    public static int getTabForPath(Context context, String path) {
        return PathUtils.isAppPath(path) || PathUtils.isApkPath(path) ? TAB_APP : 0;
    }
}
