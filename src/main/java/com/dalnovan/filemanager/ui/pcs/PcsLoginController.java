/*
 * Runs a direct PCS login in the background while a modal progress dialog is shown, then records
 * the result. start() shows the dialog and starts PcsLoginTask, which posts messages to the
 * handler: 1 stores the token and closes the dialog, 2 falls back to a WebLoginDialog and closes
 * the dialog, and 3 shows a message. Closing the dialog passes pendingToken to handleToken. On
 * success it stores mode 2 and the token in PcsDialogManager, saves the credentials and notifies
 * the callback; on failure it reports false. The loginInProgress flag makes the handler ignore
 * messages after the dialog has been dismissed.
 */
package com.dalnovan.filemanager.ui.pcs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppConfig2;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.view.AppInfo;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.view.FileListView;

public class PcsLoginController {
    private Context context;
    /**
     * When true, a successful login stores the current time as the last login time.
     */
    private boolean recordLoginTime;
    /**
     * When true, no success toast is shown.
     */
    private boolean silent;
    private AppSettings pcsHelper;
    private PcsDialogManager pcsState;
    private PcsLoginTask loginTask;
    private BaseDialog loginDialog;
    private WebLoginDialog.ResultCallback resultCallback;
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * True from start() until the progress dialog is dismissed; the handler drops messages outside
     * that window.
     */
    private boolean loginInProgress = false;
    /**
     * Token from message 1; it stays null when the task fails or falls back, and handleToken reads
     * null as failure.
     */
    private String pendingToken = null;
    /**
     * Created with the no-argument constructor, so it uses the constructing thread's looper and
     * the task's messages are handled on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (PcsLoginController.this.loginInProgress) {
                switch (msg.what) {
                    case 1:
                        // On success the task passes a String array whose first element is the
                        // token.
                        PcsLoginController.this.pendingToken = ((String[]) msg.obj)[0];
                        PcsLoginController.this.dismissDialog();
                        return;
                    case 2:
                        // Falls back to the web sign-in dialog, which takes over the result
                        // callback and cancel listener.
                        WebLoginDialog loginDialog = new WebLoginDialog(PcsLoginController.this.context);
                        loginDialog.setListener(PcsLoginController.this.resultCallback);
                        loginDialog.setOnCancelListener(PcsLoginController.this.cancelListener);
                        // Cleared so the dismissal below does not also report failure, because
                        // handleToken(null) only calls a callback that is still set.
                        PcsLoginController.this.resultCallback = null;
                        loginDialog.show();
                        // Toasts the task's message if one is given, otherwise the generic
                        // direct-login failure text.
                        if (msg.obj != null) {
                            ToastUtils.showToast(PcsLoginController.this.context, (String) msg.obj, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.showToast(PcsLoginController.this.context, R.string.pcs_directly_failed, Toast.LENGTH_SHORT);
                        }
                        PcsLoginController.this.dismissDialog();
                        return;
                    // Information message only; the progress dialog stays open.
                    case 3:
                        if (msg.obj != null) {
                            ToastUtils.showToast(PcsLoginController.this.context, (String) msg.obj, Toast.LENGTH_SHORT);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    };

    public PcsLoginController(Context context) {
        this(context, false);
    }

    public PcsLoginController(Context context, boolean silent) {
        this(context, silent, false);
    }

    public PcsLoginController(Context context, boolean silent, boolean recordLoginTime) {
        this.context = context;
        this.recordLoginTime = recordLoginTime;
        this.silent = silent;
        this.pcsHelper = AppSettings.getInstance();
        this.pcsState = PcsDialogManager.getInstance();
        this.loginTask = new PcsLoginTask(this.context);
        this.loginTask.setHandler(this.handler);
        initDialog();
    }

    private void initDialog() {
        LinearLayout progressContainer = (LinearLayout) ThemedLayoutInflater.wrap(this.context).inflate(R.layout.common_progress_panel, null);
        ((TextView) progressContainer.findViewById(android.support.v7.mediarouter.R.id.message)).setText(R.string.pcs_directly_loginning);
        this.loginDialog = new BaseDialog.AlertDialogBuilder(this.context).setTitle(R.string.pcs_login_title).setView(progressContainer).create();
        // Every dismissal, whether from a handler message or from a cancel, ends the login and
        // hands over pendingToken.
        this.loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                PcsLoginController.this.loginInProgress = false;
                PcsLoginController.this.handleToken(PcsLoginController.this.pendingToken);
            }
        });
        // Touches outside the dialog do not end the login early.
        this.loginDialog.setCanceledOnTouchOutside(false);
    }

    private void startLoginTask() {
        this.loginTask.start();
    }

    /**
     * With token "abc" and recordLoginTime true: stores the time, sets mode 2 and "abc", saves it
     * under pcs_temp_mode, calls back with success and toasts unless silent. A null token only
     * reports false if a callback remains.
     */
    private void handleToken(String token) {
        if (token != null) {
            if (this.recordLoginTime) {
                this.pcsHelper.setLastLoginTime(System.currentTimeMillis());
            }
            if (this.pcsState != null) {
                this.pcsState.setLoginMode(2);
                this.pcsState.setToken(token);
            }
            onLoginSuccess("pcs_temp_mode", token);
            if (!this.silent) {
                ToastUtils.showToast(this.context, R.string.pcs_directly_success, Toast.LENGTH_SHORT);
                return;
            }
            return;
        }
        if (this.resultCallback != null) {
            this.resultCallback.onResult(false, null, null);
        }
    }

    public void setResultCallback(WebLoginDialog.ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Saves the token, marks a temp login, notifies the callback and refreshes the current list if
     * it shows the PCS root; exceptions from the refresh step are swallowed.
     */
    public void onLoginSuccess(String account, String token) {
        saveCredentials(account, token);
        this.pcsHelper.markTempLogin();
        if (this.resultCallback != null) {
            this.resultCallback.onResult(true, account, token);
        }
        try {
            FileListView listView = FileExplorerActivity.getInstance().getCurrentListView();
            AppSettings settings = AppSettings.getInstance();
            String path = PathUtils.normalizePath(settings.getSetting(AppInfo.market));
            if (listView != null && listView.getPath() != null && PathUtils.isSamePath(path, listView.getPath()) && settings.isPcsShown() && AppConfig2.PCS_ENABLED) {
                listView.refresh(true);
            }
        } catch (Exception e) {
        }

    }

    private void saveCredentials(String account, String token) {
        this.pcsHelper.saveAccount(account, token);
    }

    public void start() {
        // Must be set before the task starts so that its earliest message is not dropped.
        this.loginInProgress = true;
        this.loginDialog.show();
        startLoginTask();
        if (StatisticsManager.getInstance() != null) {
            AppSettings.getInstance().hasAccount();
        }
    }

    public void dismissDialog() {
        this.loginDialog.dismiss();
    }

    /**
     * Also kept in a field so that a fallback WebLoginDialog gets the same cancel listener.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener cancel) {
        this.cancelListener = cancel;
        this.loginDialog.setOnCancelListener(cancel);
    }
}
