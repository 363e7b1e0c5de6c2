/*
 * Process-wide singleton that decides whether a newly created or modified file raises a floating
 * window, a notification-bar alert, or both. The constructor loads the channel switches and
 * per-type maps from AppSettings2, then registers a FileScanManager listener. Each scan event is
 * filtered by the global switch, the channel's type map and, for modifications, the guide flags
 * before it reaches FloatingWindowManager or NewFileNotifier. The remote loader and the guide
 * scenes change this state through the setters and enable methods, which also persist choices.
 * reportDaily sends counter-limited analytics.
 */
package managerfile;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.utils.AppUtils;
import com.dalnovan.filemanager.pop.utils.PopupPermissionChecker;
import com.dalnovan.filemanager.pop.utils.ScreenUtils;
import com.dalnovan.filemanager.pop.view.AppInfo;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.floatingwindows.FloatingWindowManager;
import com.dalnovan.filemanager.util.BackgroundExecutor;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.Logger;
import com.dalnovan.filemanager.util.PrefCounter;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浮窗管理
 */
public class NewFileNotifyManager {

    private static volatile NewFileNotifyManager instance;

    /**
     * Global switch read by both scan callbacks, both show paths and shouldShowGuide.
     */
    private boolean enabled;

    /**
     * These flags gate modification alerts: files without a source need guideDismissed, and files
     * with a source need guideEnabled.
     */
    private boolean guideEnabled;
    private boolean guideDismissed;

    /**
     * Alerts read these in-memory copies, not the stored settings. They are loaded once in init
     * and later changed by the setters.
     */
    private boolean floatingEnabled;
    private boolean notifyBarEnabled;

    /**
     * Read by reportDaily. Each report block runs only while its counter is below 1.
     */
    private PrefCounter keepAliveOnce;      // 活跃
    private PrefCounter floatOpenedOnce;    // 新文件引导
    private PrefCounter splashAdOnce;       // 开屏广告
    private PrefCounter dailyReportOnce;

    private boolean initialized;


    /**
     * Hours that must pass after the stored open time before a floating window may show. For
     * example, 24 hours needs a gap over 86,400,000 ms; 0 lets any later time pass.
     */
    private int timeoutHours;

    /**
     * A type never put reads as false, so an unknown type id never raises an alert.
     */
    private SparseBooleanArray newFileTypesFloat = new SparseBooleanArray();
    private SparseBooleanArray newFileTypesNotify = new SparseBooleanArray();

    /**
     * One static callback fired by notifyListener. While it is null, notifyListener does nothing.
     */
    private static Callback listener;

    public static NewFileNotifyManager getInstance() {
        if (instance == null) {
            synchronized (NewFileNotifyManager.class) {
                if (instance == null) {
                    instance = new NewFileNotifyManager();
                }
            }
        }
        return instance;
    }

    /**
     * 仅保证此类实例被初始化，无其它实际操作
     */
    public static void ensureInitialized() {
        getInstance();
    }

    /**
     * init runs first, so the switches and type maps are loaded before the scan listener is
     * registered.
     */
    private NewFileNotifyManager() {
        init();
        registerLogListener();
    }

    private void init() {
        // After the fourteen-day span, the float switch is stored as off if
        // key_new_file_notify_setting was never written. This happens before the switch is read
        // below.
        if (isTwoWeeksPassed()) {
            if (!AppSettings2.getInstance().contains("key_new_file_notify_setting")) {
                AppSettings2.getInstance().setNewFileFloatEnabled(false);
            }
        }

        // Defaults until the remote config arrives: alerts are on globally, modification alerts
        // are off, and there is no timeout.
        enabled = true;
        guideEnabled = false;
        guideDismissed = false;
        initialized = false;
        timeoutHours = 0;
        floatingEnabled = AppSettings2.getInstance().isNewFileFloatEnabled();
        notifyBarEnabled = AppSettings2.getInstance().isNewFileNotificationEnabled();

        loadFloatTypes();

        keepAliveOnce = new PrefCounter("keep_alive", 6);
        floatOpenedOnce = new PrefCounter("new_file_float_opened");
        splashAdOnce = new PrefCounter("splash_ad_opened");
        dailyReportOnce = new PrefCounter("daily_report");

        loadNotifyTypes();
    }

    private void registerLogListener() {
        // Directory time recording and the SD-card refresh run for every created file, even when
        // alerts are off.
        FileScanManager.getInstance().addListener(new ScanListener() {
            @Override
            public void onFileCreated(ScanResult scanResult) {
                FileTimeRecorder.getInstance().recordTime(scanResult.getDirectory(), System.currentTimeMillis());

                if (isEnabled()) {
                    // A missing or empty new_file_apk_from_setting set allows any source.
                    // Otherwise only listed sources raise a floating window. The notification bar
                    // ignores this source filter.
                    boolean fromRequiredApp = true;
                    Set<String> setting = AppSettings2.getInstance().getStringSet("new_file_apk_from_setting");
                    if (setting != null && setting.size() > 0) {
                        fromRequiredApp = setting.contains(scanResult.getSource());
                    }

                    if (fromRequiredApp && isNewFileTypeFloat(scanResult.getType())) {
                        Logger.e("--newFile--", "onCreateLog:" + scanResult.getDescription());
                        floatOnCreate(scanResult, isCameraFile(scanResult));
                    }

                    if (isNewFileTypeNotify(scanResult.getType())) {
                        Logger.e("--newFile--", "onCreateLog:" + scanResult.getDescription());
                        notifyOnCreate(scanResult, isCameraFile(scanResult));
                    }

                }

                SdCardNotificationManager.getInstance().refreshIfEnabled();

            }

            @Override
            public void onFileModified(ScanResult scanResult) {

                // If a float-eligible file fails its guide check, the return exits the whole
                // callback. The notification branch and the SD-card refresh below are then skipped
                // as well.
                if (isEnabled() && isNewFileTypeFloat(scanResult.getType())) {
                    if (TextUtils.isEmpty(scanResult.getSource())) {
                        if (!isGuideDismissed()) {
                            return;
                        }
                    } else {
                        if (!isGuideEnabled()) {
                            return;
                        }
                    }
                    Logger.e("--newFile--", "onModifyLog:" + scanResult.getDescription());
                    floatOnModify(scanResult, isCameraFile(scanResult));
                }

                if (isEnabled() && isNewFileTypeNotify(scanResult.getType())) {
                    if (TextUtils.isEmpty(scanResult.getSource())) {
                        if (!isGuideDismissed()) {
                            return;
                        }
                    } else {
                        if (!isGuideEnabled()) {
                            return;
                        }
                    }
                    Logger.e("--newFile--", "onModifyLog:" + scanResult.getDescription());
                    notifyOnModify(scanResult, isCameraFile(scanResult));
                }
                SdCardNotificationManager.getInstance().refreshIfEnabled();
            }

        });
    }

    /**
     * Each block runs while its counter is below 1 and then increments it. The splash counter is
     * incremented before its 2000 ms delayed post, so a second call within that delay does not
     * queue another post.
     */
    public void reportDaily() {
        if (keepAliveOnce.getCount() < 1) {
            reportKeepAlive();
            reportGoogleChannel();
            reportDeviceInfo();
            keepAliveOnce.increment();
        }
        if (floatOpenedOnce.getCount() < 1) {
            reportGuideEvent();
            floatOpenedOnce.increment();
        }
        if (splashAdOnce.getCount() < 1) {
            splashAdOnce.increment();
            CommonUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportSplashOpen();
                    reportSplashChannel();
                }
            }, 2000);
        }
        if (dailyReportOnce.getCount() < 1) {
            // Root access and premium status are each sent as 1 or 0 in separate events.
            boolean isSUAccess = AppSettings.getInstance().isRootAccess();
            try {
                JSONObject params = new JSONObject();
                params.put("su", isSUAccess ? 1 : 0);
                StatisticsManager.getInstance().logEvent("esuen", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // premium
            boolean premium = PurchaseManager.getInstance().isPremium();
            try {
                JSONObject params = new JSONObject();
                params.put("premium", premium ? 1 : 0);
                StatisticsManager.getInstance().logEvent("prstre", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dailyReportOnce.increment();
        }
    }

    private void reportKeepAlive() {
        StatisticsManager.getInstance().logRealtimeEvent("act6", "keepalive_daily");
    }

    private void reportGoogleChannel() {
        if (AppUtils.isAppInstalled("com.android.vending")
                && AppInfo.market.equals("Market")
                && AppInfo.channel.equals("")) {
            StatisticsManager.getInstance().logEventValue("google_online_channel", "online");
        }
    }

    /**
     * Type code 0 marks a created file and 1 a modified one. These are passed to
     * FloatingWindowManager, while showNotification does not use them.
     */
    private void floatOnCreate(ScanResult scanResult, boolean isCamera) {
        showFloatingWindow(scanResult, 0, isCamera);
    }

    private void floatOnModify(ScanResult scanResult, boolean isCamera) {
        showFloatingWindow(scanResult, 1, isCamera);
    }
    private void notifyOnCreate(ScanResult scanResult, boolean isCamera) {
        showNotification(scanResult, 0, isCamera);
    }

    private void notifyOnModify(ScanResult scanResult, boolean isCamera) {
        showNotification(scanResult, 1, isCamera);
    }

    /**
     * A window shows only when the item has a path, the global and floating switches are on, and
     * more than timeoutHours have passed since the stored open time. The show call itself is
     * posted to the main handler.
     */
    private void showFloatingWindow(final ScanResult item, final int type, final boolean isCamera) {
        long openDate = AppSettings2.getInstance().getNewFileNotifyOpenTime();
        long nowDate = System.currentTimeMillis();
        if (item != null && !TextUtils.isEmpty(item.getPath())
                && enabled && floatingEnabled && (nowDate - openDate) > timeoutHours * 3600 * 1000) {
            CommonUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    FloatingWindowManager.getInstance().show(item, type, isCamera);
                }
            });
        }
    }

    /**
     * The notification bar has no timeout check and uses only the global and notification
     * switches.
     */
    private void showNotification(ScanResult scanResult, int type, final boolean isCamera) {
        if (scanResult != null && !TextUtils.isEmpty(scanResult.getPath()) && enabled && notifyBarEnabled) {
            NewFileNotifier.getInstance().show(scanResult, isCamera);
        }
    }

    /**
     * Returns true only when the source contains "DCIM" or "Screenshots" and the type is 1; a null
     * source gives false. For example, source "/DCIM/Camera" returns true with type 1 and false
     * with type 3.
     */
    public static boolean isCameraFile(ScanResult scanResult) {
        String[] list = new String[]{"DCIM", "Screenshots"};
        for (String path : list) {
            String src = scanResult.getSource();
            if (src != null && src.contains(path)) {
                return scanResult.getType() == 1;
            }
        }
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置全局生效、失效
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 浮窗开关
     */
    public void setFloatingEnabled(boolean enabled) {
        // Passing true for notifyReceivers makes this also post enable or disable to
        // FloatingWindowManager.
        applyFloatingEnabled(enabled, true);
    }

    /**
     * Changes only the in-memory switch; enableNotifyBar persists it as well.
     */
    public void setNotifyBarEnabled(boolean enabled) {
        this.notifyBarEnabled = enabled;
    }

    public boolean isGuideEnabled() {
        return guideEnabled;
    }

    public void setGuideEnabled(boolean guideEnabled) {
        this.guideEnabled = guideEnabled;
    }

    public boolean isGuideDismissed() {
        return guideDismissed;
    }

    public void setGuideDismissed(boolean guideDismissed) {
        this.guideDismissed = guideDismissed;
    }

    /**
     * Reads false for any type id that was never put, for example 0 or 7.
     */
    public boolean isNewFileTypeFloat(int type) {
        return newFileTypesFloat.get(type);
    }

    public boolean isNewFileTypeNotify(int type) {
        return newFileTypesNotify.get(type);
    }

    public void setTimeoutHours(int hours) {
        this.timeoutHours = hours;
    }

    /**
     * Stored strings map to type ids by list position: index 0 to 1, 2 to 2, 1 to 3, 4 to 4, 5 to
     * 5 and 3 to 6. With the built-in list, a stored set of {"apk"} enables only type 6. A missing
     * set enables all six types, while an empty set disables them all.
     */
    public void loadFloatTypes() {
        String[] defaultList;
        try {
            defaultList = FileExplorerApplication.getInstance().getResources().getStringArray(R.array.new_file_type_values);
        } catch (Exception e) {
            e.printStackTrace();
            defaultList = new String[]{"img", "vid", "mus", "apk", "doc", "zip"};
        }


        Set<String> set = AppSettings2.getInstance().getStringSet("new_file_notify_setting");
        // keys: 1 image, 2 audio, 3 video, 4 text, 5 zip, 6 apk
        if (set == null) {
            newFileTypesFloat.put(1, true);
            newFileTypesFloat.put(2, true);
            newFileTypesFloat.put(3, true);
            newFileTypesFloat.put(4, true);
            newFileTypesFloat.put(5, true);
            newFileTypesFloat.put(6, true);
        } else {
            newFileTypesFloat.put(1, set.contains(defaultList[0]));
            newFileTypesFloat.put(2, set.contains(defaultList[2]));
            newFileTypesFloat.put(3, set.contains(defaultList[1]));
            newFileTypesFloat.put(4, set.contains(defaultList[4]));
            newFileTypesFloat.put(5, set.contains(defaultList[5]));
            newFileTypesFloat.put(6, set.contains(defaultList[3]));
        }

        Logger.e("NewFileNotify", "image: " + newFileTypesFloat.get(1)
                + ", audio: " + newFileTypesFloat.get(2)
                + ", video: " + newFileTypesFloat.get(3)
                + ", text: " + newFileTypesFloat.get(4)
                + ", zip: " + newFileTypesFloat.get(5)
                + ", apk: " + newFileTypesFloat.get(6));
    }

    /**
     * Uses the same positional mapping as loadFloatTypes for the notification-bar set. With the
     * built-in list, a stored set of {"img"} enables only type 1.
     */
    public void loadNotifyTypes() {
        String[] defaultList;
        try {
            defaultList = FileExplorerApplication.getInstance().getResources().getStringArray(R.array.new_file_type_values);
        } catch (Exception e) {
            e.printStackTrace();
            defaultList = new String[]{"img", "vid", "mus", "apk", "doc", "zip"};
        }


        Set<String> set = AppSettings2.getInstance().getStringSet("new_file_notificationbar_setting");
        if (set == null) {
            newFileTypesNotify.put(1, true);
            newFileTypesNotify.put(2, true);
            newFileTypesNotify.put(3, true);
            newFileTypesNotify.put(4, true);
            newFileTypesNotify.put(5, true);
            newFileTypesNotify.put(6, true);
        } else {
            newFileTypesNotify.put(1, set.contains(defaultList[0]));
            newFileTypesNotify.put(2, set.contains(defaultList[2]));
            newFileTypesNotify.put(3, set.contains(defaultList[1]));
            newFileTypesNotify.put(4, set.contains(defaultList[4]));
            newFileTypesNotify.put(5, set.contains(defaultList[5]));
            newFileTypesNotify.put(6, set.contains(defaultList[3]));
        }

        Logger.e("NewFileNotify", "image: " + newFileTypesNotify.get(1)
                + ", audio: " + newFileTypesNotify.get(2)
                + ", video: " + newFileTypesNotify.get(3)
                + ", text: " + newFileTypesNotify.get(4)
                + ", zip: " + newFileTypesNotify.get(5)
                + ", apk: " + newFileTypesNotify.get(6));
    }

    /**
     * Fourteen days is 1,209,600,000 ms, which still fits in an int.
     */
    public boolean isTwoWeeksPassed() {
        return PopupPermissionChecker.isTimeElapsed(14 * 24 * 60 * 60 * 1000);
    }

    /**
     * Persists the switch and the open time, clears the timeout, then applies the switch and posts
     * it to FloatingWindowManager. When enabling, applyFloatingSetup repeats those steps and also
     * notifies the listener.
     */
    public void enableFloatingWindow(boolean enable) {
        AppSettings2.getInstance().setNewFileFloatEnabled(enable);  // 开浮窗
        AppSettings2.getInstance().saveNewFileNotifyOpenTime();
        setTimeoutHours(0);     // 设置超时
        setFloatingEnabled(enable);  // 生效
        if (enable) {
            applyFloatingSetup();
        }
    }

    /**
     * This also rewrites the shared notify open time, which restarts the floating window's timeout
     * clock. The listener is told only when enabling.
     */
    public void enableNotifyBar(boolean enable) {
        AppSettings2.getInstance().setNewFileNotificationEnabled(enable); // 开notify
        AppSettings2.getInstance().saveNewFileNotifyOpenTime();
        AppSettings2.getInstance().saveNewFileNotificationOpenTime();
        setNotifyBarEnabled(enable);
        if (enable) {
            notifyListener();
        }
    }

    /**
     * The guide is wanted only outside blocked restricted mode, with the global switch on, the
     * stored float switch off and no user-made setting. The stored notification switch is not
     * checked here.
     */
    public boolean shouldShowGuide() {
        if (FileExplorerApplication.getInstance().restrictedMode && !AppSettings.getInstance().isRestrictedModeAllowed()) {
            return false;
        }
        if (!getInstance().isEnabled()) {
            return false;
        }
        if (AppSettings2.getInstance().isNewFileFloatEnabled()) {
            // 浮窗已开启
            return false;
        }
        if (AppSettings2.getInstance().isNewFileNotifyUserSet()) {
            return false;
        }
        return true;
    }

    /**
     * Turns floating alerts on with no timeout, both in storage and in memory, then notifies the
     * listener.
     */
    public void applyFloatingSetup() {
        AppSettings2.getInstance().saveNewFileNotifyOpenTime();
        AppSettings2.getInstance().setNewFileFloatEnabled(true);  // 开浮窗
        getInstance().setTimeoutHours(0);     // 设置超时
        getInstance().setFloatingEnabled(true);  // 生效
        notifyListener();

    }

    public synchronized void notifyListener() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    public static interface Callback {
        public void onChanged();
    }

    /**
     * openType is "2" when both channels are on, "1" for float only and "0" for notification only.
     * With both off, no openType is sent. In that case eventValue tells whether the user chose the
     * setting or whether the last config fetch stored success.
     */
    private void reportGuideEvent() {
        boolean isFloatingOn = AppSettings2.getInstance().isNewFileFloatEnabled();
        boolean isNotificationOn = AppSettings2.getInstance().isNewFileNotificationEnabled();

        String eventName;
        String value = null;
        String type = null;

        boolean isCustom = AppSettings2.getInstance().isNewFileNotifyUserSet();

        if (isFloatingOn || isNotificationOn) {
            eventName = "newfile_float_opened";
            value = isCustom ? "setting" : "cms";
            if (isFloatingOn && isNotificationOn) {
                type = "2";
            } else if (isFloatingOn) {
                type = "1";
            } else {
                type = "0";
            }
        } else {
            eventName = "newfile_float_not_opened";
            if (isCustom){
                value = "setting";
            } else if (!AppSettings2.getInstance().getBoolean("key_new_file_notify_cms_get_success", false)){
                value = "fail";
            } else {
                value = "success";
            }
        }

        JSONObject param = new JSONObject();
        try {
            param.put("eventValue", value);
            if (!TextUtils.isEmpty(type)) {
                param.put("openType", type);
            }
            StatisticsManager.getInstance().logEvent(eventName, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent only when the stored splash flag equals 1.
     */
    private void reportSplashOpen() {
        if (AppSettings2.getInstance().getSplashAdOpen() != 1) {
            return;
        }

        JSONObject param = new JSONObject();
        try {
            param.put("eventValue", "splash_ad_open");
            StatisticsManager.getInstance().logEvent("splash_ad_open", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the two listed channel strings produce an event; any other non-empty channel is
     * ignored.
     */
    private void reportSplashChannel() {
        int adShown = AppSettings2.getInstance().getSplashAdOpen();
        String channel = AppSettings2.getInstance().getString("splash_ad_channel", "");
        if (adShown == 1 && !TextUtils.isEmpty(channel)) {
            if ("ogury".equals(channel)) {
                StatisticsManager.getInstance().logEventName("splash_ad_open_og");
            } else if ("duad".equals(channel)) {
                StatisticsManager.getInstance().logEventName("splash_ad_open_du");
            }
        }
    }

    /**
     * Runs on BackgroundExecutor. Any failure is printed and the event is skipped.
     */
    private void reportDeviceInfo() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FileExplorerApplication application = FileExplorerApplication.getInstance();
                    double screen = ScreenUtils.getScreenInches(application);
                    boolean isPad = ScreenUtils.isTablet(screen);
                    boolean androidTV = CommonUtils.isOnRealAndroidTv();
                    boolean tv = CommonUtils.isOnTv();
                    boolean gp = AppUtils.isAppInstalled("com.android.vending");
                    boolean fb = AppUtils.isAppInstalled("com.facebook.katana");
                    boolean pc = CommonUtils.isMonitor(application);

                    JSONObject deviceInfo = new JSONObject();
                    deviceInfo.put("isTablet", isPad ? 1 : 0);
                    deviceInfo.put("inches", screen);
                    deviceInfo.put("isOnRealAndroidTv", androidTV);
                    deviceInfo.put("isOnTv", tv);
                    deviceInfo.put("hasGooglePlay", gp);
                    deviceInfo.put("hasFaceBook", fb);
                    deviceInfo.put("isMonitor", pc);
                    StatisticsManager.getInstance().logRealtimeJsonEvent("device_screen_info", deviceInfo);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The switch changes at once. The posted task checks the requested value together with the
     * global switch as it stands when the task runs, and enables the manager only if both are on.
     */
    public void applyFloatingEnabled(final boolean enabled, boolean notifyReceivers) {

        floatingEnabled = enabled;
        if (notifyReceivers) {
            CommonUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (enabled && NewFileNotifyManager.this.enabled) {
                        FloatingWindowManager.getInstance().enable();
                    } else {
                        FloatingWindowManager.getInstance().disable();
                    }
                }
            });
        }
    }

    /**
     * These values go straight to NewFileNotifier and are not kept here.
     */
    public void setFirstPercent(int percent) {
        NewFileNotifier.getInstance().setFirstPercent(percent);
    }

    public void setSecondPercent(int percent) {
        NewFileNotifier.getInstance().setSecondPercent(percent);
    }

    public void setStyle(String style) {
        NewFileNotifier.getInstance().setStyle(style);
    }

}
