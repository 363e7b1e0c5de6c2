package com.dalnovan.filemanager.pop.utils;

import android.content.Context;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

/**
 * When the app may put up its own popups and prompts.
 */
public class PopupPermissionChecker {

    /** True once the app was installed at least durationMs ago. */
    public static boolean isTimeElapsed(long durationMs) {
        Context app = FileExplorerApplication.getInstance();
        try {
            long installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).firstInstallTime;
            return System.currentTimeMillis() - installed >= durationMs;
        } catch (Exception e) {
            return false;
        }
    }
}
