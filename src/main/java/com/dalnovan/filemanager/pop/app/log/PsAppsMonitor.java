package com.dalnovan.filemanager.pop.app.log;

import com.dalnovan.filemanager.pop.AppSettings2;

/**
 * The "apps from the Play Store" switch of the notification settings; its notification opens the
 * log with INPUT_SOURCE.
 */
public class PsAppsMonitor {
    public static final String INPUT_SOURCE = "ps_apps";
    private static final String KEY_ENABLED = "new_file_ps_apps";
    private static PsAppsMonitor instance;

    public static synchronized PsAppsMonitor getInstance() {
        if (instance == null) {
            instance = new PsAppsMonitor();
        }
        return instance;
    }

    public boolean isEnabled() {
        return AppSettings2.getInstance().getBoolean(KEY_ENABLED, true);
    }

    public void setEnabled(boolean enabled) {
        AppSettings2.getInstance().putBoolean(KEY_ENABLED, enabled);
    }
}
