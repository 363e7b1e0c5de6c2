package com.dalnovan.filemanager.pop;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags for the home page, kept in their own preferences file.
 */
public class GlobalSettings {

    private static final String PREFS_NAME = "global_settings";
    private static final GlobalSettings instance = new GlobalSettings();

    private GlobalSettings() {
    }

    public static GlobalSettings getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return FileExplorerApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
