/*
 * Coordinates feature locks as a lazily created singleton. init restores stored results and
 * pending settings for every listed lock id, then unlocks any lock whose stored value already
 * counts as recorded. Callers go through request with an UnlockRequest, and its mode selects one
 * of three paths: wrap a click listener, show a dialog, or show a notification or heads-up. A lock
 * that is missing, disabled or already unlocked falls back to notifying SceneManager.
 * notifyUnlocked is the single place that marks a card unlocked and updates the repository. It
 * also reports the event and informs weakly held listeners.
 */
package com.dalnovan.filemanager.pop.app.unlock;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowScene;
import com.dalnovan.filemanager.pop.app.unlock.info.InfoUnlockDialog;
import com.dalnovan.filemanager.pop.app.unlock.info.InfoUnlockNotification;
import com.dalnovan.filemanager.statistics.TraceRoute;
import com.dalnovan.filemanager.util.Logger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import managerfile.CardData;
import managerfile.SceneLauncher;
import managerfile.SceneManager;

public class UnlockManager {

    // ========== Lock IDs ==========
    private static final String[] lockIds = new String[]{
            "lock_test",
            "lock_realtimemonitor",
            "lock_nomedia",
            "lock_theme",
            "lock_book_ebook",
            "lock_video_appcatalog",
            "lock_image_appcatalog",
            "lock_image_dcim",
            "lock_image_pictures",
            "lock_image_screenshots",
            "lock_SMB2",
            "lock_summer_theme",
            "lock_dawn_theme"
    };

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * manager.
     */
    private volatile static UnlockManager instance = null;

    /**
     * Source sent with unlock statistics. It starts as the init value and is replaced by the from
     * field of the last dialog shown.
     */
    private String reportSource = "unlockEventReportFromInit";

    /**
     * Listeners are held weakly so registering does not keep them alive. Entries whose referent
     * has been collected are removed in notifyUnlocked.
     */
    private List<WeakReference<UnlockListener>> listeners;
    private UnlockCardRepository store;

    private UnlockManager() {
        // A copy-on-write list lets notifyUnlocked remove dead entries while iterating over a
        // snapshot, without a ConcurrentModificationException.
        listeners = new CopyOnWriteArrayList<WeakReference<UnlockListener>>();
        store = new UnlockCardRepository();
    }

    // ========== Listener Interface ==========

    public interface UnlockListener {
        void onLockChanged(String lockId);
    }

    // ========== Request Builder ==========

    public static class UnlockRequest<T> {

        /**
         * context and lockId are required: request returns null if either is missing.
         */
        protected Context context;
        protected String lockId;
        protected T value;
        protected String from;
        protected TraceRoute route;
        protected boolean invokeOriginal;
        // 1: wrap click listener, 4: dialog, otherwise notification (3: heads-up)
        protected int mode = 1;
        /**
         * Scene fields stay 0 unless set. Scene fallbacks and notifications need both sceneType
         * and sceneActionType to be greater than zero.
         */
        protected int sceneType = 0;
        protected int sceneActionType = 0;
        protected boolean showLater = false;
        protected InfoShowScene scene;

        // ===== fluent setters =====
        public UnlockRequest<T> setTrace(TraceRoute route){this.route = route; return this;}
        /**
         * Returns void, so it cannot be chained like the other setters. If invokeOriginal is set,
         * the wrapped listener also runs after the unlock dialog is shown.
         */
        public void setInvokeOriginal(boolean invoke){this.invokeOriginal = invoke;}
        public UnlockRequest<T> setContext(Context ctx) {this.context = ctx; return this;}
        public UnlockRequest<T> setLockId(String lockId) {this.lockId = lockId; return this;}
        public UnlockRequest<T> setFrom(String from) {this.from = from; return this;}
        public UnlockRequest<T> setSceneType(int type) {this.sceneType = type; return this;}
        public UnlockRequest<T> setSceneActionType(int type) {this.sceneActionType = type; return this;}
        public UnlockRequest<T> setShowLater(boolean later) {
            this.showLater = later;
            return this;
        }
        public UnlockRequest<T> setValue(T value) {this.value = value; return this;}
        public UnlockRequest<T> setScene(InfoShowScene scene) {this.scene = scene; return this;}
        public UnlockRequest<T> setMode(int mode) {this.mode = mode; return this;}
    }

    // ========== Singleton ==========

    public static UnlockManager getInstance() {
        // The first check skips locking once the instance exists. The second check inside the lock
        // stops two threads from both creating one.
        if (instance == null) {
            synchronized (UnlockManager.class) {
                if (instance == null) {
                    instance = new UnlockManager();
                }
            }
        }
        return instance;
    }

    // ========== Lifecycle ==========

    public void init() {
        Logger.d("=======================unlock init=========================");
        // Stored results are restored before the loop so that checkLock can read the stored values
        // for each id.
        store.restoreResults(lockIds);

        // Every listed id is processed in turn. Ids the registry does not know give a null card,
        // and both helpers ignore a null card.
        for (String id : lockIds) {
            CardData card = LockStateHelper.findLock(id);
            restoreLockFlags(card);
            checkLock(card, id);
        }
    }

    /**
     * Applies only the pending-flag restore, for the two locks that have settings, without
     * repeating the checks in init.
     */
    public void restoreLocks() {
        restoreLockFlags(LockStateHelper.findLock("lock_realtimemonitor"));
        restoreLockFlags(LockStateHelper.findLock("lock_nomedia"));
    }

    private void checkLock(CardData cl, String lockId) {
        // Cards that are missing or already unlocked need no check.
        if (cl == null || !cl.isLocked()) return;

        // If the stored value counts as recorded (a non-empty id that AppUtils reports as
        // installed), the lock is released now.
        String cached = store.getStoredValue(lockId);
        if (LockStateHelper.isLockRecorded(cached)) {
            if (cl != null) {
                notifyUnlocked(cl);

                // Unlocking the realtime monitor or nomedia lock also switches the matching
                // setting on directly.
                if (cl.getLockId().equals("lock_realtimemonitor")) {
                    AppSettings.getInstance().setRealtimeMonitorEnabled(true);
                } else if (cl.getLockId().equals("lock_nomedia")) {
                    AppSettings.getInstance().setNomediaEnabled(true);
                }
            }
        } else {
            // Otherwise the stored value is passed first and the lock id second to cacheValue, for
            // clearLock to find later.
            store.cacheValue(cached, lockId);
        }
    }

    /**
     * Enables a feature only if its pending flag was left set, for example by showLockDialog or
     * its "next time" button.
     */
    private void restoreLockFlags(CardData card) {
        if (card == null) return;
        if (card.getLockId().equals("lock_realtimemonitor")) {
            if (AppSettings.getInstance().isRealtimeMonitorUnlockPending()) {
                AppSettings.getInstance().setRealtimeMonitorEnabled(true);
            }
        } else if (card.getLockId().equals("lock_nomedia")) {
            if (AppSettings.getInstance().isNomediaUnlockPending()) {
                AppSettings.getInstance().setNomediaEnabled(true);
            }
        }
    }

    // ========== Main Entry ==========

    public <T> T request(final UnlockRequest<T> request) {

        // Without a context or a lock id nothing is shown and null is returned, whatever the mode.
        if (request.context == null || TextUtils.isEmpty(request.lockId)) {
            return null;
        }

        // Mode 1 returns a possibly wrapped value. Modes 4 and the rest act right away and hand
        // back the original value.
        if (request.mode == 1) {
            return wrapListener(request);

        } else if (request.mode == 4) {
            handleDialog(request);

        } else {
            handleNotification(request);
        }

        return request.value;
    }

    // ========== Listener Wrap ==========

    private <T> T wrapListener(final UnlockRequest<T> request) {
        // A null value stays null.
        if (request.value == null) {
            return null;
        }

        CardData card = LockStateHelper.findLock(request.lockId);
        // self is false here, so only the card's own flags count: an enabled, unlocked card
        // returns the listener unchanged.
        if (LockStateHelper.isInactiveLock(card, false)) {
            return request.value;
        }

        // Only click listeners are wrapped. Any other value type is returned as it is, with no
        // unlock prompt.
        if (request.value instanceof View.OnClickListener) {

            return (T) new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click is logged and opens the unlock dialog with scene type 0, so the
                    // default fill in buildDialog is used.
                    UnlockStatistics.logUnlockNavEvent(request.lockId, "click", request.from);
                    showUnlockDialog(request, 0, 0);

                    // The original listener runs only when invokeOriginal is set, and only after
                    // the dialog has been requested.
                    if (request.invokeOriginal) {
                        ((View.OnClickListener) request.value).onClick(v);
                    }
                }
            };
        }

        // 不支持的类型，直接返回原值
        return request.value;
    }

    // ========== Handlers ==========

    private void handleNotification(UnlockRequest<?> request) {

        // A lock that is missing, disabled or already unlocked skips the notification and lets the
        // scene go ahead through fallback.
        CardData card = LockStateHelper.findLock(request.lockId);
        if (card == null || !card.isEnabled()) {
            fallback(request);
            return;
        }

        // Lock 已解锁
        if (LockStateHelper.isInactiveLock(card, false)) {
            fallback(request);
            return;
        }

        // Mode 2 means a normal notification and mode 3 means heads-up. Any other mode that
        // reaches this point, such as 0, shows the dialog instead.
        boolean isNotification = request.mode == 2;
        boolean isHeadUp = request.mode == 3;

        // neither notification nor heads-up: show the dialog instead
        if (!isHeadUp && !isNotification) {
            showUnlockDialog(request, request.sceneType, request.sceneActionType);
            return;
        }

        // 没有 type / actionType 时不触发 PopShow
        if (request.sceneActionType <= 0 || request.sceneType <= 0) {
            // Without both scene values the request ends silently, with no notification and no
            // fallback.
            return;
        }

        InfoUnlockNotification n = buildNotification(request);
        if (n == null) {
            fallback(request);
            return;
        }

        // These fields are set even when the notification came from the request's scene, so the
        // request's values override the scene's.
        n.lockId = request.lockId;
        n.sceneType = request.sceneType;
        n.sceneActionType = request.sceneActionType;
        n.from = request.from;
        n.isHeadUp = isHeadUp;
        n.notificationStyle = 1;

        // Shown with the application context, not the request's context.
        SceneLauncher.showNotification(FileExplorerApplication.getInstance(), n);
    }

    private void handleDialog(UnlockRequest<?> request) {

        // Applies the same gate as handleNotification, then always shows the dialog using the
        // request's scene values.
        CardData card = LockStateHelper.findLock(request.lockId);
        if (card == null || !card.isEnabled()) {
            fallback(request);
            return;
        }

        if (LockStateHelper.isInactiveLock(card, false)) {
            fallback(request);
            return;
        }

        showUnlockDialog(request, request.sceneType, request.sceneActionType);
    }

    // ========== Reset ==========

    public void clearLock(String lockId) {
        // Acts only if the store has a cached entry for this id. The card is then looked up by the
        // cached value, not by the id itself.
        if (store.isCached(lockId)) {
            CardData card = LockStateHelper.findLock(store.getCachedValue(lockId));
            notifyUnlocked(card);
            LockStateHelper.showLockDialog(card);
        }
    }

    private void notifyUnlocked(CardData card) {
        if (card == null) return;

        // The card is marked unlocked first, so checks made by listeners already see it as
        // unlocked.
        card.setLocked(false);

        String lockId = card.getLockId();
        if (!TextUtils.isEmpty(lockId)) {
            // Order in the store: record the result, drop the cache entry keyed by the stored
            // value, remove the stored value, then mark the lock as shown.
            store.setResult(lockId);
            String cached = store.getStoredValue(lockId);
            if (!TextUtils.isEmpty(cached)) {
                store.removeCachedValue(cached);
            }
            store.removeStoredValue(lockId);
            store.markShown(lockId);

            // ========== 统计上报 ==========
            UnlockStatistics.logUnlockEvent(lockId, reportSource, "download");
        }

        if (listeners != null) {
            // A listener that throws is caught, so the remaining listeners are still notified.
            // Collected references are pruned as they are found.
            for (WeakReference<UnlockListener> wrf : listeners) {
                try {
                    UnlockListener l = wrf.get();
                    if (l != null) {
                        l.onLockChanged(lockId);
                    } else {
                        listeners.remove(wrf);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // ========== Listener Mgmt ==========

    public synchronized void addListener(UnlockListener unlockListener) {
        // A new weak entry is added on every call, so adding the same listener twice gives it two
        // callbacks.
        WeakReference<UnlockListener> wrf = new WeakReference<UnlockListener>(unlockListener);
        listeners.add(wrf);
    }

    public synchronized void removeListener(UnlockListener unlockListener) {
        try {
            // Only the first live entry equal to the listener is removed. Duplicates added earlier
            // stay in the list.
            for (WeakReference<UnlockListener> wrf : listeners) {
                UnlockListener l = wrf.get();
                if (l != null && l.equals(unlockListener)) {
                    listeners.remove(wrf);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ========== Store Access ==========

    public synchronized UnlockCardRepository getStore() {
        return store;
    }

    // ========== Helpers ==========

    private void showUnlockDialog(UnlockRequest<?> request, int sceneType, int sceneActionType) {

        // If buildDialog gives nothing, the scene is triggered instead of a dialog.
        InfoUnlockDialog dl = buildDialog(request, sceneType, sceneActionType);
        if (dl == null) {
            triggerScene(sceneType, sceneActionType);
            return;
        }

        // Later unlock reports from notifyUnlocked will name this dialog's source.
        reportSource = dl.from;

        SceneLauncher.showDialog(request.context, dl);
    }

    private InfoUnlockDialog buildDialog(UnlockRequest<?> request, int sceneType, int sceneActionType) {

        // Handle dialog from scene
        if (sceneType > 0 && sceneActionType > 0 && request.scene != null) {
            // When both scene values are positive, request.scene must be an InfoUnlockDialog or
            // the cast throws. It is reused as is, without default text filling.
            InfoUnlockDialog dl = (InfoUnlockDialog) request.scene;
            dl.from = request.from;
            dl.lock_Id = request.lockId;
            dl.mRoute = request.route;
            dl.isShowLater = request.showLater;
            dl.sceneType = sceneType;
            dl.sceneActionType = sceneActionType;
            return dl;
        }

        // Otherwise a new dialog is built, starting from any scene contents copied in.
        InfoUnlockDialog dl = new InfoUnlockDialog();

        if (request.scene != null) {
            dl.copy(request.scene);
        }

        // from is set before fillDialog because the SMB2 default message depends on it.
        dl.from = request.from;

        // fill with default
        UnlockInfoFactory.fillDialog(dl, request.lockId);

        // Dialog style 4 is set only on dialogs built here, not on dialogs reused from a scene.
        dl.dialogStyle = 4;
        dl.lock_Id = request.lockId;
        dl.mRoute = request.route;
        dl.isShowLater = request.showLater;
        dl.sceneType = sceneType;
        dl.sceneActionType = sceneActionType;

        return dl;
    }

    private InfoUnlockNotification buildNotification(UnlockRequest<?> request) {

        // Handle notification from scene
        if (request.sceneType > 0 && request.sceneActionType > 0 && request.scene != null) {
            // request.scene must be an InfoUnlockNotification when both scene values are positive.
            // It gets no default filling, and handleNotification then overwrites its routing
            // fields.
            InfoUnlockNotification n = (InfoUnlockNotification) request.scene;
            return n;
        }

        // A fresh notification copies any scene contents, then gets defaults for the nomedia and
        // theme locks.
        InfoUnlockNotification n = new InfoUnlockNotification();

        if (request.scene != null) {
            n.copy(request.scene);
        }

        // fill with default
        UnlockInfoFactory.fillNotification(n, request.lockId);

        return n;
    }

    private void fallback(UnlockRequest<?> request) {
        // The fallback runs only when both scene values are greater than zero. For example,
        // sceneType 2 with sceneActionType 0 does nothing.
        if (request.sceneActionType > 0 && request.sceneType > 0) {
            triggerScene(request.sceneType, request.sceneActionType);
        }
    }

    private void triggerScene(int sceneType, int sceneActionType) {
        // Tells SceneManager listeners about the scene, always passing false as the third
        // argument.
        SceneManager.getInstance().notifyListeners(sceneType, sceneActionType, false);
    }
}
