package com.dalnovan.filemanager.pop;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemPath;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The user's settings, kept in the default shared preferences next to the preference screens.
 * Saved network servers and their passwords are kept in a preferences file of their own.
 */
public class AppSettings {
    /** Rules of the rate-prompt scenes, when a config has supplied them. */
    public managerfile.ActionRules rules;

    private static final String SERVERS_PREFS_NAME = "servers";
    private static final String SERVER_NAME_PREFIX = "name:";
    private static final String SERVER_TYPE_PREFIX = "type:";
    private static final String PASSWORD_PREFIX = "password:";
    private static final String HOST_TYPE_PREFIX = "host_type:";
    private static final String HOST_MODE_PREFIX = "host_mode:";

    private static final String KEY_LAST_VERSION_CODE = "last_version_code";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_DATE_FORMAT = "date_format";
    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String KEY_SHOW_HIDDEN = "show_hidden_files";
    private static final String KEY_SHOW_MODE = "show_mode";
    private static final String KEY_SORT_MODE = "sort_mode";
    private static final String KEY_SHOW_SORT_IN_VIEW = "show_sort_in_view";
    private static final String KEY_SHOW_SORT_ALWAYS = "show_sort_always";
    private static final String KEY_SHOW_STORAGE_USAGE = "show_storage_usage";
    private static final String KEY_RECYCLE_BIN = "recycle_bin_enabled";
    private static final String KEY_UNINSTALL_MONITOR = "uninstall_monitor_enabled";
    private static final String KEY_CLOUD_BACKUP = "cloud_backup_enabled";
    private static final String KEY_SEARCH_HIDDEN = "search_hidden_files";
    private static final String KEY_SMB_AUTO_UNLOCK = "smb_auto_unlock";
    private static final String KEY_ANALYZER_VISITED = "analyzer_visited";
    private static final String KEY_RESTRICTED_MODE_ALLOWED = "restricted_mode_allowed";
    private static final String KEY_ROOT = "root_enabled";
    private static final String KEY_MOUNT_SETTINGS = "mount_settings";
    private static final String KEY_THEME_PACKAGE = "theme_package";
    private static final String KEY_WINDOW_PATHS = "window_paths";
    private static final String KEY_DOCUMENT_EXTENSIONS = "document_extensions";
    private static final String KEY_LOG_CLEARED_TIME = "log_cleared_time";
    private static final String KEY_HISTORY_CLICK_PREFIX = "history_click:";
    private static final String KEY_LAST_UPDATE_CHECK = "last_update_check_time";
    private static final String KEY_DOWNLOAD_DIRECTORY = "download_directory";
    private static final String KEY_TRANSFER_STORAGE_PATH = "transfer_storage_path";
    private static final String KEY_TRANSFER_VIA_LAN = "transfer_via_lan";
    private static final String KEY_ACCOUNT_NAME = "transfer_account_name";
    private static final String KEY_ACCOUNT_NAME_SET = "transfer_account_name_set";
    private static final String KEY_SELECTED_ACCOUNT = "auto_backup_account";
    private static final String KEY_DEFAULT_BACKUP_PATH = "default_backup_path";
    private static final String KEY_PROMO_SKU = "promo_sku";
    private static final String KEY_COUPON_CODE = "coupon_code";
    private static final String KEY_GESTURE = "gesture_enabled";
    private static final String KEY_NOMEDIA = "nomedia_enabled";
    private static final String KEY_NOMEDIA_UNLOCK_PENDING = "nomedia_unlock_pending";
    private static final String KEY_REALTIME_MONITOR = "realtime_monitor_enabled";
    private static final String KEY_REALTIME_MONITOR_UNLOCK_PENDING = "realtime_monitor_unlock_pending";
    private static final String KEY_PCS_ACCOUNT = "pcs_account";
    private static final String KEY_PCS_TOKEN = "pcs_token";
    private static final String KEY_PCS_LOGIN_MODE = "pcs_login_mode";
    private static final String KEY_PCS_LAST_LOGIN_TIME = "pcs_last_login_time";
    private static final String KEY_PCS_LAST_ACCOUNT = "pcs_last_account";
    private static final String KEY_PCS_SYNC_RULE = "pcs_sync_rule";
    private static final String KEY_PCS_SHOWN = "pcs_shown";
    private static final String PCS_MODE_ACCOUNT = "account";
    private static final String PCS_MODE_TEMP = "temp";

    private static final AppSettings instance = new AppSettings();

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private SharedPreferences prefs() {
        return prefs(FileExplorerApplication.getInstance());
    }

    private SharedPreferences servers() {
        return FileExplorerApplication.getInstance().getSharedPreferences(SERVERS_PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static List<String> split(String joined, String separator) {
        List<String> items = new ArrayList<String>();
        if (!TextUtils.isEmpty(joined)) {
            items.addAll(Arrays.asList(joined.split(separator)));
        }
        return items;
    }


    public static String getLastVersionCode(Context context) {
        return prefs(context).getString(KEY_LAST_VERSION_CODE, null);
    }

    public static void setLastVersionCode(Context context, String versionCode) {
        prefs(context).edit().putString(KEY_LAST_VERSION_CODE, versionCode).apply();
    }

    /**
     * The app language key, "-1" for the system language.
     */
    public String getLanguage() {
        return prefs().getString(KEY_LANGUAGE, "-1");
    }

    public DateFormat getDateFormat() {
        return new SimpleDateFormat(prefs().getString(KEY_DATE_FORMAT, DEFAULT_DATE_FORMAT));
    }

    public String getThemePackage() {
        return prefs().getString(KEY_THEME_PACKAGE, null);
    }

    public void setThemePackage(String packageName) {
        putString(KEY_THEME_PACKAGE, packageName);
    }

    /** The purchase state of the billing service (PurchaseManager). */
    public boolean isPremium() {
        return managerfile.PurchaseManager.getInstance().isPremium();
    }

    public String getPromoSku() {
        return prefs().getString(KEY_PROMO_SKU, null);
    }

    public String getCouponCode() {
        return prefs().getString(KEY_COUPON_CODE, null);
    }

    public void setLastUpdateCheckTime(long time) {
        prefs().edit().putLong(KEY_LAST_UPDATE_CHECK, time).apply();
    }


    public boolean isShowHiddenFiles() {
        return prefs().getBoolean(KEY_SHOW_HIDDEN, false);
    }

    /**
     * 2 lists every file.
     */
    public int getShowMode() {
        return prefs().getInt(KEY_SHOW_MODE, 0);
    }

    public int getSortMode() {
        return prefs().getInt(KEY_SORT_MODE, 0);
    }

    public void setSortMode(int sortMode) {
        prefs().edit().putInt(KEY_SORT_MODE, sortMode).apply();
    }

    public boolean isShowSortInView() {
        return prefs().getBoolean(KEY_SHOW_SORT_IN_VIEW, true);
    }

    public boolean isShowSortAlways() {
        return prefs().getBoolean(KEY_SHOW_SORT_ALWAYS, false);
    }

    public boolean isShowStorageUsage() {
        return prefs().getBoolean(KEY_SHOW_STORAGE_USAGE, true);
    }

    public boolean isRecycleBinEnabled() {
        return prefs().getBoolean(KEY_RECYCLE_BIN, true);
    }

    public boolean getFileSearchOption() {
        return prefs().getBoolean(KEY_SEARCH_HIDDEN, false);
    }

    public List<String> getWindowPaths() {
        return split(prefs().getString(KEY_WINDOW_PATHS, null), "\n");
    }

    public void setWindowPaths(List<String> paths) {
        putString(KEY_WINDOW_PATHS, TextUtils.join("\n", paths));
    }

    /**
     * Adds the stored document extensions to the list.
     */
    public void getDocumentExtensions(List<String> out) {
        out.addAll(split(prefs().getString(KEY_DOCUMENT_EXTENSIONS, null), ","));
    }

    public void addDocumentExtension(String extension) {
        List<String> extensions = new ArrayList<String>();
        getDocumentExtensions(extensions);
        if (!extensions.contains(extension)) {
            extensions.add(extension);
            putString(KEY_DOCUMENT_EXTENSIONS, TextUtils.join(",", extensions));
        }
    }

    public void removeDocumentExtension(String extension) {
        List<String> extensions = new ArrayList<String>();
        getDocumentExtensions(extensions);
        extensions.remove(extension);
        putString(KEY_DOCUMENT_EXTENSIONS, TextUtils.join(",", extensions));
    }

    public void clearDocumentExtensions() {
        prefs().edit().remove(KEY_DOCUMENT_EXTENSIONS).apply();
    }

    /**
     * Log entries older than this moment are no longer shown.
     */
    public void clearLogRecords() {
        prefs().edit().putLong(KEY_LOG_CLEARED_TIME, System.currentTimeMillis()).apply();
    }

    public long getLogClearedTime() {
        return prefs().getLong(KEY_LOG_CLEARED_TIME, 0L);
    }

    /**
     * Counts clicks on a history entry of the session list.
     */
    public void onEntryClicked(String groupKey, String itemKey, int position) {
        String key = KEY_HISTORY_CLICK_PREFIX + groupKey + "/" + itemKey;
        prefs().edit().putInt(key, prefs().getInt(key, 0) + 1).apply();
    }

    public boolean isAnalyzerVisited() {
        return prefs().getBoolean(KEY_ANALYZER_VISITED, false);
    }

    public void setAnalyzerVisited(boolean visited) {
        putBoolean(KEY_ANALYZER_VISITED, visited);
    }

    public boolean isGestureEnabled() {
        return prefs().getBoolean(KEY_GESTURE, false);
    }

    public void setGestureEnabled(boolean enabled) {
        putBoolean(KEY_GESTURE, enabled);
    }


    public boolean isRootAccess() {
        return prefs().getBoolean(KEY_ROOT, false);
    }

    public void setRootEnabled(boolean enabled) {
        putBoolean(KEY_ROOT, enabled);
        AppConfig2.rootEnabled = enabled;
    }

    public void setMountSettings(String mounts) {
        putString(KEY_MOUNT_SETTINGS, mounts);
    }


    public boolean isUninstallMonitorEnabled() {
        return prefs().getBoolean(KEY_UNINSTALL_MONITOR, true);
    }

    public boolean isRestrictedModeAllowed() {
        return prefs().getBoolean(KEY_RESTRICTED_MODE_ALLOWED, false);
    }

    public boolean isNomediaEnabled() {
        return prefs().getBoolean(KEY_NOMEDIA, false);
    }

    public void setNomediaEnabled(boolean enabled) {
        putBoolean(KEY_NOMEDIA, enabled);
    }

    public boolean isNomediaUnlockPending() {
        return prefs().getBoolean(KEY_NOMEDIA_UNLOCK_PENDING, false);
    }

    public void setNomediaUnlockPending(boolean pending) {
        putBoolean(KEY_NOMEDIA_UNLOCK_PENDING, pending);
    }

    public boolean isRealTimeMonitorEnabled() {
        return prefs().getBoolean(KEY_REALTIME_MONITOR, false);
    }

    public void setRealtimeMonitorEnabled(boolean enabled) {
        putBoolean(KEY_REALTIME_MONITOR, enabled);
    }

    public boolean isRealtimeMonitorUnlockPending() {
        return prefs().getBoolean(KEY_REALTIME_MONITOR_UNLOCK_PENDING, false);
    }

    public void setRealtimeMonitorUnlockPending(boolean pending) {
        putBoolean(KEY_REALTIME_MONITOR_UNLOCK_PENDING, pending);
    }


    public String getDownloadDirectory() {
        String defaultDir = new File(StorageRoots.getPrimaryStoragePath(), Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        return prefs().getString(KEY_DOWNLOAD_DIRECTORY, defaultDir);
    }

    public String getTransferStoragePath() {
        return prefs().getString(KEY_TRANSFER_STORAGE_PATH, StorageRoots.getPrimaryStoragePath());
    }

    public void setTransferStoragePath(String path) {
        putString(KEY_TRANSFER_STORAGE_PATH, path);
    }

    public boolean isTransferViaLan() {
        return prefs().getBoolean(KEY_TRANSFER_VIA_LAN, false);
    }

    public void setTransferViaLan(boolean viaLan) {
        putBoolean(KEY_TRANSFER_VIA_LAN, viaLan);
    }

    /**
     * The name shown to transfer peers; the device name until the user picks one.
     */
    public String getAccountName() {
        return prefs().getString(KEY_ACCOUNT_NAME, DeviceInfo.getDeviceName());
    }

    public void setAccountName(String name) {
        putString(KEY_ACCOUNT_NAME, name);
    }

    public boolean isAccountNameSet() {
        return prefs().getBoolean(KEY_ACCOUNT_NAME_SET, false);
    }

    public void markAccountNameSet() {
        putBoolean(KEY_ACCOUNT_NAME_SET, true);
    }

    public boolean isCloudEnabled() {
        return prefs().getBoolean(KEY_CLOUD_BACKUP, false);
    }

    public String getDefaultBackupPath() {
        return prefs().getString(KEY_DEFAULT_BACKUP_PATH, null);
    }

    public String getSelectedAccountName() {
        return prefs().getString(KEY_SELECTED_ACCOUNT, null);
    }

    public void setSelectedAccountName(String name) {
        putString(KEY_SELECTED_ACCOUNT, name);
    }

    /**
     * The saved server chosen as auto-backup account, or null when none is chosen or it was
     * removed.
     */
    public FileEntry2 getSelectedAccount(Context context) {
        String selected = getSelectedAccountName();
        if (TextUtils.isEmpty(selected)) {
            return null;
        }
        List<FileEntry2> servers = new ArrayList<FileEntry2>();
        loadHosts(servers);
        for (FileEntry2 server : servers) {
            if (selected.equals(server.getName())) {
                return server;
            }
        }
        return null;
    }


    public void loadHosts(List<FileEntry2> out) {
        for (Map.Entry<String, ?> entry : servers().getAll().entrySet()) {
            if (entry.getKey().startsWith(SERVER_NAME_PREFIX)) {
                FileEntry2 server = new FileEntry2(entry.getKey().substring(SERVER_NAME_PREFIX.length()));
                server.setName((String) entry.getValue());
                server.setType(FileSystemPath.DIRECTORY);
                out.add(server);
            }
        }
    }

    public void saveServer(String path, String name) {
        setDisplayName(path, name);
    }

    public void saveServer(String path, String name, int type) {
        servers().edit().putString(SERVER_NAME_PREFIX + path, name).putInt(SERVER_TYPE_PREFIX + path, type).apply();
    }

    /**
     * 0 when no type was recorded. The type outlives removeDisplayName, so an edited server can
     * be saved again with it.
     */
    public int getServerType(String path) {
        return servers().getInt(SERVER_TYPE_PREFIX + path, 0);
    }

    public String getDisplayName(String path) {
        return servers().getString(SERVER_NAME_PREFIX + path, null);
    }

    public void setDisplayName(String path, String name) {
        servers().edit().putString(SERVER_NAME_PREFIX + path, name).apply();
    }

    public void removeDisplayName(String path) {
        servers().edit().remove(SERVER_NAME_PREFIX + path).apply();
    }

    /**
     * The password of a saved server of the given type (or of no recorded type) on this host for
     * this user, else defValue.
     */
    public String findCredential(String user, String host, int type, String defValue) {
        List<FileEntry2> servers = new ArrayList<FileEntry2>();
        loadHosts(servers);
        SharedPreferences prefs = servers();
        for (FileEntry2 server : servers) {
            String path = server.getPath();
            if (prefs.contains(SERVER_TYPE_PREFIX + path) && getServerType(path) != type) {
                continue;
            }
            String password = PathUtils.getPassword(path);
            if (host.equalsIgnoreCase(PathUtils.getHost(path)) && user.equals(PathUtils.getUser(path))
                    && !TextUtils.isEmpty(password)) {
                return password;
            }
        }
        return defValue;
    }

    public String getSavedPassword(String key) {
        return servers().getString(PASSWORD_PREFIX + key, null);
    }

    public void saveSavedPassword(String key, String password) {
        servers().edit().putString(PASSWORD_PREFIX + key, password).apply();
    }

    public void removeSavedPassword(String key) {
        servers().edit().remove(PASSWORD_PREFIX + key).apply();
    }

    /**
     * 1 for a server host, 2 for a device host, 0 when unknown.
     */
    public int getHostType(String host) {
        return servers().getInt(HOST_TYPE_PREFIX + host, 0);
    }

    public void setHostType(String host, int type) {
        servers().edit().putInt(HOST_TYPE_PREFIX + host, type).apply();
    }

    /**
     * SMB dialect of a device host: 1 for SMB2, 2 for SMB1, 0 when unknown.
     */
    public int getHostMode(String host) {
        return servers().getInt(HOST_MODE_PREFIX + host, 0);
    }

    public void saveHostType(String host, int mode) {
        servers().edit().putInt(HOST_MODE_PREFIX + host, mode).apply();
    }

    public boolean isAutoUnlockEnabled() {
        return prefs().getBoolean(KEY_SMB_AUTO_UNLOCK, true);
    }


    public String getSetting(String key) {
        return prefs().getString(key, null);
    }

    public boolean isPcsShown() {
        return prefs().getBoolean(KEY_PCS_SHOWN, false);
    }

    public void saveAccount(String account, String token) {
        prefs().edit().putString(KEY_PCS_ACCOUNT, account).putString(KEY_PCS_TOKEN, token).apply();
    }

    public void markAccountLogin() {
        putString(KEY_PCS_LOGIN_MODE, PCS_MODE_ACCOUNT);
    }

    public void markTempLogin() {
        putString(KEY_PCS_LOGIN_MODE, PCS_MODE_TEMP);
    }

    public boolean hasAccount() {
        return PCS_MODE_ACCOUNT.equals(prefs().getString(KEY_PCS_LOGIN_MODE, null)) && getPcsAccessToken() != null;
    }

    public boolean hasTempAccount() {
        return PCS_MODE_TEMP.equals(prefs().getString(KEY_PCS_LOGIN_MODE, null)) && getPcsAccessToken() != null;
    }

    /**
     * The saved account, provided its last login is not older than since (0 accepts any).
     */
    public String getPcsAccount(long since) {
        String account = prefs().getString(KEY_PCS_ACCOUNT, null);
        if (account == null || prefs().getLong(KEY_PCS_LAST_LOGIN_TIME, 0L) < since) {
            return null;
        }
        return account;
    }

    public String getPcsAccessToken() {
        return prefs().getString(KEY_PCS_TOKEN, null);
    }

    public void setLastLoginTime(long time) {
        prefs().edit().putLong(KEY_PCS_LAST_LOGIN_TIME, time).apply();
    }

    public void setLastAccount(String account) {
        putString(KEY_PCS_LAST_ACCOUNT, account);
    }

    /**
     * The local folder kept in sync with the cloud, or null before the first login.
     */
    public String getSyncRule() {
        return prefs().getString(KEY_PCS_SYNC_RULE, null);
    }

    public void initSyncRule() {
        putString(KEY_PCS_SYNC_RULE, StorageRoots.getPrimaryStoragePath());
    }
}
