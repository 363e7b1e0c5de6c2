package com.dalnovan.filemanager.pop.utils;

import android.app.Activity;
import android.content.Context;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

/**
 * When the app may put up its own popups and prompts.
 */
public class PopupPermissionChecker {

    /** A popup window needs a live activity to sit on. */
    public static boolean canShowPopup(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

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
