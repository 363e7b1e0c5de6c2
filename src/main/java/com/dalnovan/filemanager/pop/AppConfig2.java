package com.dalnovan.filemanager.pop;

import android.os.Environment;

import com.ex.file.explorer.file.manager.fileexplorer.R;

import java.io.File;

/**
 * Build-time switches and storage labels.
 */
public class AppConfig2 {

    /**
     * PCS cloud storage is in this build (its drive is a local folder, see PcsFileSystem).
     */
    public static final boolean PCS_ENABLED = true;
    public static boolean rootEnabled = false;
    public static boolean altChooserMode = false;
    public static boolean fileSendEnabled = true;
    public static boolean diskAnalysisShortcutEnabled = true;
    public static boolean deferUntilInitialized = true;
    public static boolean skipUninstallMonitor = false;

    /**
     * Label for a storage root: internal for the primary storage, external for removable media,
     * empty when the path is on neither (callers then use their own label).
     */
    public static String getStorageName(String path) {
        FileExplorerApplication app = FileExplorerApplication.getInstance();
        if (path == null || app == null) {
            return "";
        }
        String normalized = path;
        while (normalized.length() > 1 && normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        if (normalized.equals(StorageRoots.getPrimaryStoragePath())) {
            return app.getString(R.string.storage_internal);
        }
        try {
            if (Environment.isExternalStorageRemovable(new File(normalized))) {
                return app.getString(R.string.storage_external);
            }
        } catch (IllegalArgumentException e) {
            // not a storage device path
        }
        return "";
    }
}
