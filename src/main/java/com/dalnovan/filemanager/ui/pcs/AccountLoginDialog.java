/*
 * Shows the SAPI web sign-in page in a dialog and turns a successful sign-in into a login token.
 * show() inflates the web view and wires two callbacks: the finish callback opens an
 * ExitConfirmDialog, and the authorization listener builds the token from the session, stores it
 * in PcsDialogManager and calls dismiss(). dismiss() clears the authorizing flag and reports
 * loginToken. A non-null token is saved, marks an account login, reaches the listener as success
 * and may refresh the current file list. A null token reaches the listener as failure.
 */
package com.dalnovan.filemanager.ui.pcs;

import android.content.Context;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.dalnovan.filemanager.pop.AppConfig2;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.pop.view.AppInfo;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.baidu.sapi2.SapiWebView;
import com.dalnovan.filemanager.view.FileListView;

import managerfile.DownloadNotifier;

public class AccountLoginDialog extends PcsDialog {

    /**
     * True from show() until dismiss(); onSuccess ignores callbacks outside that window.
     */
    private boolean authorizing;
    private Context context;
    private ExitConfirmDialog exitDialog;
    private AppSettings pcsHelper;
    private PcsDialogManager pcsState;
    private boolean persistent = false;
    /**
     * Token made by the last successful authorization; null until one succeeds, and dismiss()
     * reports whatever it holds.
     */
    private String loginToken;
    private String accountKey;
    private AuthorizationListener authListener;

    public AccountLoginDialog(Context context) {
        this(context, true);
    }

    public AccountLoginDialog(Context context, boolean authorize) {
        super(context);
        authListener = new AuthorizationListener() {
            public void onSuccess() {
                if (AccountLoginDialog.this.authorizing) {
                    // If no sync rule exists yet, one is created and a download pattern is added
                    // that covers everything under primary storage.
                    if (AccountLoginDialog.this.pcsHelper.getSyncRule() == null) {
                        AccountLoginDialog.this.pcsHelper.initSyncRule();
                        String localDir = StorageRoots.getPrimaryStoragePath();
                        if (!localDir.endsWith("/")) {
                            localDir = localDir + "/";
                        }
                        DownloadNotifier.getInstance().addPattern(localDir + "*");
                    }
                    AccountLoginDialog.this.pcsHelper.setLastAccount(null);
                    // Closes any exit prompt opened by the finish callback before this dialog goes
                    // away.
                    if (AccountLoginDialog.this.exitDialog != null) {
                        AccountLoginDialog.this.exitDialog.dismiss();
                    }
                    StatisticsManager.getInstance();
                    SapiAccount session = SapiAccountManager.getInstance().getSession();
                    // Picks a display name: username, else email, else uid, skipping each one that
                    // is null or empty.
                    String username = session.username;
                    if (username == null || username.length() == 0) {
                        username = session.email;
                    }
                    if (username == null || username.length() == 0) {
                        username = session.uid;
                    }
                    // The token payload is "login:" plus the encoded BDUSS and name joined by a
                    // newline; PcsTokenHelper adds the persistence flag and account key, with no
                    // login key here.
                    String token = PcsTokenHelper.createToken(context, "login:" + CommonUtils.encode(session.bduss + "\n" + username), persistent, accountKey, null);
                    // Non-persistent logins become the current session in PcsDialogManager with
                    // mode 1, while PcsLoginController's direct login uses mode 2.
                    if (!persistent && pcsState != null) {
                        pcsState.setLoginMode(1);
                        pcsState.setToken(token);
                    }
                    loginToken = token;
                    // dismiss() reports loginToken, so the token must be set before this call.
                    dismiss();
                }
            }

            public void onFailed(int resultCode, String resultMsg) {
            }
        };
        this.context = context;
        this.pcsHelper = AppSettings.getInstance();
        this.pcsState = PcsDialogManager.getInstance();
        FileExplorerApplication.init(this.context);
        initLoginFlow();
    }

    /**
     * Runs the onLoginStarted hook once, from the constructor, after all fields are set.
     */
    void initLoginFlow() {
        onLoginStarted();
    }

    /**
     * Called by AccountLoginFinishCallback when the web page finishes; the prompt opens in
     * register mode and reports through this dialog's listener.
     */
    final void showExitDialog() {
        this.exitDialog = new ExitConfirmDialog(this.context, this);
        this.exitDialog.showRegisterMode();
        this.exitDialog.setListener(this.listener);
        this.exitDialog.show();
    }

    protected void onLoginStarted() {
    }

    /**
     * Called from dismiss(). A token means success: it is saved unless persistent, the account
     * login is marked and the listener gets true. Otherwise the listener gets false.
     */
    private void onLoginResult(String account, String token) {
        if (token != null) {
            saveCredentials(account, token);
            this.pcsHelper.markAccountLogin();
            if (this.listener != null) {
                this.listener.onResult(true, account, token);
            }
            StatisticsManager.getInstance();
            // Refreshes the visible list only when it shows the configured PCS root path and PCS
            // is shown and enabled; any exception here, such as from a null activity, is swallowed
            // so reporting still completes.
            try {
                FileListView listView = FileExplorerActivity.getInstance().getCurrentListView();
                AppSettings settings = AppSettings.getInstance();
                String path = PathUtils.normalizePath(settings.getSetting(AppInfo.market));
                if (listView != null && listView.getPath() != null && PathUtils.isSamePath(path, listView.getPath()) && settings.isPcsShown() && AppConfig2.PCS_ENABLED) {
                    listView.refresh(true);
                }
            } catch (Exception e) {
            }
        } else if (this.listener != null) {
            this.listener.onResult(false, null, null);
        }
    }

    private void saveCredentials(String account, String token) {
        if (!this.persistent) {
            this.pcsHelper.saveAccount(account, token);
        }
    }

    @Override
    public void show() {
        // Opens the window in which onSuccess may build a token.
        this.authorizing = true;
        // A fresh web view is inflated on every show(), and its callbacks are bound to this
        // dialog.
        android.view.View view = ThemedLayoutInflater.wrap(this.context).inflate(R.layout.layout_sapi_webview, null);
        SapiWebView webView = (SapiWebView) view.findViewById(R.id.sapi_webview);
        webView.setOnFinishCallback(new AccountLoginFinishCallback(this));
        webView.setAuthorizationListener(this.authListener);
        setContentView(view);
        super.show();
    }

    @Override
    public void dismiss() {
        // The window is closed first, so a late onSuccess cannot build another token or dismiss
        // again.
        this.authorizing = false;
        // Every dismissal reports a result, including the one that follows a successful sign-in.
        onLoginResult(null, this.loginToken);
        super.dismiss();
    }

    public void showLoginDialog(boolean account) {
        show();
    }
}
