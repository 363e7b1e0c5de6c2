/*
 * Answers questions about unlockable feature locks and shows the restart prompt once one is
 * unlocked. Each query method fetches a CardData from the PluginRegistry by its lock id and tests
 * its enabled and locked flags. When the self flag is true, the lock's dependency, if it has one,
 * is checked as well. showLockDialog records a pending flag in AppSettings before it tries to show
 * any dialog. If no activity is on top to show the dialog, the flag stays set so the feature can
 * still be enabled later.
 */
package com.dalnovan.filemanager.pop.app.unlock;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.esclasses.BaseActivity;
import com.dalnovan.filemanager.pop.utils.AppUtils;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.util.Logger;

import managerfile.CardData;
import managerfile.PluginRegistry;

public class LockStateHelper {

    // ========== Lookup & Query ==========
    public static CardData findLock(String name) {
        // Returns whatever the PluginRegistry holds for this name, which may be null for an
        // unknown id.
        return PluginRegistry.getInstance().getCardData(name);
    }

    /**
     * The ById variants only resolve the card first, so a missing id simply makes the card-based
     * check return false.
     */
    public static boolean isActiveLockById(String lockId, boolean self) {
        return isActiveLock(findLock(lockId), self);
    }

    public static boolean isInactiveLockById(String lockId, boolean self) {
        return isInactiveLock(findLock(lockId), self);
    }

    public static boolean isTrialLockById(String lockId, boolean self) {
        return isTrialLock(findLock(lockId), self);
    }

    /**
     * True for any enabled card, whether it is locked or not.
     */
    public static boolean isActiveLock(CardData card, boolean self) {
        if (card != null && card.isEnabled()) {
            if (!self) {
                return true;
            }
            // With self set, the card also needs its dependency to count as inactive, and that
            // check recurses with self still true. For example, card A depends on "B", and B is
            // enabled, unlocked and has no dependency, so A passes.
            String dependId = card.getDependLockId();
            return TextUtils.isEmpty(dependId) ? true : isInactiveLockById(dependId, self);
        } else {
            return false;
        }
    }

    /**
     * Inactive means enabled and no longer locked, which the callers treat as already unlocked.
     */
    public static boolean isInactiveLock(CardData card, boolean self) {
        if (card != null && card.isEnabled() && !card.isLocked()) {
            if (!self) {
                return true;
            }
            String dependId = card.getDependLockId();
            return TextUtils.isEmpty(dependId) ? true : isInactiveLockById(dependId, self);
        } else {
            return false;
        }
    }

    /**
     * The counterpart of isInactiveLock: enabled but still locked. The dependency rule is the
     * same, so a trial lock still needs its dependency unlocked.
     */
    public static boolean isTrialLock(CardData card, boolean self) {
        if (card != null && card.isEnabled() && card.isLocked()) {
            if (!self) {
                return true;
            }
            String dependId = card.getDependLockId();
            return TextUtils.isEmpty(dependId) ? true : isInactiveLockById(dependId, self);
        } else {
            return false;
        }
    }

    /**
     * An empty id gives false without asking AppUtils; otherwise the answer is
     * AppUtils.isAppInstalled for that id.
     */
    public static boolean isLockRecorded(String lockId) {
        return TextUtils.isEmpty(lockId) ? false : AppUtils.isAppInstalled(lockId);
    }

    /**
     * Reports only whether the application currently has a visible activity.
     */
    public static boolean isAppLocked() {
        return FileExplorerApplication.getInstance().hasVisibleActivity();
    }

    public static void showLockDialog(CardData card) {
        if (card == null) {
            return;
        }

        // The pending flag is set before the top-activity check, so it survives even when no
        // dialog can be shown.
        if (card.getLockId().equals("lock_realtimemonitor")) {
            AppSettings.getInstance().setRealtimeMonitorUnlockPending(true);
        } else if (card.getLockId().equals("lock_nomedia")) {
            AppSettings.getInstance().setNomediaUnlockPending(true);
        }

        // Without a top activity there is nothing to attach the dialog to, so the method stops
        // after recording the flag.
        if (BaseActivity.getTopActivity() == null) {
            return;
        }

        Logger.d(BaseActivity.getTopActivity().toString());

        if (card.getLockId().equals("lock_realtimemonitor")) {
            BaseDialog.AlertDialogBuilder builder =
                    new BaseDialog.AlertDialogBuilder(BaseActivity.getTopActivity()).setTitle(R.string.message_hint).setMessage(R.string.unlock_dialog_real_time_monitor).setPositiveButton(R.string.unlock_dialog_button_restart_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The feature is switched on before the restart, so the restarted
                            // screen starts with it enabled.
                            AppSettings.getInstance().setRealtimeMonitorEnabled(true);
                            dialog.dismiss();

                            try {
                                // All activities are finished before the restart. The nomedia
                                // branch below only restarts the main activity.
                                BaseActivity.finishAllActivities();
                                FileExplorerActivity.getInstance().restart();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).setNegativeButton(R.string.unlock_dialog_button_next_time, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing "next time" keeps the pending flag set, so a later
                            // restoreLockFlags call still enables the feature.
                            AppSettings.getInstance().setRealtimeMonitorUnlockPending(true);
                            dialog.dismiss();
                        }
                    });
            // The dialog cannot be dismissed by back or by an outside touch, so the user has to
            // pick one of the two buttons.
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            builder.show();
        } else if (card.getLockId().equals("lock_nomedia")) {
            BaseDialog.AlertDialogBuilder builder =
                    new BaseDialog.AlertDialogBuilder(BaseActivity.getTopActivity()).setTitle(R.string.message_hint).setMessage(R.string.unlock_dialog_no_media).setPositiveButton(R.string.unlock_dialog_button_restart_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Same flow as the realtime monitor branch, but only the nomedia
                            // setting is enabled.
                            AppSettings.getInstance().setNomediaEnabled(true);
                            dialog.dismiss();

                            try {
                                FileExplorerActivity.getInstance().restart();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).setNegativeButton(R.string.unlock_dialog_button_next_time, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppSettings.getInstance().setNomediaUnlockPending(true);
                            dialog.dismiss();
                        }
                    });
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            builder.show();
        }

    }
}
