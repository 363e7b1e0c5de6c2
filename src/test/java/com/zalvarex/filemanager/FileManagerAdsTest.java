package com.zalvarex.filemanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FileManagerAdsTest {

    @Test
    public void adsStartAndEveryRequestEndsWithNoFillSoTheScreenGoesOn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FileManagerAds.start(activity, "test-app");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull("start puts up the loading dialog", loading);
        awaitDismissed(loading);
        assertFalse("the stand-in reports no ad, so the dialog is closed", loading.isShowing());

        FileManagerAds.loadAndRunads(activity, "start_app");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog afterRequest = ShadowDialog.getLatestDialog();
        awaitDismissed(afterRequest);
        assertFalse(afterRequest.isShowing());
        assertFalse(FileManagerAds.isLoadedBackExitAds);

        Action.showBackAdsExit(activity);
        assertTrue("without a loaded exit ad the screen just closes", activity.isFinishing());
    }

    /** The dismissal passes through a background task before it reaches the main thread. */
    private static void awaitDismissed(Dialog dialog) throws InterruptedException {
        for (int i = 0; i < 300 && dialog.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
