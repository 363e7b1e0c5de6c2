package com.dalnovan.filemanager.pop;

import managerfile.NewFileNotifyManager;

/**
 * Switches the guides of the app back on (home scroll guide, new file guide, local page auto backup banner).
 */
public class PremiumPrefs {
    private static final PremiumPrefs instance = new PremiumPrefs();

    public static PremiumPrefs getInstance() {
        return instance;
    }

    public void setShowHoriGuide(boolean show) {
        AppSettings2.getInstance().putBoolean("key_home_scroll_guide_shown", !show);
    }

    public void setShowGuide(boolean show) {
        NewFileNotifyManager.getInstance().setGuideEnabled(show);
    }

    public void setShowLocalAutoBackupGuide(boolean show) {
        AppSettings2.getInstance().setShowAutoBackupBanner(show);
    }
}
