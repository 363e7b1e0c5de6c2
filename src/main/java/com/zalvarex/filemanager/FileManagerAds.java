/*
 * Tracks and drives ad requests identified by string keys, with a near full-screen loading dialog
 * while an ad is pending. start builds a table from key to activity class name, shows the dialog
 * and calls initAdsNetwork. The AdCenter callbacks there keep the static state sets current and,
 * once init succeeds, start the start_app ad and copy remote config into ConfigFlurry and shared
 * preferences. changeScreen, reached from the screen-created callback, arms a key for the matching
 * activity, and the screen-start callback then calls loadAds and runAds for it. One timeout
 * runnable from checkTimeRunning clears a key and closes the dialog when a requested ad has not
 * loaded in time. All state is static, so every activity shares one dialog, one timeout and one
 * set of flags.
 */
package com.zalvarex.filemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v4.view.ViewCompat;

import com.adcenter.core.AdCenter;
import com.adcenter.core.AdsListener;
import com.adcenter.core.NTBNListener;
import com.adcenter.core.RequestListener;
import com.zalvarex.filemanager.more.MoreApp;
import com.zalvarex.filemanager.more.RemotesMoreApp;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.facebook.ads.AdSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static coordinator for ad requests keyed by string parameters such as start_app. Each state set
 * below (loaded, error, loading, showed, run, load-and-run) stores its keys back to back in one
 * StringBuilder, each wrapped in angle brackets. Membership is an indexOf test on that text, and
 * each delete removes only the first matching span.
 */
public class FileManagerAds {
    private static final String TAG = "AdsUtil";
    /**
     * Keys whose ad has loaded. With iron set, a single dismissal empties the whole set (see
     * deleteAdsLoaded).
     */
    private static StringBuilder adsLoaded = new StringBuilder();
    /**
     * Keys whose request reported an error. runAds checks this set to stop waiting for that key.
     */
    private static StringBuilder adsError = new StringBuilder();
    /**
     * Keys with a request in flight. A key here blocks new loadAds, loadAndShowAds and
     * loadAndRunads requests for it until the load, an error or clear removes it.
     */
    private static StringBuilder adsLoading = new StringBuilder();
    /**
     * Keys already passed to AdCenter.showAds. A repeat showAds call for such a key clears its
     * state instead of showing again.
     */
    private static StringBuilder adsShowed = new StringBuilder();
    /**
     * Keys the app asked to display. onLoaded and the timeout act only on keys found here (or in
     * loadandrunads, for the timeout).
     */
    private static StringBuilder runAds = new StringBuilder();
    /**
     * Keys started through loadAndRunads. onLoaded skips its own showAds call for them, since
     * their request went through AdCenter.loadAndShow instead of loadAds.
     */
    private static StringBuilder loadandrunads = new StringBuilder();
    /**
     * Latest activity seen by start, the run and load methods or the screen callbacks. onLoaded,
     * the timeout and getDataFlurry all act on it, so it must be set before init finishes.
     */
    private static Activity mCurrentActivity;
    /**
     * The single loading dialog. showDialog replaces it unless it is already showing for the
     * current activity.
     */
    private static Dialog mDialog;
    /**
     * At most one dismiss task is kept; a new dismissDialog call cancels the pending one first.
     */
    private static DismissTask mDismissTask;

    private static String hased_id = "YOUR_TEST_DEVICE_HASH";

    /**
     * Index to a pair of ad key and activity class name. Entry 0 is the startup ad and is treated
     * specially in changeScreen and onFinish.
     */
    private static HashMap<Integer, String[]> listParamAds;
    /**
     * Set from the purchase flag a in start. When false, no request, dialog or show goes ahead.
     */
    private static boolean isShowads = true;

    /**
     * Created during static initialization, so it posts to the looper of whichever thread first
     * touches this class.
     */
    private static Handler handler = new Handler();
    private static Runnable mRunnable;
    /**
     * Set once AdCenter init finishes with status 1 while ads are on, and reset by start. Once
     * true, changeScreen no longer arms entry 0.
     */
    private static boolean isDataLoaded = false;

    /**
     * Startup ad key waiting for init to finish. onFinish consumes and nulls it, and while it
     * matches a key that key gets the longer 15000 ms timeout.
     */
    private static String param_startapp = null;

    /**
     * True from the back_ads_exit load until its dismissal.
     */
    public static boolean isLoadedBackExitAds = false;

    public static ArrayList<MoreApp> listMoreApp = new ArrayList();

    /**
     * Copied from AdCenter.isIron after init. It changes how loaded state is cleared and when
     * loadAds may request again.
     */
    private static boolean iron = false;
    /**
     * Set by every onLoaded and cleared by onDismissed, but only while iron is true.
     */
    private static boolean iron_loaded = false;

    /**
     * Initialises AdCenter with the given app key. The ad listener is installed inside onFinish,
     * so ad events reach this class only after init has answered. Any exception while setting up
     * is printed and swallowed.
     */
    private static void initAdsNetwork(final Activity activity, String appFl) {
        try {
            Log.d(TAG, "initAdsNetwork");
            AdCenter.init(activity, appFl, 10, new RequestListener() {
                @Override
                public void onFinish(int i, String s) {
                    Log.d(TAG, "status=" + i);
                    AdCenter.setAdListener(new AdsListener() {
                        @Override
                        public void onDismissed(String s) {
                            Log.d(TAG, "onDismissed  " + s + " ");
                            // Dismissing the startup ad opens the more-apps screen on the main
                            // activity instance.
                            if (s.equals("start_app")) {
                                RemotesMoreApp.showMoreApp(FileExplorerActivity.getInstance());
                            }
                            // Closing the back_ads_exit ad returns to the main screen and marks
                            // that ad as no longer loaded.
                            if (s.equals("back_ads_exit")) {
                                BackAdsUtils.funBackBoosterToMain(FileExplorerActivity.getInstance());
                                isLoadedBackExitAds = false;
                            }
                            dismissDialog();

                            // clear leaves adsLoaded alone while iron is set, so it is dropped
                            // here instead. deleteAdsLoaded then empties the whole loaded set, not
                            // just s.
                            clear(s);
                            if (iron) {
                                iron_loaded = false;
                                deleteAdsLoaded(s);
                            }
                        }

                        @Override
                        public void onError(String s, String message) {
                            Log.d(TAG, "onError " + s + ": " + message);
                            // The error is recorded first so a later runAds sees it. If the ad was
                            // showing or waiting to run, the key is cleared and the dialog closed.
                            // If it was only preloading, just the loading mark goes, so a later
                            // loadAds can retry.
                            setAdsError(s);
                            if (isAdsShowing(s)) {
                                clear(s);
                                dismissDialog();
                            } else if (isAdsLoading(s) && isRunAds(s)) {
                                clear(s);
                                dismissDialog();
                            } else if (isAdsLoading(s)) {
                                deleteAdsLoading(s);
                            }
                        }

                        @Override
                        public void onLoaded(String s) {
                            Log.d(TAG, "onLoaded  " + s + " run ads=" + isRunAds(s) + " " + isAdsLoading(s));

                            if (iron) {
                                iron_loaded = true;
                            }
                            // The loaded mark is added before the loading mark is removed, so
                            // between the two lines the key counts as both.
                            setAdsLoaded(s);
                            deleteAdsLoading(s);
                            // The ad shows here only when the app already asked to run it. A
                            // preloaded key waits for a later runAds call instead.
                            if (isRunAds(s) && isShowads && !isAdsLoadAndRun(s)) {
                                showAds(mCurrentActivity, s);
                            }
                            if (s.equals("back_ads_exit")) {
                                isLoadedBackExitAds = true;
                            }
                        }

                        @Override
                        public void onStartLoad(String s) {
                            Log.e("", "onStartLoad " + s);
                        }

                        @Override
                        public void onAdOpened(String s) {
                            Log.e("", "onAdOpened " + s);
                            // The loading dialog is closed 2000 ms after the ad opens rather than
                            // at once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissDialog();
                                }
                            }, 2000);

                        }
                    });
                    // Read here, before any ad below is requested, so loadAds and clear see the
                    // right mode.
                    iron = AdCenter.isIron(activity);
                    // Only status 1 with ads enabled starts the startup ad. Any other status just
                    // closes the dialog that start opened.
                    if (i == 1 && isShowads) {
                        isDataLoaded = true;
                        boolean isShowMain = false;
                        // The startup ad runs only if the current activity's class name equals
                        // entry 0's, ignoring case. For example, with FileExplorerActivity in
                        // front, start_app is loaded and run.
                        if (listParamAds != null && listParamAds.get(0) != null) {
                            String myClassStr = mCurrentActivity.getClass().getName();
                            String[] strings = listParamAds.get(0);
                            if (myClassStr.equalsIgnoreCase(strings[1])) {
                                isShowMain = true;
                            }
                        }
                        if (param_startapp != null && isShowMain) {
                            // param_startapp is still set here, so both this call and the one
                            // inside loadAndRunads arm the 15000 ms timeout.
                            checkTimeRunning(param_startapp);
                            loadAndRunads(mCurrentActivity, param_startapp);
                            param_startapp = null;
                        } else {
                            dismissDialog();
                        }
                    } else {
                        dismissDialog();
                    }
                    // Runs for every init status, including failures.
                    getDataFlurry();
                }

                @Override
                public void onScreenCreated(Object activity) {
                    // changeScreen only arms a key. The matching onScreenStart call below loads
                    // and runs it.
                    if (activity instanceof Activity) {
                        mCurrentActivity = (Activity) activity;
                        Log.d(TAG, mCurrentActivity.toString());
                    }
                    changeScreen(activity);
                }

                @Override
                public void onUpdate(boolean b) {

                }

                @Override
                public void onScreenStart(Object screen) {
                    if (screen instanceof Activity) {
                        mCurrentActivity = (Activity) screen;
                    }
                    // Consumes the key armed by changeScreen and always resets the flag, so each
                    // arming triggers at most one load and run.
                    if (isloadAndShowAds && !param_current.equals("")) {
                        loadAds(mCurrentActivity, param_current);
                        runAds(mCurrentActivity, param_current);
                    }
                    isloadAndShowAds = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies remote config values read through AdCenter.getObjectFl into ConfigFlurry and shared
     * preferences. Each block has its own try, so one malformed value does not stop the rest.
     * Inside a block, a missing JSON key aborts the saves that follow it.
     */
    private static void getDataFlurry() {
        try {
            String config_ads = (String) AdCenter.getObjectFl(mCurrentActivity, "config_ads", 1);
            JSONObject jsonObject = new JSONObject(config_ads);
            String typeAds = jsonObject.getString("type_ads");
            String idBanner = jsonObject.getString("id_banner");
            String idNative = jsonObject.getString("id_native");
            Log.e(TAG, typeAds + " " + idBanner + " " + idNative);
            ConfigFlurry.setSharePreTypeAds(mCurrentActivity, typeAds);
            ConfigFlurry.setSharePreIdBanner(mCurrentActivity, idBanner);
            ConfigFlurry.setSharePreIdNative(mCurrentActivity, idNative);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            /*Get data Flurry*/
            String config_ads_new = (String) AdCenter.getObjectFl(mCurrentActivity, "config_ads_new", 1);
            JSONObject jsonObject = new JSONObject(config_ads_new);
            // Checked after parsing, so an empty value fails in the constructor and lands in the
            // catch.
            if (!config_ads_new.equals("")) {
                String idBannerAdmob = jsonObject.getString("id_banner_admob");
                String idNativeAdmob = jsonObject.getString("id_native_admob");
                String idBannerFb = jsonObject.getString("id_banner_fb");
                String idNativeFb = jsonObject.getString("id_native_fb");

                ConfigFlurry.setIdBannerAdmob(mCurrentActivity, idBannerAdmob);
                ConfigFlurry.setIdBannerFb(mCurrentActivity, idBannerFb);
                ConfigFlurry.setIdNativeAdmob(mCurrentActivity, idNativeAdmob);
                ConfigFlurry.setIdNativeFb(mCurrentActivity, idNativeFb);
                Log.e("AdsDebug", idBannerAdmob + " " + idNativeAdmob + " " + idBannerFb + " " + idNativeFb);
            } else {
                Log.e("AdsDebug", "No Param config_ads");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("AdsDebug", "get info ads exception: " + e.getMessage());
        }

        //Data More App
        String more_app = (String) AdCenter.getObjectFl(mCurrentActivity, "more_app", 1);
        // setDataMoreApp ignores an empty value or -1 and keeps what was stored before.
        setDataMoreApp(mCurrentActivity, more_app);

        //Notification
        try {
            String notifiContent = (String) AdCenter.getObjectFl(mCurrentActivity, "config_notifi", 1);
            // A value of -1 skips the whole notification block.
            if (!notifiContent.equals("-1")) {
                JSONObject jsonObjectNotifi = new JSONObject(notifiContent);
                int hour = Integer.parseInt(jsonObjectNotifi.getString("hour"));
                int minute = Integer.parseInt(jsonObjectNotifi.getString("minute"));

                boolean isOpenNotifi = Boolean.parseBoolean(jsonObjectNotifi.getString("is_show"));
                ConfigFlurry.setHour(mCurrentActivity, hour);
                ConfigFlurry.setMinute(mCurrentActivity, minute);
                ConfigFlurry.setOpenNotifi(mCurrentActivity, isOpenNotifi);
                Log.e(TAG, "Hour: " + hour + " minute " + minute + " isOpenNotifi " + isOpenNotifi);

                JSONArray listContentNotifi = jsonObjectNotifi.getJSONArray("notifi_content");
                int sizeContentNotifi = listContentNotifi.length();
                ConfigFlurry.setSizeListContentNotifi(mCurrentActivity, sizeContentNotifi);

                // Titles and texts are joined with a trailing comma each. For two entries titled A
                // and B the title string is "A,B,", and the count 2 is saved separately.
                StringBuilder stringBuilderTitle = new StringBuilder();
                StringBuilder stringBuilderText = new StringBuilder();

                for (int i = 0; i < sizeContentNotifi; i++) {
                    JSONObject content = listContentNotifi.getJSONObject(i);
                    String contentTitle = content.getString("content_title");
                    String contentText = content.getString("content_text");
                    stringBuilderTitle.append(contentTitle).append(",");

                    stringBuilderText.append(contentText).append(",");


                }
                Log.e("AdsDebug", stringBuilderTitle.toString() + " " + stringBuilderText.toString());
                ConfigFlurry.saveListContentNotifiTitle(mCurrentActivity, stringBuilderTitle.toString());
                ConfigFlurry.saveListContentNotifiText(mCurrentActivity, stringBuilderText.toString());
            } else {
                Log.e(TAG, "No param config_notifi");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "config notifi exception: " + e.getMessage());
        }

        //Json Version Name
        try {
            String jsonVersion = (String) AdCenter.getObjectFl(mCurrentActivity, "version_now", 1);
            // As with notifications, -1 skips saving the version and update-dialog flag.
            if (!jsonVersion.equals("-1")) {
                JSONObject js = new JSONObject(jsonVersion);
                String version = js.getString("version_name");
                boolean isOpen = js.getBoolean("isOpen");
                ConfigFlurry.setControlDialogUpdate(mCurrentActivity, isOpen);
                ConfigFlurry.setVersionNow(mCurrentActivity, version);
                Log.e(TAG, "version get:  " + version + " " + isOpen);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "get json version " + e.getMessage());
        }

    }

    /**
     * Fills nativeView with the "native" ad unless the purchase flag a is set.
     */
    public void createNative(Activity context, ViewGroup nativeView, NTBNListener nb) {
        if (!isBuy(context, "a")) {
            AdCenter.showNative("native", context, nativeView, nb);
        }
    }

    /**
     * Waits 1000 ms, then opens FileExplorerActivity and finishes the given activity.
     */
    private static void intentToMain(final Activity activity) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(activity, FileExplorerActivity.class);

                activity.startActivity(i);
                activity.finish();

            }
        }, 1000);
    }


    // mark the ads registered for this screen to be loaded and shown when it starts
    public static void changeScreen(Object screen) {
        // Turns off the transition animation for every activity routed here, whether or not it has
        // an ad.
        try {
            if (screen instanceof Activity) {
                ((Activity) screen).overridePendingTransition(0, 0);
            }
            String myClassStr = screen.getClass().getName();
            // Does nothing before start has built the table, or while offline.
            if (listParamAds == null) return;
            if (!isNetworkAvailable(mCurrentActivity)) return;
            // The first entry the iterator reaches whose class name matches (ignoring case) is
            // used, and the method returns there.
            Iterator<?> i = listParamAds.entrySet().iterator();
            while (i.hasNext()) {
                @SuppressWarnings("rawtypes")
                Map.Entry entry = (Map.Entry) i.next();
                try {

                    if (myClassStr.equalsIgnoreCase(((String[]) entry.getValue())[1])) {

                        // Entry 0 is armed only if init has not finished and no startup ad is
                        // pending. In that case its key also becomes param_startapp, which gives
                        // it the 15000 ms timeout.
                        if (((Integer) entry.getKey()) == 0) {
                            if (isDataLoaded) {
                                return;
                            } else if (param_startapp != null) {
                                return;
                            } else if (param_startapp == null) {
                                param_startapp = listParamAds.get(0)[0];
                            }
                        }

                        Log.d(TAG, " entry" + ((String[]) entry.getValue())[0] + " ");
                        isloadAndShowAds = true;
                        param_current = ((String[]) entry.getValue())[0];
                        return;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private static boolean isloadAndShowAds = false;
    private static String param_current = "";

    /**
     * Entry point. Builds the key table, reads the purchase flag and, when online, shows the
     * loading dialog and starts AdCenter. Offline, nothing is initialised and no callback will
     * ever arrive.
     */
    public static void start(final Activity mActivity, String appFl) {
        Log.d(TAG, "START");
        mCurrentActivity = mActivity;
        // The table is rebuilt on every call, replacing any earlier one.
        listParamAds = new HashMap<>();

        listParamAds.put(0, new String[]{"start_app", "com.dalnovan.filemanager.pop.view.FileExplorerActivity"});
        listParamAds.put(1, new String[]{"start_app1", "com.dalnovan.filemanager.ui.navigation.MultiWindowActivity"});
        listParamAds.put(2, new String[]{"start_app2", "com.dalnovan.filemanager.pop.app.DefaultWindowSetting"});
        listParamAds.put(3, new String[]{"start_app3", "com.appsinnova.undroid.keepclean.ui.cpu.CPUDetailActivity"});
        listParamAds.put(4, new String[]{"start_app4", "com.appsinnova.udnroid.keepclean.ui.game.GameAccelerateActivity"});
        listParamAds.put(5, new String[]{"start_app5", "com.appsinnova.undroid.keepclean.ui.accelerate.AccelerateDetailActivity"});
        listParamAds.put(6, new String[]{"start_app6", "com.appsinnova.undroid.keepclean.ui.imageclean.GalleryListActivity"});
        listParamAds.put(7, new String[]{"start_app7", "com.appsinnova.undroid.keepclean.ui.battery.BatteryScanAndListActivity"});
        listParamAds.put(8, new String[]{"start_app8", "com.appsinnova.undroid.keepclean.ui.game.GameAccelerateActivity"});

        // Read once here. Later purchases change it only through setBilling's clearing, not this
        // flag.
        isShowads = !isBuy(mActivity, "a");
        AdSettings.addTestDevice(hased_id);
        isDataLoaded = false;
        if (isNetworkAvailable(mCurrentActivity)) {
            if (isShowads) {
                if (listParamAds.get(0) != null && param_startapp == null) {
                    param_startapp = listParamAds.get(0)[0];
                }
                // With entry 0 always present, this holds whenever ads are enabled, so the dialog
                // opens before init answers. onFinish later closes it or hands it to the startup
                // ad.
                if (param_startapp != null || listParamAds.get(0) != null) {
                    showDialog(mCurrentActivity);
                }
            }

            initAdsNetwork(mActivity, appFl);
        }

    }


    // load and show ads now
    public static void loadAndRunads(Activity activity, String param) {
        // When ads are off or there is no network, the key's state is cleared and any dialog
        // closed so nothing waits on it.
        mCurrentActivity = activity;

        if (!isShowads || !isNetworkAvailable(activity)) {
            clear(param);
            dismissDialog();
            return;
        }
        // A key already loading is left alone, so repeated calls do not restart the dialog or the
        // timeout.
        if (!isAdsLoading(param)) {
            showDialog(activity);
            setRunAds(param);
            setAdsLoadAndRun(param);
            loadAndShowAds(activity, param);
            checkTimeRunning(param);
        }
    }

    /**
     * Marks the key as loading before calling AdCenter, so a call that re-enters during the
     * request skips it.
     */
    private static void loadAndShowAds(Activity activity, String param) {
        try {
            Log.d(TAG, param + " " + isAdsLoaded(param) + " " + isAdsLoading(param) + " " + isShowads);
            if (!isAdsLoaded(param) && !isAdsLoading(param) && isShowads) {
                setAdsLoading(param);
                AdCenter.loadAndShow(activity, param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the marked key once. Duplicates are avoided by the indexOf check, so one delete
     * removes it fully.
     */
    private static void setAdsLoadAndRun(String param) {
        try {
            if (loadandrunads.indexOf(mark(param)) == -1) {
                loadandrunads.append(mark(param));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isAdsLoadAndRun(String param) {
        return loadandrunads.indexOf(mark(param)) != -1;
    }

    private static void deleteLoadAndRunAds(String param) {
        try {
            int offset = loadandrunads.indexOf(mark(param));
            if (offset < 0) {
                return;
            }
            loadandrunads.delete(offset, offset + mark(param).length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // run ads now
    public static void runAds(Activity activity, String param) {
        // The run mark is set first, so if the ad is still loading, onLoaded will show it on
        // arrival.
        mCurrentActivity = activity;
        setRunAds(param);
        Log.d(TAG, "start runAds " + isAdsLoaded(param) + " " + isAdsLoading(param) + " " + activity.toString());
        if (isAdsLoaded(param) && isShowads && isNetworkAvailable(activity)) {
            Log.d(TAG, "start runAds1 " + isAdsLoaded(param) + " " + isAdsLoading(param) + " " + activity.toString());
            showAds(activity, param);
            Log.d(TAG, "runAds ok");
        } else {
            // On a recorded error the dialog closes. Outside iron mode the key's state is wiped so
            // a later request starts fresh.
            if (isAdsError(param)) {
                if (!iron) {
                    clear(param);
                }
                dismissDialog();
            } else if (isAdsLoading(param) && isNetworkAvailable(activity)) {
                checkTimeRunning(param);

                if (isNetworkAvailable(activity) && isShowads) {
                    Log.d(TAG, "loading now");
                    showDialog(activity);
                }
            } else {
                // Neither loaded, failed nor loading, so there is nothing to wait for: the key is
                // cleared and the dialog closed.
                clear(param);
                dismissDialog();
            }

        }
    }

    /**
     * Shows the iron_banner unit into the layout named native_banner, unless the purchase flag a
     * is set.
     */
    public static void setBanner(Activity activity) {
        if (!isBuy(activity, "a")) {
            AdCenter.showBanner("iron_banner", activity, "native_banner", null);
        }
    }

    /**
     * Same as above, but looks the native_banner layout up inside the given view; that view must
     * be a RelativeLayout.
     */
    public static void setBanner(Activity activity, View view) {
        if (!isBuy(activity, "a")) {
            AdCenter.showBanner("iron_banner", activity, (RelativeLayout) view.findViewById(ToolsAll.findViewId(activity, "native_banner")), null);
        }
    }

    /**
     * Reads boolean key bb from the pref_a preferences, which is false when it has never been
     * written.
     */
    public static boolean isBuy(Context context, String bb) {
        SharedPreferences pref = context.getSharedPreferences("pref_a", Context.MODE_PRIVATE);
        return pref.getBoolean(bb, false);
    }

    private static void setBuy(Context context, String bb, boolean isBuy) {
        SharedPreferences pref = context.getSharedPreferences("pref_a", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(bb, isBuy);
        editor.apply();
    }

    /**
     * Acts only on true. It empties the ad state sets, turns AdCenter ads off and stores flag a,
     * so isBuy and the next start see the purchase. False changes nothing.
     */
    public static void setBilling(Context context, boolean isBuy) {
        if (isBuy) {
            clearAll();
            AdCenter.setEnableAds(false);
            setBuy(context, "a", isBuy);
        }
    }

    /**
     * Shows the loading dialog on the given activity unless it is null, finishing or the purchase
     * flag is set. A dialog already showing for the current activity is kept; any other one is
     * cancelled and rebuilt for this activity.
     */
    public static void showDialog(Activity activity) {
        Log.d(TAG, "showDialog 1" + (activity != null && activity.isFinishing()));
        try {
            if (activity == null) return;
            if (activity.isFinishing()) return;
            try {
                if (isBuy(activity, "a")) return;

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mDialog != null) {
                if (mDialog.isShowing() && activity.equals(mCurrentActivity)) return;
                mDialog.cancel();
                mDialog.dismiss();
                mDialog = null;
                Log.d(TAG, "showDialog remove");
            }
            Log.d(TAG, "showDialog 2");
            // The dialog is sized from the display. For 1080 by 1920 pixels, 0.97 and 0.93 give
            // 1047 by 1785 after truncation.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            mDialog = new Dialog(activity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            RelativeLayout rltContent = new RelativeLayout(activity);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor("#EFF0F1"));
            gd.setCornerRadius(10);
            gd.setStroke(2, Color.WHITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rltContent.setBackground(gd);
            }

            mDialog.setContentView(rltContent);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            lp.copyFrom(mDialog.getWindow().getAttributes());

            lp.width = (int) (displayMetrics.widthPixels * 0.97);

            lp.height = (int) (displayMetrics.heightPixels * 0.93);
            mDialog.getWindow().setAttributes(lp);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            mDialog.getWindow().setLayout((int) (displayMetrics.widthPixels * 0.97), (int) (displayMetrics.heightPixels * 0.93));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(150, 150);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            ProgressBar proBar = new ProgressBar(activity);
            // The progress bar needs an id so the text below can be placed with the BELOW rule.
            if (Build.VERSION.SDK_INT >= 17) {
                proBar.setId(View.generateViewId());
            } else {
                proBar.setId(ViewCompat.generateViewId());
            }
            proBar.setLayoutParams(params);
            rltContent.addView(proBar);

            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.BELOW, proBar.getId());

            TextView txtDes = new TextView(activity);
            txtDes.setText("Ads Loading...");
            txtDes.setLayoutParams(params);
            rltContent.addView(txtDes);

            // Back presses and outside taps cannot close it; only dismissDialog does.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            // show is posted to the UI thread, so callers on other threads can build the dialog.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "showDialog 3");
                    mDialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing unless a dialog is showing. The dismissal runs in a task's onPostExecute, which
     * AsyncTask runs on the main thread.
     */
    public static void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            if (mDismissTask != null) {
                if (!mDismissTask.isCancelled()) {
                    mDismissTask.cancel(true);
                }
                mDismissTask = null;
            }
            mDismissTask = new DismissTask();
            mDismissTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Has no background work. It exists so that dismiss happens on the main thread, after the
     * visibility check is made again.
     */
    private static class DismissTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void[] objects) {
            return null;
        }

        @Override
        protected void onPostExecute(Void o) {
            super.onPostExecute(o);
            try {
                if (mDialog != null && mDialog.isShowing()) {
                    Log.d(TAG, "DissmissDialog");
                    mDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refuses a key already marked as showing, a null activity or disabled ads; in those cases the
     * key is cleared and the dialog closed. Otherwise it shows the ad and marks it, so a second
     * call for the same key clears instead of showing twice.
     */
    public static void showAds(Activity activity, String param) {
        Log.d(TAG, "show ads " + param+" "+isAdsShowing(param)+" "+isShowads+" "+(activity != null && activity.isFinishing()));
        if (isAdsShowing(param) || activity == null || !isShowads) {
            clear(param);
            dismissDialog();
        } else {
            Log.d(TAG, "show ads1 " + param);
            AdCenter.showAds(activity, param);
            setAdsShowing(param);
        }
    }

    /**
     * Preloads a key without showing it. Nothing is requested while the key is loading, ads are
     * off or the device is offline.
     */
    public static void loadAds(Activity activity, String param) {
        try {
            Log.d(TAG, "start loadAds: " + param + " " + isAdsLoaded(param) + " " + isAdsLoading(param) + " " + isShowads+" "+iron);

            // A loaded key is requested again only in iron mode after an iron load. For example,
            // iron true and iron_loaded true allow a reload even though start_app is in adsLoaded.
            if ((!isAdsLoaded(param) || (iron && iron_loaded)) && !isAdsLoading(param) && isShowads && isNetworkAvailable(activity)) {
                Log.d(TAG, "start loadAds1: " + param + " " + isAdsLoaded(param) + " " + isAdsLoading(param) + " " + isShowads);
                setAdsLoading(param);
                AdCenter.loadAds(activity, param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setRunAds(String param) {
        try {
            if (runAds.indexOf(mark(param)) == -1) {
                runAds.append(mark(param));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setAdsLoaded(String param) {
        try {
            if (adsLoaded.indexOf(mark(param)) == -1) {
                adsLoaded.append(mark(param));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setAdsError(String param) {
        try {
            if (adsError.indexOf(mark(param)) == -1) {
                adsError.append(mark(param));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setAdsShowing(String param) {
        try {
            if (adsShowed.indexOf(mark(param)) == -1) {
                adsShowed.append(mark(param));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setAdsLoading(String param) {
        if (adsLoading.indexOf(mark(param)) == -1) {
            adsLoading.append(mark(param));
        }
    }

    private static boolean isAdsLoaded(String param) {
        return adsLoaded.indexOf(mark(param)) != -1;
    }

    private static boolean isAdsError(String param) {
        boolean result = false;
        try {
            result = adsError.indexOf(mark(param)) != -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static boolean isAdsLoading(String param) {
        return adsLoading.indexOf(mark(param)) != -1;
    }

    private static boolean isRunAds(String param) {
        return runAds.indexOf(mark(param)) != -1;
    }

    /**
     * With iron set this empties every loaded key, not just param. Otherwise only the first span
     * for param is cut.
     */
    private static void deleteAdsLoaded(String param) {
        try {
            if (iron) {
                adsLoaded.setLength(0);
            } else {
                int offset = adsLoaded.indexOf(mark(param));
                if (offset < 0) {
                    return;
                }
                adsLoaded.delete(offset, offset + mark(param).length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void deleteRunAds(String param) {
        try {
            int offset = runAds.indexOf(mark(param));
            if (offset < 0) {
                return;
            }
            runAds.delete(offset, offset + mark(param).length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Arms the single timeout for param: 10000 ms, or 15000 ms for the pending startup key. Only
     * one timeout is pending at a time, so a call for another key replaces the earlier one.
     */
    private static void checkTimeRunning(final String param) {
        try {
            // Removing the old runnable before building the new one keeps at most one timeout
            // queued on the handler.
            if (handler != null && mRunnable != null) {
                handler.removeCallbacks(mRunnable);
                mRunnable = null;
            }
            int milisecond = 10000;
            if (param_startapp != null && param.equals(param_startapp)) {
                milisecond = 15000;
            }
            mRunnable = new Runnable() {
                public void run() {
                    if (mCurrentActivity == null) return;
                    // Fires only while the ad was requested to run, or was started through
                    // loadAndRunads, and has not loaded. In either case its state is cleared and
                    // the loading dialog is closed.
                    if ((isRunAds(param) || isAdsLoadAndRun(param)) && !isAdsLoaded(param)) {

                        Log.d(TAG, "Timeout: " + param);
                        // A startup ad that times out still leads to the more-apps screen, just as
                        // its dismissal does.
                        if (param.equals("start_app")) {
                            RemotesMoreApp.showMoreApp(FileExplorerActivity.getInstance());
                        }
                        clear(param);
                        dismissDialog();
                    }
                }
            };
            if (handler != null) {
                handler.postDelayed(mRunnable, milisecond);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the loaded, error, loading and run sets. The showed and load-and-run sets are left
     * as they are.
     */
    private static void clearAll() {
        try {
            if (adsLoaded != null) {
                adsLoaded.setLength(0);
            }
            if (adsError != null) {
                adsError.setLength(0);
            }
            if (adsLoading != null) {
                adsLoading.setLength(0);
            }
            if (runAds != null) {
                runAds.setLength(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes param from every state set so a later request starts from scratch. In iron mode the
     * loaded mark is kept; onDismissed drops it instead.
     */
    public static void clear(String param) {
        if (!iron) {
            deleteAdsLoaded(param);
        }

        deleteAdsError(param);
        deleteAdsLoading(param);
        deleteAdsShowing(param);
        deleteRunAds(param);
        deleteLoadAndRunAds(param);
    }

    private static void deleteAdsShowing(String param) {
        try {
            int offset = adsShowed.indexOf(mark(param));
            if (offset < 0) {
                return;
            }
            adsShowed.delete(offset, offset + mark(param).length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteAdsError(String param) {
        try {
            int offset = adsError.indexOf(mark(param));
            if (offset < 0) {
                return;
            }
            adsError.delete(offset, offset + mark(param).length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteAdsLoading(String param) {
        try {
            int offset = adsLoading.indexOf(mark(param));
            if (offset < 0) {
                return;
            }
            adsLoading.delete(offset, offset + mark(param).length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isAdsShowing(String param) {
        return adsShowed.indexOf(mark(param)) != -1;
    }

    /**
     * Wraps the key in angle brackets so one key never matches inside another. In
     * "<start_app1><start_app>", indexOf("<start_app>") finds 12, not 0, and a delete cuts 11
     * characters from there.
     */
    private static String mark(String param) {
        return "<" + param + ">";
    }

    /**
     * True only when there is an active network and it reports connected; a missing
     * ConnectivityManager counts as offline.
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (cm != null) activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Stores data under DATA_MORE_APP in preferences named after the package. commit writes before
     * returning, and empty or -1 input leaves the stored value untouched.
     */
    public static void setDataMoreApp(Activity activity, String data) {
        if (data.equals("") || data.equals("-1")) {
            Log.e("AdsDebug", "data more app null");
        } else {
            SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit();
            editor.putString("DATA_MORE_APP", data);
            editor.commit();
        }
    }

    /**
     * Returns the stored more-apps data, or an empty string if none has been saved.
     */
    public static String getDataMoreApp(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("DATA_MORE_APP", "");
    }
}
