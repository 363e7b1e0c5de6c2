/*
 * Dialog scene that guides the user to unlock a feature. isAvailable requires a lock id and the
 * trial-lock state from LockStateHelper. show logs a detail event and, for a banner plan, reports
 * a premium trace. setListener stores the callback and reacts to its type: 3 sends an unlock
 * request in mode 2, and 4 logs a click action.
 */
package com.dalnovan.filemanager.pop.app.unlock;

import android.content.Context;
import android.text.TextUtils;

import com.dalnovan.filemanager.pop.app.premium.PremiumBanner;
import com.dalnovan.filemanager.pop.app.premium.PremiumStore;
import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneDialog;
import com.dalnovan.filemanager.pop.app.unlock.info.InfoUnlockDialog;
import com.dalnovan.filemanager.statistics.TraceRoute;
import com.dalnovan.filemanager.util.Logger;

import managerfile.BaseDialogScene;
import managerfile.PremiumLauncher;
import managerfile.PremiumPlan;
import managerfile.SceneActionEvent;
import managerfile.SceneCallback;

/**
 * 锁引导场景
 */
public class UnlockDialogScene extends BaseDialogScene {

    private InfoUnlockDialog model;

    public UnlockDialogScene(Context context, InfoShowSceneDialog model) {
        super(context, model);
        // A model of another type throws ClassCastException here. A null model stays null, and
        // isAvailable then returns false.
        this.model = (InfoUnlockDialog) model;
    }

    @Override
    public boolean isAvailable() {
        if (model == null || TextUtils.isEmpty(model.lock_Id)) {
            Logger.d("========" + "lock_Id 为空");
            // Logs error 2 as event "unlock_theme_new_user_error_2".
            UnlockStatistics.logThemeError(2);
            return false;
        }

        return LockStateHelper.isTrialLockById(model.lock_Id, true);
    }

    @Override
    public void show() {
        super.show();
        UnlockStatistics.logUnlockDetailEvent(model.lock_Id, model.from, "show", model.adType);

        PremiumPlan plan = PremiumStore.getInstance().getCurrentPlan();
        // Only a PremiumBanner plan gets a trace report; any other plan, or null, returns after
        // the log.
        if (!(plan instanceof PremiumBanner)){
            return;
        }

        PremiumLauncher.reportPremiumPageTrace(model.getRoute(), null, ((PremiumBanner) plan).item.skuId);

    }

    @Override
    public void setListener(SceneCallback callback) {
        // The base class gets the callback first, even when it is null.
        super.setListener(callback);

        if (callback == null) {
            return;
        }

        // Other callback types are only stored.
        switch (callback.type) {
            case 3:
                sendUnlockRequest();
                break;
            case 4:
                if (callback instanceof SceneActionEvent) {
                    // The lock id comes from the event, not from the model.
                    UnlockStatistics.logUnlockActionEvent(((SceneActionEvent) callback).lockId, model.from, "click", "lacp");
                }
                break;
            default:
                break;
        }
    }

    private void sendUnlockRequest() {
        // A zero or negative action type sends no request.
        if (model.sceneActionType <= 0) {
            return;
        }

        UnlockManager.UnlockRequest un = new UnlockManager.UnlockRequest<>();
         un.setContext(context)
            .setMode(2)
            .setLockId(model.lock_Id)
            .setTrace(TraceRoute.create(model.from, model.lock_Id))
            .setSceneType(model.sceneType)
            .setSceneActionType(model.sceneActionType)
            .setFrom(model.from);

        // The return value is not used.
        UnlockManager.getInstance().request(un);

    }

}
