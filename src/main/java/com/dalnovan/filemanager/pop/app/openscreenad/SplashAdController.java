package com.dalnovan.filemanager.pop.app.openscreenad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Splash ad controller. The ad service is not part of this build, so there is never an ad:
 * loadAd reports a failure and the splash screen goes on to the main screen.
 */
public abstract class SplashAdController {
    private boolean released;

    public abstract void onAdLoaded(SplashAdLoader.SplashAdInfo info);

    public abstract void onAdFailed();

    public void loadAd() {
        if (!released) {
            onAdFailed();
        }
    }

    /**
     * Opens the ad's click url. The tracking ids would go to the ad service, which is absent.
     */
    public void onAdClicked(Context context, String clickUrl, String clickTrackingId, String showTrackingId) {
        if (TextUtils.isEmpty(clickUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        released = true;
    }
}
