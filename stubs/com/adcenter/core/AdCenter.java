// Stand-in for the AdCenter ad SDK (also imported as com.a.a), which is not rebuilt: it loads
// no ad, and tells the listeners so (status 0 at init, an error for every load or show).
package com.adcenter.core;

import android.app.Activity;
import android.view.ViewGroup;

public class AdCenter {
    public static final String NO_FILL = "no fill: ad service not available";

    private static AdsListener adsListener;
    private static boolean enableAds = true;

    public static void init(Activity activity, String appKey, int timeout, RequestListener listener) {
        listener.onFinish(0, NO_FILL);
    }

    public static void setAdListener(AdsListener listener) {
        adsListener = listener;
    }

    public static void setEnableAds(boolean enable) {
        enableAds = enable;
    }

    public static boolean isIron(Activity activity) {
        return false;
    }

    /** No remote config comes with the stand-in: every value is empty. */
    public static Object getObjectFl(Activity activity, String key, int type) {
        return "";
    }

    public static void loadAds(Activity activity, String name) {
        noFill(name);
    }

    public static void showAds(Activity activity, String name) {
        noFill(name);
    }

    public static void loadAndShow(Activity activity, String name) {
        noFill(name);
    }

    public static void showBanner(String name, Activity activity, String containerName, NTBNListener listener) {
        finish(name, listener);
    }

    public static void showBanner(String name, Activity activity, ViewGroup container, NTBNListener listener) {
        finish(name, listener);
    }

    public static void showNative(String name, Activity activity, ViewGroup container, NTBNListener listener) {
        finish(name, listener);
    }

    /** The SDK's delayed notification and main-screen hooks: nothing to schedule without ads. */
    public static void AlarmNotifi(Activity activity) {
    }

    public static void a(Activity activity) {
    }

    private static void noFill(String name) {
        if (adsListener != null) {
            adsListener.onError(name, NO_FILL);
        }
    }

    private static void finish(String name, NTBNListener listener) {
        if (listener != null) {
            listener.onFinish(false, name);
        }
    }
}
