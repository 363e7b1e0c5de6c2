package com.dalnovan.filemanager.util;

import managerfile.FileScanManager;
import managerfile.NewFileNotifyLoader;
import managerfile.NewFileNotifyManager;
import managerfile.ResidentToolbarManager;
import managerfile.SceneManager;
import managerfile.SdCardNotificationManager;

/**
 * Starts the app's background jobs once per process: new-file watching and announcing, the
 * scenes and the resident storage notification.
 */
public class BackgroundWorker {
    private static boolean initialized;

    public static synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        FileScanManager.getInstance().start();
        NewFileNotifyManager.ensureInitialized();
        SceneManager.getInstance().registerScenes();
        ResidentToolbarManager.getInstance().syncFromPrefs();
        SdCardNotificationManager.getInstance().refreshIfEnabled();
        NewFileNotifyLoader.getInstance().execute();
    }
}
