/*
 * Login dialog that shows the SAPI web page and turns a successful authorization into a token;
 * PcsLoginController also uses it as a fallback. show() builds a fresh web view each time and
 * wires the finish, back, social-login and authorization callbacks. On success the listener reads
 * the session, builds a token through PcsTokenHelper, makes it current in PcsDialogManager unless
 * persistent, and dismisses. Every dismissal reports loginToken: a non-null token is saved and
 * marks an account login, and null reports failure. Social logins run in SocialLoginActivity and
 * come back through handleActivityResult.
 */
package com.dalnovan.filemanager.ui.pcs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.dalnovan.filemanager.pop.AppConfig2;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.view.AppInfo;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.view.FileListView;

public class WebLoginDialog extends PcsDialog {
    /**
     * True between show() and dismissal; success callbacks outside that window are ignored.
     */
    private boolean authorizing;
    Context context;
    /**
     * Optional key set by setLoginKey and passed to PcsTokenHelper; null unless set.
     */
    private String loginKey;
    private AppSettings pcsHelper;
    private PcsDialogManager pcsState;
    private boolean hideTitle;
    /**
     * When true, the token is neither made the current session nor saved to AppSettings, and
     * updateTitle may change the title.
     */
    private boolean persistent;
    private String loginToken;
    private String accountKey;
    /**
     * Package-visible so that WebLoginBackCallback can walk its history; replaced on every show().
     */
    SapiWebView webView;
    private AuthorizationListener authListener;

    /**
     * Outcome of a login: true with an account and token, or false with two nulls.
     */
    public interface ResultCallback {
        void onResult(boolean success, String account, String token);
    }

    public WebLoginDialog(Context context) {
        this(context, false, null);
    }

    public WebLoginDialog(Context context, boolean persistent, String accountKey) {
        this(context, persistent, accountKey, false);
    }

    public WebLoginDialog(Context context, boolean persistent, String accountKey,
                          boolean hideTitle) {
        super(context);
        authListener = new AuthorizationListener() {
            public void onSuccess() {
                if (WebLoginDialog.this.authorizing) {
                    SapiAccount session = SapiAccountManager.getInstance().getSession();
                    // The display name falls back from username to email to uid, skipping values
                    // that are null or empty.
                    String username = session.username;
                    if (username == null || username.length() == 0) {
                        username = session.email;
                    }
                    if (username == null || username.length() == 0) {
                        username = session.uid;
                    }
                    String tokenBase = "login:" + CommonUtils.encode(session.bduss + "\n" + username);
                    // Unlike AccountLoginDialog, this passes loginKey through to the token.
                    String token = PcsTokenHelper.createToken(context, tokenBase, persistent, accountKey, loginKey);
                    if (!persistent && pcsState != null) {
                        pcsState.setLoginMode(1);
                        pcsState.setToken(token);
                    }
                    loginToken = token;
                    // The new token is reported through dismiss().
                    dismiss();
                }
            }

            public void onFailed(int resultCode, String resultMsg) {
            }
        };
        this.hideTitle = hideTitle;
        FileExplorerApplication.init(context);
        this.context = context;
        this.persistent = persistent;
        this.accountKey = accountKey;
        this.pcsHelper = AppSettings.getInstance();
        this.pcsState = PcsDialogManager.getInstance();
        initLoginFlow();
    }

    void initLoginFlow() {
        onLoginStarted();
    }

    protected void onLoginStarted() {
    }

    /**
     * Feeds a social sign-in back into the same success path as an in-page login; authorizing must
     * still be true, so the dialog has to stay open while the activity runs. The result code is
     * the last parameter.
     */
    public void handleActivityResult(int requestCode, Intent data, int resultCode) {
        // SocialLoginActivity answers 1001 once its sign-in made a session.
        if (requestCode == 1001 && resultCode == 1001) {
            authListener.onSuccess();
        }
    }

    /**
     * Shows the dialog again through PcsDialogManager when it should be visible but is not.
     */
    public void onLoginVisible(boolean visible) {
        if (visible && !isShowing()) {
            PcsDialogManager.getInstance().show(this);
        }
    }

    private void onLoginResult(String account, String token) {
        if (token != null) {
            saveCredentials(account, token);
            this.pcsHelper.markAccountLogin();
            if (this.listener != null) {
                this.listener.onResult(true, account, token);
            }
            // Refreshes only when the list shows the configured PCS root and PCS is shown and
            // enabled; exceptions are swallowed so the listener call above still stands.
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

    /**
     * Sets the inherited listener field that onLoginResult reports to.
     */
    @Override
    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public void updateTitle(int seconds, String tip) {
        // The tip becomes the title only when it is non-null, for persistent dialogs without
        // hideTitle.
        if (this.persistent && tip != null && !this.hideTitle) {
            setTitle(tip);
        }
    }

    /**
     * The key is kept here and reaches PcsTokenHelper on the next success.
     */
    public void setLoginKey(String txt, String loginKey) {
        this.loginKey = loginKey;
    }

    public void showLogin(String loginKey, String loginKey2, boolean loginKey3) {
        show();
    }

    @Override
    public void show() {
        // A second show() while open would rebuild the view and reset the token, so it returns
        // early.
        if (isShowing()) {
            return;
        }
        this.authorizing = true;
        // Cleared so that a dismissal without a new sign-in reports failure rather than an earlier
        // token.
        this.loginToken = null;
        android.view.View view = ThemedLayoutInflater.wrap(this.context).inflate(R.layout.layout_sapi_webview, null);
        this.webView = (SapiWebView) view.findViewById(R.id.sapi_webview);
        this.webView.setOnFinishCallback(new WebLoginFinishCallback(this));
        this.webView.setOnBackCallback(new WebLoginBackCallback(this));
        // Social login choices are posted as messages to WebLoginSocialHandler.
        this.webView.setSocialLoginHandler(new WebLoginSocialHandler(this));
        this.webView.setAuthorizationListener(this.authListener);
        setContentView(view);
        super.show();
    }

    @Override
    public void dismiss() {
        dismissAndReport(true);
    }

    /**
     * dismiss() passes true; the flag is cleared first so no late success can build a token during
     * teardown.
     */
    private void dismissAndReport(boolean report) {
        this.authorizing = false;
        if (report) {
            onLoginResult(null, this.loginToken);
        }
        super.dismiss();
    }

    /**
     * Cancel listeners passed here, including the one PcsLoginController forwards, are not
     * registered with the dialog.
     */
    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
    }
}
