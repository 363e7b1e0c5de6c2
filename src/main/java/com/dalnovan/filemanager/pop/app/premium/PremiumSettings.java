package com.dalnovan.filemanager.pop.app.premium;

import com.dalnovan.filemanager.pop.AppSettings2;

/** How often and when the premium splash was shown. */
public class PremiumSettings {
    static final String KEY_CMS_SHOWS = "premium_splash_cms_shows";
    static final String KEY_NORMAL_SHOWS = "premium_splash_normal_shows";
    static final String KEY_SHOW_TIME = "premium_splash_show_time";

    public static void recordCmsShow() {
        increment(KEY_CMS_SHOWS);
    }

    public static void recordNormalShow() {
        increment(KEY_NORMAL_SHOWS);
    }

    public static void recordShowTime() {
        AppSettings2.getInstance().putLong(KEY_SHOW_TIME, System.currentTimeMillis());
    }

    private static void increment(String key) {
        AppSettings2 settings = AppSettings2.getInstance();
        settings.putInt(key, settings.getInt(key, 0) + 1);
    }
}
