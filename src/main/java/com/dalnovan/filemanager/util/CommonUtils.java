package com.dalnovan.filemanager.util;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.esclasses.LocaleHelper;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Small helpers shared across the app: threads, strings, device kind (TV, large screen, monitor).
 */
public class CommonUtils {

    private static final String PREF_FORCE_SPLASH_AD = "force_splash_ad";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        BackgroundExecutor.executeOnMainThread(runnable);
    }

    /**
     * Always posts, so the runnable runs after the current main-thread work, even from the main
     * thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runAsync(Runnable runnable) {
        BackgroundExecutor.execute(runnable);
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * Leading digits of the trimmed text, or -1 when there are none. "12 " gives 12, "1.5" gives 1.
     */
    public static long parseNumber(String text) {
        if (text == null) {
            return -1;
        }
        String s = text.trim();
        int end = 0;
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return -1;
        }
        try {
            return Long.parseLong(s.substring(0, end));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Base64 of the UTF-8 bytes, on one line.
     */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Base64 of the value; with urlEncode the result is also percent-encoded for a query string.
     */
    public static String encodeParam(String value, boolean urlEncode) {
        String encoded = encode(value);
        if (encoded == null || !urlEncode) {
            return encoded;
        }
        try {
            return URLEncoder.encode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return encoded;
        }
    }

    /**
     * Two user records match when they are equal, or when both are JSON with the same "uid".
     */
    public static boolean isSameUser(Object user1, Object user2) {
        if (user1 == null || user2 == null) {
            return user1 == user2;
        }
        if (user1.equals(user2)) {
            return true;
        }
        if (user1 instanceof JSONObject && user2 instanceof JSONObject) {
            String uid = ((JSONObject) user1).optString("uid", null);
            return uid != null && uid.equals(((JSONObject) user2).optString("uid", null));
        }
        return false;
    }

    public static boolean isActivityValid(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean canShowDialog(Context context) {
        if (context instanceof Activity) {
            return isActivityValid(context);
        }
        return context != null;
    }

    /**
     * A translucent activity exists only to host a dialog, so it is finished with the dialog.
     */
    public static boolean shouldFinish(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    /**
     * Applies the app's chosen language to the activity's own resources before they are read.
     */
    public static void prepareActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        Resources res = activity.getResources();
        Configuration cfg = res.getConfiguration();
        if (LocaleHelper.applyLocaleTo(cfg)) {
            res.updateConfiguration(cfg, res.getDisplayMetrics());
        }
    }

    /**
     * A developer switch in the default preferences that keeps the splash ad step even when no
     * ad is due.
     */
    public static boolean isAdForced() {
        Context context = FileExplorerApplication.getAppContext();
        if (context == null) {
            return false;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PREF_FORCE_SPLASH_AD, false);
    }

    /**
     * Touch gesture guides make no sense without a touch screen.
     */
    public static boolean isGuideSuppressed() {
        return isOnTv();
    }

    public static boolean needsFocusHighlight() {
        return isOnTv();
    }

    public static boolean useWideLayout() {
        Context context = FileExplorerApplication.getAppContext();
        return isOnTv() || (context != null && isMonitor(context));
    }

    /**
     * The UI mode is television.
     */
    public static boolean isTvDevice() {
        Context context = FileExplorerApplication.getAppContext();
        if (context == null) {
            return false;
        }
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * The device declares the leanback (Android TV) feature.
     */
    public static boolean isOnRealAndroidTv() {
        Context context = FileExplorerApplication.getAppContext();
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /**
     * Android TV, a television UI mode, or a device without a touch screen.
     */
    public static boolean isOnTv() {
        Context context = FileExplorerApplication.getAppContext();
        if (context == null) {
            return false;
        }
        return isOnRealAndroidTv() || isTvDevice()
                || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }

    /**
     * A desktop: the PC feature or a desk UI mode.
     */
    public static boolean isMonitor(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PC)) {
            return true;
        }
        int type = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return type == Configuration.UI_MODE_TYPE_DESK;
    }

    public static boolean isLargeScreen() {
        Context context = FileExplorerApplication.getAppContext();
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int size = res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
