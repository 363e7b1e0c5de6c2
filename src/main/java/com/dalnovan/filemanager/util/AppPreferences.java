package com.dalnovan.filemanager.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

import managerfile.ConsentDialog;

/**
 * Start-up gates. Until the user has agreed to the privacy terms the app is blocked: background
 * entry points must not start work, and they record what was refused.
 */
public class AppPreferences {

    private static final String PREFS_NAME = "app_preferences";
    private static final String KEY_GUIDE_DISABLED = "permission_guide_disabled";
    private static final String KEY_BLOCKED_PREFIX = "blocked_count_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isBlocked() {
        return !ConsentDialog.isConsented(FileExplorerApplication.getInstance());
    }

    /**
     * Counts refused starts per source.
     */
    public static void recordBlocked(Context context, String source) {
        SharedPreferences prefs = prefs(context);
        String key = KEY_BLOCKED_PREFIX + source;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    public static boolean isGuideDisabled() {
        return prefs(FileExplorerApplication.getInstance()).getBoolean(KEY_GUIDE_DISABLED, false);
    }
}
