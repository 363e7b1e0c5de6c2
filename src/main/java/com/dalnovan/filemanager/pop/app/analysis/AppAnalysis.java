/*
 * Gathers runtime figures for one installed package and loads permission descriptions for display.
 * collectStats checks that the package is still installed, counts its running processes, gets
 * their memory and adds up its valid cache items. fetchStatsAsync runs collectStats on a worker
 * thread, optionally cleaning the cache first, and reports to a callback, treating a null result
 * as uninstalled. loadPermissionsJson picks a language-specific asset file, parsePermissionInfo
 * reads one entry from it, and getPermissionIcon maps that entry's type to a drawable.
 */
package com.dalnovan.filemanager.pop.app.analysis;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.esclasses.LocaleHelper;
import com.dalnovan.filemanager.pop.utils.DeviceUtils;
import com.dalnovan.filemanager.util.Logger;
import com.manager.fs.util.IoUtils;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import managerfile.AppSignatures;
import managerfile.CacheCleaner;
import managerfile.CacheItem;
import managerfile.PackageData;

import org.json.JSONObject;

public class AppAnalysis {
    /**
     * Filled only by collectStats; cacheSize starts at zero and grows as cache items are added.
     */
    public static class AppStats {
        public long cacheSize;
        public int processCount;
        public long memorySize;
    }

    /**
     * The first five fields come from the JSON keys key, cus_des, des, level and type of one
     * entry; iconResId is worked out from type.
     */
    public static class PermissionInfo {
        public String key;
        public String customDescription;
        public String description;
        public String level;
        public int type;
        public int iconResId;
    }

    public interface AnalysisCallback {
        void onStart();
        /**
         * appUninstalled is true whenever collectStats returned null, so it is also true after an
         * empty package name or any exception there, and then the other three values are zero.
         */
        void onResult(boolean appUninstalled, int runningProcesses, long junkSizeBytes, long memorySizeBytes);
    }

    /**
     * Returns null for an empty package name or if any step throws, including the installed check
     * below.
     */
    public static AppStats collectStats(Context context, PackageData pkgData) {
        try {
            String pkgName = pkgData.getPackageName();
            if (TextUtils.isEmpty(pkgName)) return null;
            // Throws if the package is no longer installed
            context.getPackageManager().getApplicationInfo(pkgName, 1152);
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
            List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
            // processCount is the length of this array, and the same pids are passed on to
            // computeMemorySize.
            int[] pids = AppSignatures.findProcessIds(runningServices, processList, pkgName);
            int processCount = pids.length;
            long totalMemorySize = AppSignatures.computeMemorySize(am, runningServices, processList, pkgName, pids);
            AppStats stats = new AppStats();
            stats.cacheSize = 0;
            stats.processCount = processCount;
            stats.memorySize = totalMemorySize;
            // Only non-null items whose isValid is true are added; for example, valid items of 100
            // and 50 bytes plus one invalid item give cacheSize 150, and a null list leaves it 0.
            List<CacheItem> cacheItems = pkgData.getCacheItems();
            if (cacheItems != null) {
                for (CacheItem item : cacheItems) {
                    if (item != null && item.isValid()) {
                        stats.cacheSize += item.getSize();
                    }
                }
            }
            return stats;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressLint("InlinedApi")
    public static void fetchStatsAsync(final Context context, final PackageData pkgData, final AnalysisCallback callback, final boolean noClear) {
        AsyncTask<Void, Void, AppStats> task = new AsyncTask<Void, Void, AppStats>() {
            @Override
            protected AppStats doInBackground(Void... params) {
                // Runs on the worker thread, so cleaning and the package and activity manager
                // queries stay off the caller's thread.
                if (!noClear) {
                    CacheCleaner.getInstance().clean(pkgData);
                }
                return collectStats(context, pkgData);
            }

            @Override
            protected void onPostExecute(AppStats stats) {
                if (callback != null) {
                    boolean uninstalled = false;
                    int processCount = 0;
                    long cacheSize = 0;
                    long memorySize = 0;

                    if (stats == null) {
                        uninstalled = true;
                    } else {
                        processCount = stats.processCount;
                        cacheSize = stats.cacheSize;
                        memorySize = stats.memorySize;
                    }
                    Logger.d("appInfo","isUninstalled = "+uninstalled+" , processCount = "+processCount+" , cacheSize = "+cacheSize+", memorySize = "+memorySize);

                    callback.onResult(uninstalled, processCount, cacheSize, memorySize);
                }
            }
        };
        // onStart is called on the calling thread before the task is started, so it always comes
        // before onResult.
        if (callback != null) {
            callback.onStart();
        }
        // From Honeycomb on, plain execute runs tasks one after another; the thread-pool executor
        // lets several fetches run at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            task.execute(new Void[0]);
        }
    }

    /**
     * Any exception, including a package that is not found, is logged and gives false.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (Exception e) {
            Logger.e(e.toString());
            return false;
        }
    }

    /**
     * Uses LocaleHelper.currentLanguage when it is set, otherwise the default locale's country
     * code. Any case of "cn" selects the cn file, "tw" selects zh-Hant, and anything else selects
     * en; for example, country "TW" opens app_permissions_zh-Hant.txt. Returns null if the asset
     * cannot be opened or parsed, and the stream is closed either way.
     */
    public static JSONObject loadPermissionsJson() {
        String lang;
        String suffix;
        if (LocaleHelper.currentLanguage == null) {
            lang = Locale.getDefault().getCountry();
        } else {
            lang = LocaleHelper.currentLanguage;
        }
        Logger.d("country = " + lang + ",curr_lang = " + LocaleHelper.currentLanguage);
        Logger.d("isChina = " + DeviceUtils.isChina());
        if (lang.equalsIgnoreCase("cn")) {
            suffix = "cn";
        } else if (lang.equalsIgnoreCase("tw")) {
            suffix = "zh-Hant";
        } else {
            suffix = "en";
        }
        String fileName = "app_permissions_" + suffix + ".txt";
        InputStream is = null;
        try {
            is = FileExplorerApplication.getInstance().getResources().getAssets().open(fileName);
            String jsonStr = IoUtils.readStream(is, "utf8");
            return new JSONObject(jsonStr);
        } catch (Exception e) {
            return null;
        } finally {
            if (is != null) {
                IoUtils.closeQuietly(is);
            }
        }
    }

    /**
     * Never returns null. A null root gives an empty info whose type and iconResId are 0. A
     * missing entry or field goes to the catch, which sets the safety icon but keeps any fields
     * already read.
     */
    public static PermissionInfo parsePermissionInfo(JSONObject rootJson, String permissionKey) {
        PermissionInfo info = new PermissionInfo();
        if (rootJson == null) {
            return info;
        }
        try {
            JSONObject entry = rootJson.getJSONObject(permissionKey);
            info.key = entry.getString("key");
            info.customDescription = entry.getString("cus_des");
            info.description = entry.getString("des");
            info.level = entry.getString("level");
            info.type = entry.getInt("type");
            info.iconResId = getPermissionIcon(info);
        } catch (Exception e) {
            info.iconResId = R.drawable.icon_sensitive_permissions_safety;
        }
        return info;
    }

    /**
     * Types 1 to 4 map to battery, critical, harassment and privacy; a null info or any other
     * type, such as 0, gives the safety icon.
     */
    public static int getPermissionIcon(PermissionInfo info) {
        if (info == null) return R.drawable.icon_sensitive_permissions_safety;
        switch (info.type) {
            case 1:
                return R.drawable.icon_sensitive_permissions_battery;
            case 2:
                return R.drawable.icon_sensitive_permissions_critical;
            case 3:
                return R.drawable.icon_sensitive_permissions_harassment;
            case 4:
                return R.drawable.icon_sensitive_permissions_privacy;
            default:
                return R.drawable.icon_sensitive_permissions_safety;
        }
    }
}
