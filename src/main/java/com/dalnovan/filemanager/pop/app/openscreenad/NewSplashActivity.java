/*
 * Shows the app's launch splash once runtime permissions are in place, then moves on to the main
 * file screen. When permissions are ready, checkConsent runs from onPermissionsReady, or from
 * onResume if they were already granted. It then does one of three things: returns a result to a
 * caller that only wanted permissions, shows the consent dialog, or binds views and loads an ad.
 * loadAd either schedules message 2 for a direct jump or starts a SplashAdController whose
 * callbacks drive the countdown through timerHandler. The started flag keeps consent from being
 * checked again on later resumes, and onDestroy nulls timerHandler so later callbacks schedule
 * nothing.
 */
package com.dalnovan.filemanager.pop.app.openscreenad;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.util.AppPreferences;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.permission.runtime.PermissionActivity;
import com.permission.runtime.PermissionChecker;

import managerfile.ConsentDialog;
import managerfile.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSplashActivity extends PermissionActivity {
    private ImageView adImage;
    private TextView skipButton;
    private TextView adFlagText;
    private SplashAdController adController;
    /**
     * Seconds left in the ad countdown; each message-1 tick lowers it by one until it reaches
     * zero.
     */
    private int countdown;
    /**
     * Set once an ad result arrives, whether it succeeded or failed, so onResume knows to restart
     * the ticks that onPause removed.
     */
    private boolean adLoaded;
    private String fromAction;
    /**
     * Guards against running checkConsent a second time from onResume once the flow has started.
     */
    private boolean started;
    /**
     * Captured in onCreate before any request, so permission statistics are reported only when
     * this screen itself had to ask for permissions.
     */
    private boolean permissionMissing;
    private Handler timerHandler;

    public NewSplashActivity() {
        countdown = 5;
        adLoaded = false;
        started = false;
        permissionMissing = false;
        // 1: countdown tick, 2: go straight to the main screen
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        // Starting from 5, the first tick drops it to 4 at once, the skip button
                        // appears on the tick that reads 3, and the tick that finds 0 leaves the
                        // screen, about five seconds after the first tick.
                        if (countdown > 0) {
                            if (countdown == 3) {
                                skipButton.setVisibility(View.VISIBLE);
                            }
                            // The next tick is scheduled before the decrement, so the value it
                            // checks is the one lowered here.
                            sendDelayedMessage(1, 1000L);
                            countdown--;
                        } else {
                            skipToMainActivity();
                        }
                        break;
                    case 2:
                        openMainActivity();
                        break;
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle bundle) {
        this.started = false;
        this.setContentView(R.layout.activity_splash_view);
        super.onCreate(bundle);
        this.fromAction = this.getIntent().getStringExtra("key_from");
        this.permissionMissing = !PermissionChecker.hasPermissions(this);
    }

    @Override
    protected void onPermissionsReady() {
        this.started = true;
        super.onPermissionsReady();
        FileExplorerApplication.getInstance().onPermissionGranted();
        if (this.permissionMissing) {
            this.reportSplashStats();
        }
        this.checkConsent();
    }

    private void checkConsent() {
        // A caller that opened this screen only to obtain permissions gets RESULT_OK (-1) back and
        // never sees the splash or an ad.
        if ("key_permission".equals(this.fromAction)) {
            this.setResult(-1);
            this.finish();
        } else if (ConsentDialog.isConsented(this)) {
            this.showSplashContent();
        } else {
            // The dialog is required, and declining it closes the splash without reaching the main
            // screen.
            ConsentDialog.with(this).setRequired(true).setContentUrl("file:///android_asset/es_privacy_content.html").setLayout(R.layout.gdpr_activity_consent).show(new ConsentDialog.ConsentListener() {
                @Override
                public void onResult(boolean agreed) {
                    if (agreed) {
                        NewSplashActivity.this.showSplashContent();
                    } else {
                        NewSplashActivity.this.finish();
                    }

                }
            });
        }
    }

    private void reportSplashStats() {

        if (firstRequest) {
            StatisticsManager.getInstance().report("pfsrk", "pfsrs");
        } else {
            StatisticsManager.getInstance().report("pdrk", "pdnrs");
        }

    }

    private void showSplashContent() {
        this.bindViews();
        this.loadAd();
    }

    private void bindViews() {
        this.adImage = (ImageView) this.findViewById(R.id.ad_show_img);
        this.skipButton = (TextView) this.findViewById(R.id.splash_skip_btn);
        this.adFlagText = (TextView) this.findViewById(R.id.ad_flag_tv);
        // The ad label stays hidden until onAdLoaded shows it.
        this.adFlagText.setVisibility(View.GONE);
    }

    private void loadAd() {
        // With no splash ad count left and no forced ad, message 2 opens the main screen after one
        // second with no countdown.
        if (canSkipAd() && !CommonUtils.isAdForced()) {
            this.sendDelayedMessage(2, 1000L);
        } else {
            this.skipButton.setText(this.getString(R.string.open_screen_ad_skip));
            this.skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsManager.getInstance().report("noadSkip");
                    NewSplashActivity.this.skipToMainActivity();
                }
            });
            this.adController = new SplashAdController() {
                @Override
                public void onAdFailed() {
                    // Marked loaded even on failure so onResume can restart the tick; with
                    // countdown already 0, the tick 400 ms later goes straight to the main screen.
                    NewSplashActivity.this.adLoaded = true;
                    NewSplashActivity.this.countdown = 0;
                    NewSplashActivity.this.skipButton.setVisibility(View.GONE);
                    NewSplashActivity.this.sendDelayedMessage(1, 400L);
                }

                @Override
                public void onAdLoaded(final SplashAdLoader.SplashAdInfo info) {
                    NewSplashActivity.this.adImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NewSplashActivity.this.adController.onAdClicked(NewSplashActivity.this, info.clickUrl, info.trackingId, info.trackingId);
                        }
                    });
                    NewSplashActivity.this.adFlagText.setVisibility(View.VISIBLE);
                    ImageLoader.load(NewSplashActivity.this.adImage, info.imageUrl, android.R.color.transparent);
                    NewSplashActivity.this.adLoaded = true;
                    // The first tick is sent with no delay, which starts the countdown as soon as
                    // the ad image is requested.
                    NewSplashActivity.this.sendDelayedMessage(1, 0L);
                }
            };
            this.adController.loadAd();
        }

    }

    private void sendDelayedMessage(int what, long delayMillis) {
        // Once onDestroy has set the handler to null, late ad callbacks or clicks schedule
        // nothing.
        if (this.timerHandler != null) {
            this.timerHandler.sendEmptyMessageDelayed(what, delayMillis);
        }

    }

    private void openMainActivity() {

        // A bundle carried in the starting intent is passed on with NEW_TASK and CLEAR_TOP;
        // otherwise the main screen is told it was opened from the splash.
        Bundle bundleExtra = this.getIntent().getBundleExtra("key_extra_bundle");
        Intent intent;
        if (bundleExtra != null) {
            intent = new Intent(this, FileExplorerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundleExtra);
        } else {
            intent = new Intent(this, FileExplorerActivity.class);
            intent.putExtra("splash", "show_app");
        }

        this.startActivity(intent);
        this.finish();
    }

    /**
     * Builds the same intent as openMainActivity; the countdown end and the skip button use this
     * path.
     */
    private void skipToMainActivity() {
        Bundle bundleExtra = this.getIntent().getBundleExtra("key_extra_bundle");
        Intent intent;
        if (bundleExtra != null) {
            intent = new Intent(this, FileExplorerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundleExtra);
        } else {
            intent = new Intent(this, FileExplorerActivity.class);
            intent.putExtra("splash", "show_app");
        }

        this.startActivity(intent);
        this.finish();
    }

    @Override
    public boolean shouldSkipGuide() {
        // The permission guide is skipped when it is disabled in preferences or was completed once
        // before.
        return AppPreferences.isGuideDisabled() || AppSettings2.getInstance().isPermissionGuideDone();
    }

    @Override
    public void onPermissionResult(boolean granted) {
        super.onPermissionResult(granted);
        if (granted) {
            // Recording completion makes shouldSkipGuide return true on later launches.
            AppSettings2.getInstance().setPermissionGuideDone(true);
            StatisticsManager.getInstance().report("pfsrk", "pssrs");
        } else {
            StatisticsManager.getInstance().report("pdrk", "pdns");
        }

    }

    @Override
    public void onGuideButtonClick(boolean isFirstRequest, boolean appSetting) {
        super.onGuideButtonClick(isFirstRequest, appSetting);
        JSONObject eventInfo = new JSONObject();

        try {
            // Both the event value and the report key depend on whether this is the first request;
            // isAppSetting is sent as 1 or 0.
            eventInfo.put("eventValue", isFirstRequest ? "pfsgc" : "pdngc");
            eventInfo.put("isAppSetting", appSetting ? 1 : 0);
            StatisticsManager.getInstance().report(isFirstRequest ? "pfsrk" : "pdrk", eventInfo);
        } catch (JSONException e) {
            ;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.timerHandler != null) {
            // Only ticks are removed here; a pending message 2 still opens the main screen while
            // the activity is paused.
            this.timerHandler.removeMessages(1);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the ticks that onPause removed, except for a caller that came only for
        // permissions.
        if (this.adLoaded && !"key_permission".equals(this.fromAction)) {
            this.sendDelayedMessage(1, 0L);
        }

        // Starts the consent flow on the first resume that finds permissions held, if
        // onPermissionsReady has not started it already.
        if (!this.started && PermissionChecker.hasPermissions(this)) {
            this.started = true;
            this.checkConsent();
        }

    }

    @Override
    protected void onDestroy() {
        if (this.timerHandler != null) {
            // Both message kinds are dropped and the handler nulled so nothing runs on a destroyed
            // activity.
            this.timerHandler.removeMessages(1);
            this.timerHandler.removeMessages(2);
            this.timerHandler = null;
        }

        if (this.adController != null) {
            this.adController.release();
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        try {
            // Passing zero for both animations removes the exit transition; any failure is only
            // printed.
            this.overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onGuideFinished(boolean granted, boolean appSetting) {
        if (granted) {
            AppSettings2.getInstance().setPermissionGuideDone(true);
        }

        super.onGuideFinished(granted, appSetting);
    }

    public static boolean canSkipAd() {
        // A count of zero or below means no splash ad is due, which lets loadAd go straight to the
        // main screen unless CommonUtils forces ads.
        return AppSettings2.getInstance().getSplashAdCount() <= 0;
    }
}
