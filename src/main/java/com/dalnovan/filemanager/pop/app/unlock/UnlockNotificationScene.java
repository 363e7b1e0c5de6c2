/*
 * Notification scene that guides the user to unlock a feature. isAvailable chains the base check,
 * a type check on the notification, a non-empty lock id and the trial-lock state. onClick sends a
 * mode-4 request marked show-later, with a source derived from the action type. show logs show_out
 * for a head-up notification and show_in otherwise.
 */
package com.dalnovan.filemanager.pop.app.unlock;

import android.content.Context;
import android.text.TextUtils;

import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneNotification;
import com.dalnovan.filemanager.pop.app.unlock.info.InfoUnlockNotification;
import com.dalnovan.filemanager.statistics.TraceRoute;
import com.dalnovan.filemanager.util.Logger;

import managerfile.NotificationSceneProduct;

/**
 * 锁通知引导场景
 */
public class UnlockNotificationScene extends NotificationSceneProduct {

    public UnlockNotificationScene(Context context, InfoShowSceneNotification model) {
        super(context, model);
    }

    @Override
    public boolean isAvailable() {
        // The base check runs first; the checks below run only if it passes.
        boolean superAvail = super.isAvailable();
        if (!superAvail) {
            return false;
        }

        if (!(notification instanceof InfoUnlockNotification)) {
            Logger.d("========" + "InfoUnlockNotification 类型不匹配");
            return false;
        }

        InfoUnlockNotification infoTry = (InfoUnlockNotification) notification;

        if (TextUtils.isEmpty(infoTry.lockId)) {
            Logger.d("========" + "lockid 为空");
            return false;
        }

        return LockStateHelper.isTrialLockById(infoTry.lockId, true);
    }

    @Override
    public void onClick() {
        // This cast, unlike the one in isAvailable, is unchecked, so a notification of another
        // type throws ClassCastException.
        InfoUnlockNotification infoTry = (InfoUnlockNotification) notification;

        UnlockManager.UnlockRequest un = new UnlockManager.UnlockRequest<>();
        un.setContext(context)
            .setMode(4)
            .setLockId(infoTry.lockId)
            .setTrace(TraceRoute.create(featureForActionType(infoTry.sceneActionType), infoTry.lockId))
            .setSceneType(infoTry.sceneType)
            .setSceneActionType(infoTry.sceneActionType)
            .setShowLater(true)
            .setFrom(featureForActionType(infoTry.sceneActionType));

        UnlockManager.getInstance().request(un);
        // Logs with the notification's own from value, not the source used in the request.
        UnlockStatistics.logUnlockFeatureEvent(infoTry.lockId, "click", infoTry.from);
    }

    @Override
    public void show() {
        String action = this.notification.isHeadUp ? "show_out" : "show_in";

        InfoUnlockNotification model = (InfoUnlockNotification) notification;
        UnlockStatistics.logUnlockFeatureEvent(model.lockId, action, model.from);
    }

    /**
     * Maps action types 1 and 101 to "newfile2" and every other type to null; for example, 5 gives
     * null.
     */
    private String featureForActionType(int actionType) {

        switch (actionType) {
            case 1:
            case 101:
                return "newfile2";
        }
        return null;
    }
}
