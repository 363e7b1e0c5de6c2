/*
 * Static helpers that each build a small JSONObject and send it to StatisticsManager, or also to
 * AnalyticsTracker. Most return early when a required string is null or empty. Every helper
 * catches any exception, so logging never throws to callers. The event names used are unlocks,
 * unlockd, unlockc, unlockswitch, unlocknf and unlock_theme_new_user_error_ followed by the error
 * code.
 */
package com.dalnovan.filemanager.pop.app.unlock;

import android.text.TextUtils;

import com.dalnovan.filemanager.pop.app.premium.PremiumBanner;
import com.dalnovan.filemanager.pop.app.premium.PremiumStore;
import com.dalnovan.filemanager.statistics.StatisticsManager;

import managerfile.AnalyticsTracker;
import managerfile.PremiumPlan;
import managerfile.SceneAction;
import managerfile.ThemeSceneAction;

import org.json.JSONObject;

/**
 * 解锁统计
 */
public class UnlockStatistics {

    /**
     * The lock id goes under "feature" and the action under "adType".
     */
    public static void logUnlockEvent(String lockId, String from, String action) {
        if (TextUtils.isEmpty(lockId)) {
            return;
        }
        if (TextUtils.isEmpty(from)) {
            return;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("feature", lockId);
            json.put("from", from);
            json.put("adType", action);

            StatisticsManager.getInstance().logEvent("unlocks", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logUnlockDetailEvent(String lockId, String from, String action,String adType) {
        // Only from and lockId are required; action and adType are not checked.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(lockId)) {
            return;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("from", from);
            json.put("feature", lockId);
            json.put("action", action);
            json.put("adType",adType);

            StatisticsManager.getInstance().logEvent("unlockd", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the same event name as logUnlockDetailEvent, but through logKeyEvent. It adds "sku"
     * only when the current plan is a PremiumBanner with a non-null item.
     */
    public static void logUnlockActionEvent(String lockId, String from, String action,String btnType) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(lockId)) {
            return;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("from", from);
            json.put("feature", lockId);
            json.put("action", action);
            json.put("btnType",btnType);
            PremiumPlan premiumPlan = PremiumStore.getInstance().getCurrentPlan();
            if (premiumPlan instanceof PremiumBanner) {
                PremiumBanner banner = (PremiumBanner) premiumPlan;
                if (banner.item != null) {
                    json.put("sku", banner.item.skuId);
                }
            }
            StatisticsManager.getInstance().logKeyEvent("unlockd", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 锁位置事件统计
     *
     * @param action "show" or "click"
     */
    public static void logUnlockNavEvent(String lockId, String action, String location) {
        // All three strings are required.
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(lockId) || TextUtils.isEmpty(location)) {
            return;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("feature", lockId);

            // A click at "leftNavi" goes to AnalyticsTracker and to "unlockswitch" with only the
            // feature. Every other combination goes to "unlockc" with positon and action added.
            if ("leftNavi".equals(location) && "click".equals(action)) {
                AnalyticsTracker.getInstance().trackEvent("unlock_pos","navi",true);
                StatisticsManager.getInstance().logEvent("unlockswitch", json);
            } else {
                json.put("positon", location);
                json.put("action", action);
                StatisticsManager.getInstance().logEvent("unlockc", json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logUnlockFeatureEvent(String lockId, String action, String from) {
        // The parameter order here is (lockId, action, from), unlike logUnlockEvent, which takes
        // (lockId, from, action).
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(lockId) || TextUtils.isEmpty(from)) {
            return;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("from", from);
            json.put("feature", lockId);
            json.put("action", action);
            StatisticsManager.getInstance().logEvent("unlocknf", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logThemeErrorForUser(SceneAction sceneAction, int error) {
        if (sceneAction == null){
            return;
        }
        // Only ThemeSceneAction instances are logged. The code is part of the event name; for
        // example, error 3 gives "unlock_theme_new_user_error_3".
        if (!(sceneAction instanceof ThemeSceneAction)){
            return;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("error", error);
            StatisticsManager.getInstance().logKeyEvent("unlock_theme_new_user_error_"+error, json);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void logThemeUserError(int dayNo, int error) {
        // Logs only when dayNo is 1.
        if (dayNo == 1){
            try {
                JSONObject json = new JSONObject();
                json.put("error", error);
                StatisticsManager.getInstance().logKeyEvent("unlock_theme_new_user_error_"+error, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void logThemeUserErrorCode(int dayNo, int errorCode, int error) {
        // Needs both dayNo 1 and errorCode 108. Only error is recorded, not errorCode.
        if (dayNo == 1 && errorCode == 108){
            try {
                JSONObject json = new JSONObject();
                json.put("error", error);
                StatisticsManager.getInstance().logKeyEvent("unlock_theme_new_user_error_"+error, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs without any condition; UnlockDialogScene calls this with 2 when the lock id is missing.
     */
    public static void logThemeError(int error) {
        try {
            JSONObject json = new JSONObject();
            json.put("error", error);
            StatisticsManager.getInstance().logKeyEvent("unlock_theme_new_user_error_"+error, json);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
