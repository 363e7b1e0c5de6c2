/*
 * Serves as a screen of test buttons, each wired in onCreate to trigger one app feature directly:
 * notifications, premium and upgrade screens, the message box, the auth code screen, permission
 * requests, toasts and dialogs. On API 26 and up, setupJobButtons also reveals controls that
 * schedule or cancel two media jobs and registers a content observer that appends each changed URI
 * to a text view; onDestroy unregisters that observer. The public methods that take a View have
 * the signature that layout onClick attributes need; several of them set preference or static
 * premium flags, finish, then reload FileExplorerActivity.
 */
package com.dalnovan.filemanager.pop;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.analysis.daily.DailyReportManager;
import com.dalnovan.filemanager.pop.app.messagebox.MessageBoxActivity;
import com.dalnovan.filemanager.pop.app.openscreenad.PremiumSplashActivity;
import com.dalnovan.filemanager.pop.app.premium.PremiumSplashInfoData;
import com.dalnovan.filemanager.pop.app.premium.newui.NewPremiumActivity;
import com.dalnovan.filemanager.pop.esclasses.BaseActivity;
import com.dalnovan.filemanager.pop.esclasses.LocaleHelper;
import com.dalnovan.filemanager.pop.view.AppInfo;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.scanner.job.ESMediaContentJob;
import com.dalnovan.filemanager.scanner.job.ESMediaStoreContentJob;
import com.dalnovan.filemanager.statistics.TraceRoute;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.ui.dialog.UpgradeDialog;
import com.dalnovan.filemanager.ui.dialog.WhatsNewDialog;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.manager.fs.FileEntry2;
import com.permission.runtime.PermissionCallback;
import com.permission.runtime.PermissionManager;

import java.util.ArrayList;
import java.util.List;

import managerfile.AutoBackupManager;
import managerfile.DlnaNotificationManager;
import managerfile.IapNotifier;
import managerfile.PremiumLauncher;
import managerfile.RemoteSiteLister;
import managerfile.ResidentToolbarManager;

public class TestActivity extends BaseActivity {
    /**
     * Static, so both flags outlive this activity; changePremiumState sets premiumChanged once and
     * flips premiumEnabled on every call.
     */
    public static boolean premiumChanged;
    public static boolean premiumEnabled;
    private TextView changesText;
    /**
     * Kept so onDestroy can unregister it; it stays null when setupJobButtons never ran and is
     * nulled again after unregistering.
     */
    private ContentObserver mediaObserver;
    /**
     * These four views and changesText are assigned only in setupJobButtons, so they are null
     * below API 26 and updateJobButtonStates must only run after that setup.
     */
    private View cancelMediaJobView;
    private View cancelPhotosJobView;
    private View scheduleMediaJobView;
    private View schedulePhotosJobView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);


        findViewById(R.id.test_pay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the application instance rather than this activity as the context, with
                // title and content string resources.
                IapNotifier.showIapNotification(FileExplorerApplication.getInstance(), R.string.iap_notification_title, R.string.iap_notification_content);
            }
        });
        findViewById(R.id.test_regain).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same notification call as the pay button, but with the second pair of title and
                // content strings.
                IapNotifier.showIapNotification(FileExplorerApplication.getInstance(), R.string.iap_notification_title2, R.string.iap_notification_content2);
            }
        });
        findViewById(R.id.test_dlna_notify).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DlnaNotificationManager.getInstance().showCastingNotification();
            }
        });
        findViewById(R.id.test_resident_tool_notify).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ResidentToolbarManager.getInstance().showNotification();
            }
        });
        findViewById(R.id.test_pay_dialog).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaySplashDialog();
            }
        });
        findViewById(R.id.test_daily_report).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this activity so the report can be opened from it.
                DailyReportManager.getInstance().openReport(TestActivity.this);
            }
        });
        ((TextView) findViewById(R.id.test_remove_ad)).setText(getResources().getString(R.string.iap_remove_ads));
        findViewById(R.id.test_restart).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite the button id, this button only calls PremiumLauncher.showUnlockDialog.
                PremiumLauncher.showUnlockDialog();
            }
        });
        findViewById(R.id.test_version_update).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upgrade info is filled with fixed sample values: a single URL, version
                // "1000" and market "GP".
                List<String> urls = new ArrayList<>();
                urls.add("https://www.baidu.com");
                UpgradeDialog.UpgradeInfo upgradeInfo = new UpgradeDialog.UpgradeInfo();
                upgradeInfo.version = "1000";
                upgradeInfo.market = "GP";
                upgradeInfo.urls = urls;
                new UpgradeDialog(TestActivity.this, 2, upgradeInfo, 1).reportShown();
            }
        });
        findViewById(R.id.test_msg_box).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageBoxActivity.start(TestActivity.this);
            }
        });
        findViewById(R.id.test_auth_code).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening ServerAuthCodeActivity is enough to start sign-in, since that activity
                // launches it in its own onCreate.
                Intent intent = new Intent(TestActivity.this, ServerAuthCodeActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.test_remote_site).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (FileEntry2 site : RemoteSiteLister.list(TestActivity.this, "net://")) {
                }
            }
        });
        findViewById(R.id.test_update_msg_bg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever its name says, createDiskAnalysisShortcut shows the what's-new dialog
                // when it is needed for the current version.
                createDiskAnalysisShortcut();
            }
        });

        findViewById(R.id.test_get_accounts_permission).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests GET_ACCOUNTS with an explanatory tip string resource attached; the
                // WRITE_SETTINGS request below passes no tip.
                PermissionManager.PermissionRequester.with(TestActivity.this).withPermissionTip("android.permission.GET_ACCOUNTS", R.string.tip_get_accounts_permission).request(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied() {
                    }
                });
            }
        });
        findViewById(R.id.test_draw_overlays_permission).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the overlay permission, with its tip taken from the swipe auto-close
                // string.
                PermissionManager.PermissionRequester.with(TestActivity.this).withPermissionTip("android.permission.SYSTEM_ALERT_WINDOW", R.string.tip_main_page_auto_close_swipe_permission).request(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied() {
                    }
                });
            }
        });
        findViewById(R.id.test_write_setting_permission).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionManager.PermissionRequester.with(TestActivity.this).withPermission("android.permission.WRITE_SETTINGS").request(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied() {
                    }
                });
            }
        });
        findViewById(R.id.test_swipe_toast).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the swipe no-permission tip as a long toast, using this activity as the
                // context.
                ToastUtils.showToast(TestActivity.this, R.string.tip_main_page_swipe_no_permission, Toast.LENGTH_LONG);
            }
        });
        // Declared final so the anonymous listener can capture it and put the language string on
        // the button itself.
        final Button remainderButton = (Button) findViewById(R.id.test_remainder_bt);
        remainderButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                remainderButton.setText(LocaleHelper.getLanguage2());
            }
        });
        findViewById(R.id.test_wifi_warning).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button only dismisses, and setCancelable(true) also lets back or a
                // tap outside close the dialog.
                new BaseDialog.AlertDialogBuilder(TestActivity.this).setTitle(R.string.message_hint).setMessage(R.string.sender_setting_mode_dialog_content).setPositiveButton(R.string.sender_setting_mode_dialog_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(true).show();
            }
        });
        // The job controls and the observer exist only on API 26 and up; below that the job views
        // keep their layout state and mediaObserver stays null.
        if (Build.VERSION.SDK_INT >= 26) {
            setupJobButtons();
        }

        // The bar starts indeterminate; a tap on test_prog switches it to determinate and sets
        // progress to 20 of the bar's maximum.
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setIndeterminate(true);
        findViewById(R.id.test_prog).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setIndeterminate(false);
                progressBar.setProgress(20);
            }
        });
    }

    private void setupJobButtons() {
        // new Handler() binds to the looper of the calling thread, which is the main thread during
        // onCreate, so onChange runs there and can touch changesText directly.
        ContentObserver contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                // Each change notification adds one line holding the changed URI, so the text
                // grows for as long as the activity lives.
                TestActivity.this.changesText.append(uri.toString());
                TestActivity.this.changesText.append("\n");
            }
        };
        this.scheduleMediaJobView = findViewById(R.id.schedule_media_job);
        this.cancelMediaJobView = findViewById(R.id.cancel_media_job);
        this.schedulePhotosJobView = findViewById(R.id.schedule_photos_job);
        this.cancelPhotosJobView = findViewById(R.id.cancel_photos_job);
        this.changesText = (TextView) findViewById(R.id.changes_text);
        // The views are made visible here, so they show only on devices where this setup runs.
        this.scheduleMediaJobView.setVisibility(View.VISIBLE);
        this.cancelMediaJobView.setVisibility(View.VISIBLE);
        this.schedulePhotosJobView.setVisibility(View.VISIBLE);
        this.cancelPhotosJobView.setVisibility(View.VISIBLE);
        this.changesText.setVisibility(View.VISIBLE);
        this.scheduleMediaJobView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ESMediaContentJob.schedule(TestActivity.this);
                // Button states are refreshed right after each schedule or cancel so they match
                // what isScheduled now reports.
                TestActivity.this.updateJobButtonStates();
            }
        });
        this.cancelMediaJobView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ESMediaContentJob.cancel(TestActivity.this);
                TestActivity.this.updateJobButtonStates();
            }
        });
        this.schedulePhotosJobView.setOnClickListener(new OnClickListener() {
            @Override
            @TargetApi(23)
            public void onClick(View v) {
                // A result other than 0 (PERMISSION_GRANTED) means this tap only requests the
                // permission with request code 1 and returns; the job is scheduled only on a later
                // tap made while the permission is held.
                if (TestActivity.this.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != 0) {
                    TestActivity.this.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                    return;
                }
                ESMediaStoreContentJob.schedule(TestActivity.this, true);
                TestActivity.this.updateJobButtonStates();
            }
        });
        this.cancelPhotosJobView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ESMediaStoreContentJob.cancel(TestActivity.this);
                TestActivity.this.updateJobButtonStates();
            }
        });
        // Stored before registering so onDestroy can find it; notifyForDescendants is true, so
        // changes to URIs under MEDIA_URI also reach onChange.
        this.mediaObserver = contentObserver;
        getContentResolver().registerContentObserver(ESMediaContentJob.MEDIA_URI, true, contentObserver);
    }

    /**
     * Keeps exactly one button of each pair enabled. For example, with the media job scheduled and
     * the photos job not, media schedule is disabled and cancel enabled, while photos schedule is
     * enabled and cancel disabled; the early return acts as the else branch.
     */
    private void updateJobButtonStates() {
        if (ESMediaContentJob.isScheduled(this)) {
            this.scheduleMediaJobView.setEnabled(false);
            this.cancelMediaJobView.setEnabled(true);
        } else {
            this.scheduleMediaJobView.setEnabled(true);
            this.cancelMediaJobView.setEnabled(false);
        }
        if (ESMediaStoreContentJob.isScheduled(this)) {
            this.schedulePhotosJobView.setEnabled(false);
            this.cancelPhotosJobView.setEnabled(true);
            return;
        }
        this.schedulePhotosJobView.setEnabled(true);
        this.cancelPhotosJobView.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void createDiskAnalysisShortcut() {
        // The current version name is passed so the dialog can decide whether this version still
        // needs to be shown.
        new WhatsNewDialog(this).showIfNeeded(this, AppInfo.getVersionName());
    }

    private void showPaySplashDialog() {
        // The trace route is labelled "Test" so this launch can be told apart from the app's real
        // entry points.
        PremiumLauncher.startPremium(this, 0, TraceRoute.create("Test"));
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The null check covers devices below API 26, where no observer was ever registered.
        if (this.mediaObserver != null) {
            getContentResolver().unregisterContentObserver(this.mediaObserver);
            this.mediaObserver = null;
        }
        super.onDestroy();
    }

    /**
     * Both guide flags are set before reload so that the reloaded FileExplorerActivity sees them;
     * finish runs first, then reload is called on the instance FileExplorerActivity.getInstance
     * returns.
     */
    public void showHoriGuide(View view) {
        PremiumPrefs.getInstance().setShowHoriGuide(true);
        PremiumPrefs.getInstance().setShowGuide(true);
        finish();
        FileExplorerActivity.getInstance().reload();
    }

    public void premiumChangeDialog(View view) {
    }

    public void showCantDownloadBlobToast(View view) {
        ToastUtils.showToast(R.string.cant_download_web_blob_video);
    }

    public void showAddToListText(View view) {
        // Builds a single two-line message that joins the success and failure strings under fixed
        // labels.
        new AlertDialog.Builder(this).setMessage("成功：" + getString(R.string.add_song_to_list_success) + "\n" + "失败：" + getString(R.string.add_song_to_list_failed)).show();
    }

    /**
     * Builds sample premium splash data with two monthly SKUs in fields g and h and passes it
     * under the "info" extra, which needs the data to be Parcelable or Serializable for putExtra
     * to accept it.
     */
    public void showPremiumSplashPage(View view) {
        PremiumSplashInfoData data = new PremiumSplashInfoData();
        PremiumSplashInfoData.PremiumSplashSku sku = new PremiumSplashInfoData.PremiumSplashSku();
        sku.pSkuId = "es_premiun_global1m_1211";
        sku.pUnitPrice = "$5.99";
        sku.pPeriod = "m";
        data.g = sku;
        // The local variable is pointed at a new object, so the first SKU, still held by data.g,
        // is left unchanged.
        sku = new PremiumSplashInfoData.PremiumSplashSku();
        sku.pSkuId = "es_premiun_global1m_1212";
        sku.pUnitPrice = "$2.99";
        sku.pPeriod = "m";
        data.h = sku;
        Intent intent = new Intent(this, PremiumSplashActivity.class);
        intent.putExtra("info", data);
        startActivity(intent);
    }

    public void changePremiumState(View view) {
        // premiumChanged only ever goes from false to true here. Two calls starting from false end
        // with premiumChanged true and premiumEnabled back at false, after passing through true.
        if (!premiumChanged) {
            premiumChanged = true;
        }
        premiumEnabled = !premiumEnabled;
        // Same finish-then-reload order as showHoriGuide, so the main screen rebuilds with the new
        // flag values.
        finish();
        FileExplorerActivity.getInstance().reload();
    }

    public void recallDialog(View view) {
        startActivity(new Intent(this, NewPremiumActivity.class));
    }

    public void autoBackUp(View view) {
        AutoBackupManager.getInstance().startAutoBackup(4, true);
    }

    public void showLocalPageAutoBackupGuide(View view) {
        // Same pattern as showHoriGuide: set the preference, finish this activity, then reload the
        // main activity.
        PremiumPrefs.getInstance().setShowLocalAutoBackupGuide(true);
        finish();
        FileExplorerActivity.getInstance().reload();
    }
}
