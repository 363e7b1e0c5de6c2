package com.dalnovan.filemanager.pop.app.openscreenad;

import static com.dalnovan.filemanager.TestViews.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.pop.app.analysis.AnalysisCtrl;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.view.AnalysisView;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import java.io.File;
import java.time.Duration;

import managerfile.ConsentDialog;
import managerfile.FileScanManager;
import managerfile.HomeCardPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewSplashActivityTest {

    @Before
    public void setUp() {
        // Environment.isExternalStorageManager() reads the first external storage volume.
        ShadowEnvironment.addExternalDir("emulated");
        com.dalnovan.filemanager.util.PathUtils.setMountsChanged(true);
    }

    /** All-files access, which the app needs on Android 11 and later. */
    private static void setStorageAccess(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                app.getApplicationInfo().uid, app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private static void clickConsentButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
    }

    @Test
    public void acceptingConsentOpensMainScreenAfterOneSecond() throws InterruptedException {
        setStorageAccess(true);
        NewSplashActivity activity = Robolectric.buildActivity(NewSplashActivity.class).setup().get();

        clickConsentButton(R.id.consent_agree);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileExplorerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("show_app", next.getStringExtra("splash"));
        assertTrue(activity.isFinishing());
        assertTrue(ConsentDialog.isConsented(activity));

        // The main screen opens on the home page: its storage block opens the storage, its
        // analysis button the analysis of the storage.
        new File(StorageRoots.getPrimaryStoragePath()).mkdirs();
        FileExplorerActivity main = Robolectric.buildActivity(FileExplorerActivity.class, next).setup().get();
        assertTrue(main.getCurrentPage() instanceof HomeCardPage);
        View home = main.getCurrentPage().getRootView().findViewById(R.id.homePageContentView);
        home.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 480, 4000);
        View block = findText(home, main.getString(R.string.storage_internal));
        while (!block.hasOnClickListeners()) {
            block = (View) block.getParent();
        }
        View analyse = home.findViewById(R.id.home_block_item_analysis_btn);
        block.performClick();
        assertEquals(StorageRoots.getPrimaryStoragePath(), main.getCurrentPath());

        analyse.performClick();
        assertTrue(main.getCurrentPage() instanceof AnalysisView);
        AnalysisCtrl ctrl = AnalysisCtrl.getInstance();
        for (int i = 0; i < 1000 && !ctrl.isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(StorageRoots.getPrimaryStoragePath(), ctrl.getCurrentPath());
    }

    @Test
    public void leavingWithinTheSecondDoesNotOpenMainScreen() {
        setStorageAccess(true);
        ActivityController<NewSplashActivity> controller = Robolectric.buildActivity(NewSplashActivity.class).setup();

        clickConsentButton(R.id.consent_agree);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void decliningConsentFinishesWithoutMainScreen() {
        setStorageAccess(true);
        NewSplashActivity activity = Robolectric.buildActivity(NewSplashActivity.class).setup().get();

        clickConsentButton(R.id.consent_decline);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(ConsentDialog.isConsented(activity));
    }

    @Test
    public void permissionOnlyLaunchReturnsOkOnceAccessIsGranted() {
        setStorageAccess(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewSplashActivity.class)
                .putExtra("key_from", "key_permission");
        ActivityController<NewSplashActivity> controller = Robolectric.buildActivity(NewSplashActivity.class, intent).setup();
        assertFalse(controller.get().isFinishing());

        // The guide leads to the system settings; access granted there, then back to the splash screen.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        setStorageAccess(true);
        new File(StorageRoots.getPrimaryStoragePath()).mkdirs();
        controller.pause();
        shadowOf(controller.get()).receiveResult(settings, Activity.RESULT_OK, null);
        controller.resume();

        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertTrue(controller.get().isFinishing());
        // With access the storage is watched for new files.
        assertEquals(StorageRoots.getPrimaryStoragePath(), FileScanManager.getInstance().getWatchedFolders().get(0));
    }
}
