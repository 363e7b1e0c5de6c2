package com.dalnovan.filemanager.pop;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Feature state of the newer modules (new-file notifications, auto backup, guides, counters),
 * kept in its own preferences file so its keys never clash with the preference screens.
 */
public class AppSettings2 {

    private static final String PREFS_NAME = "app_settings2";

    private static final String KEY_NEW_FILE_FLOAT = "key_new_file_notify_setting";
    private static final String KEY_NEW_FILE_NOTIFICATION = "key_new_file_notificationbar_setting";
    private static final String KEY_NEW_FILE_NOTIFY_OPEN_TIME = "key_new_file_notify_open_time";
    private static final String KEY_NEW_FILE_NOTIFICATION_OPEN_TIME = "key_new_file_notificationbar_open_time";
    private static final String KEY_NEW_FILE_NOTIFY_USER_SET = "key_new_file_notify_user_set";
    private static final String KEY_NOTIFY_TYPES_SHOWN = "key_new_file_notificationbar_types_shown";
    private static final String KEY_CMS_CONFIGURED = "key_new_file_notify_cms_get_success";
    private static final String KEY_FLOAT_LOG_TOP_CLICKED = "key_float_log_top_clicked";
    private static final String KEY_FLOAT_LOG_TOP_SHOW_COUNT = "key_float_log_top_show_count";
    private static final String KEY_NOTIFICATION_LOG_TOP_CLICKED = "key_notification_log_top_clicked";
    private static final String KEY_NOTIFICATION_LOG_TOP_SHOW_COUNT = "key_notification_log_top_show_count";
    private static final String KEY_CLICKED_NEW_FILE = "key_log_clicked_new_file";
    private static final String KEY_CLOSED_NEW_FILE = "key_log_closed_new_file";
    private static final String KEY_IMAGE_AUTO_BACKUP = "key_auto_backup_image";
    private static final String KEY_VIDEO_AUTO_BACKUP = "key_auto_backup_video";
    private static final String KEY_MUSIC_AUTO_BACKUP = "key_auto_backup_music";
    private static final String KEY_FILE_BACKUP = "key_auto_backup_file";
    private static final String KEY_IMAGE_LAST_BACKUP = "key_auto_backup_image_last_time";
    private static final String KEY_VIDEO_LAST_BACKUP = "key_auto_backup_video_last_time";
    private static final String KEY_MUSIC_LAST_BACKUP = "key_auto_backup_music_last_time";
    private static final String KEY_FILE_LAST_BACKUP = "key_auto_backup_file_last_time";
    private static final String KEY_BACKUP_STATE_PREFIX = "key_auto_backup_state_";
    private static final String KEY_AUTO_BACKUP_TIP_SHOWN = "key_auto_backup_tip_shown";
    private static final String KEY_AUTO_BACKUP_BANNER = "key_auto_backup_banner_show";
    private static final String KEY_HOME_SCROLL_GUIDE_SHOWN = "key_home_scroll_guide_shown";
    private static final String KEY_PERMISSION_GUIDE_DONE = "key_permission_guide_done";
    private static final String KEY_SHOW_MORE_ARROW = "key_premium_show_more_arrow";
    private static final String KEY_SPLASH_AD_COUNT = "splash_ad_count";
    private static final String KEY_SPLASH_AD_OPEN = "splash_ad_open";
    private static final String KEY_WHATS_NEW_SOURCE = "key_whats_new_source";
    private static final String KEY_WHATS_NEW_VERSION = "key_whats_new_version";
    private static final String KEY_ANALYSIS_TIME = "key_analysis_time";
    private static final String KEY_LAST_SCAN_TIME = "key_last_scan_time";
    private static final String KEY_NOTIFICATION_ID = "key_saved_notification_id";

    private static final AppSettings2 instance = new AppSettings2();

    private AppSettings2() {
    }

    public static AppSettings2 getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return FileExplorerApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Null when nothing was ever saved under the key; an empty set when everything was switched
     * off. The result is a copy the caller may change.
     */
    public Set<String> getStringSet(String key) {
        Set<String> set = prefs().getStringSet(key, null);
        return set == null ? null : new HashSet<String>(set);
    }

    /**
     * A null set removes the key, so it reads as never saved again.
     */
    public void putStringSet(String key, Set<String> value) {
        if (value == null) {
            prefs().edit().remove(key).apply();
        } else {
            prefs().edit().putStringSet(key, new HashSet<String>(value)).apply();
        }
    }

    /**
     * Floating-window types chosen by the user in the settings.
     */
    public void putFileNotifyTypes(String key, Set<String> types) {
        putStringSet(key, types);
        putBoolean(KEY_NEW_FILE_NOTIFY_USER_SET, true);
    }

    /**
     * Notification-bar types chosen by the user in the settings.
     */
    public void putNotifyBarTypes(String key, Set<String> types) {
        putStringSet(key, types);
        putBoolean(KEY_NEW_FILE_NOTIFY_USER_SET, true);
        onNotificationBarSettingChanged();
    }

    /**
     * Once the notification-bar types were set, the settings dialog keeps them instead of
     * applying its defaults.
     */
    public void onNotificationBarSettingChanged() {
        putBoolean(KEY_NOTIFY_TYPES_SHOWN, true);
    }

    public boolean isNotifyTypesShown() {
        return getBoolean(KEY_NOTIFY_TYPES_SHOWN, false);
    }

    public boolean isCmsConfigured() {
        return getBoolean(KEY_CMS_CONFIGURED, false);
    }

    public boolean isNewFileNotifyUserSet() {
        return getBoolean(KEY_NEW_FILE_NOTIFY_USER_SET, false);
    }

    public boolean isNewFileFloatEnabled() {
        return getBoolean(KEY_NEW_FILE_FLOAT, false);
    }

    public void setNewFileFloatEnabled(boolean enabled) {
        putBoolean(KEY_NEW_FILE_FLOAT, enabled);
    }

    public boolean isNewFileNotificationEnabled() {
        return getBoolean(KEY_NEW_FILE_NOTIFICATION, false);
    }

    public void setNewFileNotificationEnabled(boolean enabled) {
        putBoolean(KEY_NEW_FILE_NOTIFICATION, enabled);
    }

    /**
     * True only when the notification bar was explicitly switched off; never set is not
     * disabled.
     */
    public boolean isFileNotifyDisabled() {
        return contains(KEY_NEW_FILE_NOTIFICATION) && !isNewFileNotificationEnabled();
    }

    public long getNewFileNotifyOpenTime() {
        return getLong(KEY_NEW_FILE_NOTIFY_OPEN_TIME, 0L);
    }

    public void saveNewFileNotifyOpenTime() {
        putLong(KEY_NEW_FILE_NOTIFY_OPEN_TIME, System.currentTimeMillis());
    }

    public void saveNewFileNotificationOpenTime() {
        putLong(KEY_NEW_FILE_NOTIFICATION_OPEN_TIME, System.currentTimeMillis());
    }

    public boolean isFloatLogTopClicked() {
        return getBoolean(KEY_FLOAT_LOG_TOP_CLICKED, false);
    }

    public void markFloatLogTopClicked() {
        putBoolean(KEY_FLOAT_LOG_TOP_CLICKED, true);
    }

    public int getFloatLogTopShowCount() {
        return getInt(KEY_FLOAT_LOG_TOP_SHOW_COUNT, 0);
    }

    public void increaseFloatLogTopShowCount() {
        putInt(KEY_FLOAT_LOG_TOP_SHOW_COUNT, getFloatLogTopShowCount() + 1);
    }

    public boolean isNotificationLogTopClicked() {
        return getBoolean(KEY_NOTIFICATION_LOG_TOP_CLICKED, false);
    }

    public void markNotificationLogTopClicked() {
        putBoolean(KEY_NOTIFICATION_LOG_TOP_CLICKED, true);
    }

    public int getNotificationLogTopShowCount() {
        return getInt(KEY_NOTIFICATION_LOG_TOP_SHOW_COUNT, 0);
    }

    public void increaseNotificationLogTopShowCount() {
        putInt(KEY_NOTIFICATION_LOG_TOP_SHOW_COUNT, getNotificationLogTopShowCount() + 1);
    }

    public boolean hasClickedNewFile() {
        return getBoolean(KEY_CLICKED_NEW_FILE, false);
    }

    public boolean hasClosedNewFile() {
        return getBoolean(KEY_CLOSED_NEW_FILE, false);
    }

    public boolean isImageAutoBackup() {
        return getBoolean(KEY_IMAGE_AUTO_BACKUP, false);
    }

    public void setImageAutoBackup(boolean enabled) {
        putBoolean(KEY_IMAGE_AUTO_BACKUP, enabled);
    }

    public boolean isVideoAutoBackup() {
        return getBoolean(KEY_VIDEO_AUTO_BACKUP, false);
    }

    public void setVideoAutoBackup(boolean enabled) {
        putBoolean(KEY_VIDEO_AUTO_BACKUP, enabled);
    }

    public boolean isMusicAutoBackup() {
        return getBoolean(KEY_MUSIC_AUTO_BACKUP, false);
    }

    public void setMusicAutoBackup(boolean enabled) {
        putBoolean(KEY_MUSIC_AUTO_BACKUP, enabled);
    }

    public boolean isFileBackupOn() {
        return getBoolean(KEY_FILE_BACKUP, false);
    }

    public void setFileBackupOn(boolean enabled) {
        putBoolean(KEY_FILE_BACKUP, enabled);
    }

    public long getImageLastBackupTime() {
        return getLong(KEY_IMAGE_LAST_BACKUP, 0L);
    }

    public long getVideoLastBackupTime() {
        return getLong(KEY_VIDEO_LAST_BACKUP, 0L);
    }

    public long getMusicLastBackupTime() {
        return getLong(KEY_MUSIC_LAST_BACKUP, 0L);
    }

    public long getFileBackupTime() {
        return getLong(KEY_FILE_LAST_BACKUP, 0L);
    }

    /** Records the end of a backup of type (1 images, 2 videos, 3 music, 4 files). */
    public void setLastBackupTime(int type, long time) {
        String[] keys = {KEY_IMAGE_LAST_BACKUP, KEY_VIDEO_LAST_BACKUP, KEY_MUSIC_LAST_BACKUP, KEY_FILE_LAST_BACKUP};
        putLong(keys[type - 1], time);
    }

    /**
     * Backup state of a type (1 images, 2 videos, 3 music, 4 files); 0 when none was recorded.
     */
    public int getBackupState(int type) {
        return getInt(KEY_BACKUP_STATE_PREFIX + type, 0);
    }

    public boolean shouldShowAutoBackupTip() {
        return !getBoolean(KEY_AUTO_BACKUP_TIP_SHOWN, false);
    }

    public void setAutoBackupTipShown() {
        putBoolean(KEY_AUTO_BACKUP_TIP_SHOWN, true);
    }

    public boolean shouldShowAutoBackupBanner() {
        return getBoolean(KEY_AUTO_BACKUP_BANNER, true);
    }

    public void setShowAutoBackupBanner(boolean show) {
        putBoolean(KEY_AUTO_BACKUP_BANNER, show);
    }

    public boolean shouldShowHomeScrollGuide() {
        return !getBoolean(KEY_HOME_SCROLL_GUIDE_SHOWN, false);
    }

    public void setHomeScrollGuideShown() {
        putBoolean(KEY_HOME_SCROLL_GUIDE_SHOWN, true);
    }

    public boolean isPermissionGuideDone() {
        return getBoolean(KEY_PERMISSION_GUIDE_DONE, false);
    }

    public void setPermissionGuideDone(boolean done) {
        putBoolean(KEY_PERMISSION_GUIDE_DONE, done);
    }

    public boolean isShowMoreArrow() {
        return getBoolean(KEY_SHOW_MORE_ARROW, true);
    }

    public void setShowMoreArrow(boolean show) {
        putBoolean(KEY_SHOW_MORE_ARROW, show);
    }

    public int getSplashAdCount() {
        return getInt(KEY_SPLASH_AD_COUNT, 0);
    }

    public int getSplashAdOpen() {
        return getInt(KEY_SPLASH_AD_OPEN, 0);
    }

    public void setWhatsNewSource(String source) {
        putString(KEY_WHATS_NEW_SOURCE, source);
    }

    public void setWhatsNewVersion(int versionCode) {
        putInt(KEY_WHATS_NEW_VERSION, versionCode);
    }

    /**
     * Stored under the device id itself, the key the device list reads.
     */
    public void setDeviceRemembered(String deviceId, boolean remembered) {
        putBoolean(deviceId, remembered);
    }

    public void setAnalysisTime(long time) {
        putLong(KEY_ANALYSIS_TIME, time);
    }

    public long getLastScanTime() {
        return getLong(KEY_LAST_SCAN_TIME, 0L);
    }

    public void updateLastScanTime() {
        putLong(KEY_LAST_SCAN_TIME, System.currentTimeMillis());
    }

    public int getSavedNotificationId(int defValue) {
        return getInt(KEY_NOTIFICATION_ID, defValue);
    }

    public void setSavedNotificationId(int id) {
        putInt(KEY_NOTIFICATION_ID, id);
    }
}
