package com.dalnovan.filemanager.ui.pcs;

import com.dalnovan.filemanager.pop.AppSettings;

/**
 * The PCS login state of the process (token and how it was obtained) and the web login dialog
 * on screen, to which activities forward their results.
 */
public class PcsDialogManager {
    private static final PcsDialogManager instance = new PcsDialogManager();
    private String token;
    private int loginMode;
    private WebLoginDialog activeDialog;

    public static PcsDialogManager getInstance() {
        return instance;
    }

    public void show(PcsDialog dialog) {
        if (dialog instanceof WebLoginDialog) {
            activeDialog = (WebLoginDialog) dialog;
        }
        dialog.show();
    }

    public WebLoginDialog getActiveDialog() {
        return activeDialog != null && activeDialog.isShowing() ? activeDialog : null;
    }

    /** The token of this session, else the one saved by the last login. */
    public String getToken() {
        return token != null ? token : AppSettings.getInstance().getPcsAccessToken();
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** 1 web login, 2 direct login. */
    public void setLoginMode(int mode) {
        loginMode = mode;
    }

    public boolean isLoggedIn() {
        return getCurrentUser() != null;
    }

    public String getCurrentUser() {
        return PcsTokenHelper.getUser(getToken());
    }

    /** "pcs://user@pcs", or null when nobody is logged in. */
    public String getRootPath() {
        String user = getCurrentUser();
        return user == null ? null : "pcs://" + user + "@pcs";
    }
}
