/*
 * Receives a share intent and lets the user share either over LAN, by handing the same intent to
 * LocalFileSharingActivity, or through PCS. Without permission the activity finishes at once, and
 * without PCS support it forwards to the LAN screen without asking. For PCS it resolves the shared
 * stream to a file path and shares it, logging in first when needed. The finishOnDismiss flag
 * links the chooser and the share dialog: a PCS share clears it, so dismissing the chooser no
 * longer ends the activity and the share dialog's dismissal does that instead.
 */
package com.dalnovan.filemanager.pop.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.BaseActivity;
import com.dalnovan.filemanager.pop.utils.DeviceUtils;
import com.dalnovan.filemanager.pop.utils.FileOperationUtils;
import com.dalnovan.filemanager.pop.utils.MessageUtils;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.ui.pcs.PcsDialogManager;
import com.dalnovan.filemanager.ui.pcs.WebLoginDialog;
import com.dalnovan.filemanager.ui.view.ToastUtils;

public class ESFileSharingActivity extends BaseActivity {

    /**
     * The chooser, kept so onDestroy can dismiss it if it is still showing.
     */
    private Dialog shareDialog;
    /**
     * Read by the chooser's dismiss listener; set to false once a PCS share dialog takes over
     * finishing the activity.
     */
    private boolean finishOnDismiss = true;
    private StatisticsManager statistics = null;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // onDestroy checks permission again so that it skips the dialog cleanup after this early
        // exit.
        if (!isPermissionGranted()) {
            finish();
            return;
        }
        boolean chooserRequired = DeviceUtils.isPcsSupported();
        if (!chooserRequired){
            createDiskAnalysisShortcut();
            finish();
            return;
        }
        statistics = StatisticsManager.getInstance();
        statistics.record("act3", "es_file_sharing");
        String[] items = new String[] {
                getString(R.string.send_by_lan),
                getString(R.string.es_share_name),
        };

        shareDialog = new BaseDialog.AlertDialogBuilder(this)
                .setTitle(R.string.action_share)
                .setItems(items, -1, new OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing first runs the dismiss listener, which finishes this activity
                        // while finishOnDismiss is still true, before the intent is forwarded.
                        if (which == 0) {
                            dialog.dismiss();
                            createDiskAnalysisShortcut();
                        } else {
                            String action = getIntent().getAction();

                            // Multiple streams are refused with a message and the chooser stays
                            // open; an action other than SEND or SEND_MULTIPLE does nothing.
                            if (Intent.ACTION_SEND_MULTIPLE.equals(action)){
                                MessageUtils.showMessage(ESFileSharingActivity.this,
                                        getString(R.string.pcs_share_multiple_refused));
                                return;
                            } else if(Intent.ACTION_SEND.equals(action)){
                                // Content URIs are resolved to a file path only for the "media"
                                // and "com.dalnovan.fileu" authorities, by querying the DATA
                                // column. Any other authority, an empty cursor or a missing stream
                                // ends the activity with a toast. URIs with other schemes use
                                // their path as is.
                                Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                                if (uri != null){
                                    String path = uri.getPath();
                                    String scheme = uri.getScheme();
                                    if (scheme != null && scheme.startsWith("content")){
                                        String authority = uri.getHost();
                                        if (authority.equals("media") || "com.dalnovan.fileu".equals(authority)){
                                            String[] projection = {MediaStore.Files.FileColumns.DATA};
                                            Cursor cursor = getContentResolver()
                                                    .query(uri, projection, null, null, null);
                                            // Only the first row's DATA value is taken as the
                                            // path, and the cursor is closed on both branches.
                                            if (cursor != null && cursor.getCount() > 0){
                                                cursor.moveToNext();
                                                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                                                cursor.close();
                                            } else {
                                                if (cursor != null){
                                                    cursor.close();
                                                }
                                                ToastUtils.showToast(ESFileSharingActivity.this, R.string.operation_not_supported_message, Toast.LENGTH_LONG);
                                                finish();
                                                return;
                                            }
                                        } else {
                                            ToastUtils.showToast(ESFileSharingActivity.this, R.string.operation_not_supported_message, Toast.LENGTH_LONG);
                                            finish();
                                            return;
                                        }
                                    }
                                    final Activity activity = ESFileSharingActivity.this;
                                    shareFileViaPcs(activity, path);
                                } else {
                                    ToastUtils.showToast(ESFileSharingActivity.this, R.string.operation_not_supported_message, Toast.LENGTH_LONG);
                                    finish();
                                    return;
                                }
                            }
                        }
                    }})
                    .setCancelable(false)
                    .setOnDismissListener(new OnDismissListener(){
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (finishOnDismiss){
                                finish();
                            }
                        }})
                    .show();
        // Set after show returns, before any click can be handled, so each new chooser starts with
        // finishing on dismiss enabled.
        finishOnDismiss = true;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reuses the incoming intent with its action and extras, changes only the target class, then
     * finishes this activity.
     */
    private void createDiskAnalysisShortcut(){
        Intent intent = getIntent();
        intent.setClass(this, LocalFileSharingActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shares at once when already logged in. Otherwise the login callback shares after a
     * successful login with a non-null token, and finishes the activity on failure. In both share
     * paths, dismissing the share dialog finishes the activity.
     */
    public void shareFileViaPcs(final Activity activity, final String filePath) {
        boolean isLoggedIn = PcsDialogManager.getInstance().isLoggedIn();
        if (isLoggedIn) {
            FileOperationUtils.shareFile(activity, filePath, new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ESFileSharingActivity.this.finish();
                }
            });
            // Cleared after the share call so that a later dismissal of the chooser does not end
            // the activity while sharing is under way.
            finishOnDismiss = false;
        } else {
            WebLoginDialog.ResultCallback callback = new WebLoginDialog.ResultCallback(){
                @Override
                public void onResult(boolean isLogin, String account, String token) {
                    if (isLogin && token != null){
                        FileOperationUtils.shareFile(activity, filePath, new OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                ESFileSharingActivity.this.finish();
                            }
                        });
                        ESFileSharingActivity.this.finishOnDismiss = false;
                    } else {
                        ESFileSharingActivity.this.finish();
                    }
                }};
            FileOperationUtils.loginAndShare(activity, callback);
        }
    }

    /**
     * Hands login results to the active WebLoginDialog, if there is one, without calling super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PcsDialogManager manager = PcsDialogManager.getInstance();
        WebLoginDialog dialog = manager.getActiveDialog();
        if (dialog != null){
            dialog.handleActivityResult(requestCode, data, resultCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the early exit in onCreate; only a chooser that was built and is still showing
        // gets dismissed, so its window does not outlive the activity.
        if (!isPermissionGranted()) {
            return;
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }
}
