package com.dalnovan.filemanager.pop.app.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.app.scene.show.dialog.SceneDialogActivity;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowDialog;

import managerfile.PluginRegistry;
import managerfile.SceneLauncher;

@RunWith(RobolectricTestRunner.class)
public class UnlockManagerTest {

    @Test
    public void lockStaysLockedUntilTheAppStoredForItIsInstalled() {
        Context context = RuntimeEnvironment.getApplication();
        // The app whose install opens the lock, stored under the lock's id.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("lock_nomedia", "com.example.unlocker").commit();

        UnlockManager.getInstance().init();
        assertTrue(PluginRegistry.getInstance().getCardData("lock_nomedia").isLocked());
        assertTrue(LockStateHelper.isTrialLockById("lock_nomedia", true));
        assertFalse(AppSettings.getInstance().isNomediaEnabled());

        // While locked, a wrapped click goes to the unlock offer instead of straight to the feature.
        View.OnClickListener original = v -> { };
        View.OnClickListener wrapped = UnlockManager.getInstance().request(new UnlockManager.UnlockRequest<View.OnClickListener>()
                .setContext(context).setLockId("lock_nomedia").setValue(original).setMode(1));
        assertTrue(wrapped != original);

        PackageInfo unlocker = new PackageInfo();
        unlocker.packageName = "com.example.unlocker";
        shadowOf(context.getPackageManager()).installPackage(unlocker);
        UnlockManager.getInstance().init();

        assertFalse(PluginRegistry.getInstance().getCardData("lock_nomedia").isLocked());
        assertTrue(LockStateHelper.isInactiveLockById("lock_nomedia", true));
        assertTrue(AppSettings.getInstance().isNomediaEnabled());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("lock_nomedia_card_result", false));
        assertTrue("an open lock hands the click back unwrapped",
                UnlockManager.getInstance().request(new UnlockManager.UnlockRequest<View.OnClickListener>()
                        .setContext(context).setLockId("lock_nomedia").setValue(original).setMode(1)) == original);
    }

    @Test
    public void aClosedLockIsOfferedInADialogAndInANotificationThatLeadsToTheOffer() {
        Context app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnlockManager.getInstance().init();

        UnlockManager.getInstance().request(new UnlockManager.UnlockRequest<Object>()
                .setContext(activity).setLockId("lock_theme").setMode(4));
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.scene_unlock_theme_newfile_d_title), dialog.getTitle());

        UnlockManager.getInstance().request(new UnlockManager.UnlockRequest<Object>()
                .setContext(app).setLockId("lock_theme").setMode(3).setSceneType(1).setSceneActionType(1));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.scene_unlock_theme_newfile_n_title), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The tap reaches the scene, which asks for the unlock dialog; outside the app's screens it opens in its own activity.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        Robolectric.buildActivity(SceneLauncher.ClickActivity.class, tap).create();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        Intent offer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SceneDialogActivity.class.getName(), offer.getComponent().getClassName());
        // That activity shows the scene's own dialog and closes with it.
        SceneDialogActivity host = Robolectric.buildActivity(SceneDialogActivity.class, offer).setup().get();
        BaseDialog offered = (BaseDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.scene_unlock_theme_newfile_d_title), offered.getTitle());
        offered.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
    }
}
