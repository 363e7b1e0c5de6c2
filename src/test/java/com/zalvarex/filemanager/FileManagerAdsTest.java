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
    public void adsStartAndEveryRequestEndsWithNoFillSoTheScreenGoesOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FileManagerAds.start(activity, "test-app");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull("start puts up the loading dialog", loading);
        assertFalse("the stand-in reports no ad, so the dialog is closed", loading.isShowing());

        FileManagerAds.loadAndRunads(activity, "start_app");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog afterRequest = ShadowDialog.getLatestDialog();
        assertFalse(afterRequest.isShowing());
        assertFalse(FileManagerAds.isLoadedBackExitAds);

        Action.showBackAdsExit(activity);
        assertTrue("without a loaded exit ad the screen just closes", activity.isFinishing());
    }
}
