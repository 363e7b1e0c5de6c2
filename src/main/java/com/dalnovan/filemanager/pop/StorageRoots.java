package com.dalnovan.filemanager.pop;

import android.os.Environment;

import java.io.File;

/**
 * Root of the primary shared storage, the starting point of the app's file browsing.
 */
public class StorageRoots {

    private static final String APP_DATA_DIR = "/Android/data/";

    public static String getPrimaryStoragePath() {
        File dir = Environment.getExternalStorageDirectory();
        if (dir != null && dir.getPath().length() > 0) {
            return dir.getAbsolutePath();
        }
        // The first app-specific external dir lives on the primary volume: cut it at Android/data.
        FileExplorerApplication app = FileExplorerApplication.getInstance();
        if (app != null) {
            File[] dirs = app.getExternalFilesDirs(null);
            if (dirs != null && dirs.length > 0 && dirs[0] != null) {
                String path = dirs[0].getAbsolutePath();
                int index = path.indexOf(APP_DATA_DIR);
                if (index > 0) {
                    return path.substring(0, index);
                }
            }
        }
        return "/sdcard";
    }
}
