package com.dalnovan.filemanager.pop;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dalnovan.filemanager.pop.app.ReportAliveReceiver;
import com.dalnovan.filemanager.pop.esclasses.LocaleHelper;
import com.dalnovan.filemanager.pop.view.AppInfo;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.util.BackgroundWorker;

import java.io.File;

import managerfile.FileScanManager;

public class FileExplorerApplication extends Application {

    private static FileExplorerApplication instance;

    /**
     * Set for builds whose signature is not the official one; non-premium users then lose the
     * new-file notification settings.
     */
    public boolean isVersionRestricted;
    public boolean restrictedMode;
    /**
     * The .nomedia unlock may only be switched on while real-time monitoring is on.
     */
    public boolean needRealTimeMonitor = true;

    private volatile boolean initialized;
    private int startedActivities;

    public static FileExplorerApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static FileExplorerApplication getContext() {
        return instance;
    }

    /**
     * For code that may run before onCreate has published the instance.
     */
    public static void init(Context context) {
        if (instance == null && context != null
                && context.getApplicationContext() instanceof FileExplorerApplication) {
            instance = (FileExplorerApplication) context.getApplicationContext();
        }
    }

    /**
     * Target of FexApplicationCallback: receives the trim-memory level. Once the process is in the
     * background and memory runs short, the loaded themes are dropped; they are rebuilt on the
     * next ThemeManager.getInstance().
     */
    public static void _lambda$cadgXWAuwt9VB1u6YBv1BpKkC8A(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            ThemeManager.clearInstance();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new VisibilityTracker());

        AppInfo.readAppInfo(this);
        if (AppSettings.getLastVersionCode(this) == null && AppInfo.getVersionCode() != 0) {
            AppSettings.setLastVersionCode(this, String.valueOf(AppInfo.getVersionCode()));
        }
        isVersionRestricted = !AppInfo.isSignatureValid();
        restrictedMode = isVersionRestricted;
        AppConfig2.rootEnabled = AppSettings.getInstance().isRootAccess();
        LocaleHelper.applyCurrentLocale();
        ReportAliveReceiver.scheduleAlarm(this);
        BackgroundWorker.initialize();
        initialized = true;
    }

    /**
     * Only emulated processes end this way: new files are no longer watched.
     */
    @Override
    public void onTerminate() {
        FileScanManager.getInstance().stop();
        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleHelper.applyCurrentLocale();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        FexApplicationCallback.INSTANCE.onCallBack(level);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Called once storage permission is granted: creates the app folders on shared storage and
     * watches it again, now with access to its folders.
     */
    public void onPermissionGranted() {
        new File(AppPaths.homeDir).mkdirs();
        new File(AppPaths.bookmarkDir).mkdirs();
        FileScanManager.getInstance().start();
    }

    /**
     * Whether the notification of a finished file task is removed by itself.
     */
    public boolean isAutoCloseNotification() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("auto_close_notification", true);
    }

    public ThemeManager getThemeManager() {
        return ThemeManager.getInstance();
    }

    public synchronized boolean hasVisibleActivity() {
        return startedActivities > 0;
    }

    /**
     * True when some app can open a market:// link.
     */
    public boolean isMarketAvailable() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        return !getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    private class VisibilityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            synchronized (FileExplorerApplication.this) {
                startedActivities++;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            synchronized (FileExplorerApplication.this) {
                if (startedActivities > 0) {
                    startedActivities--;
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
