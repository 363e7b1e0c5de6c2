/*
 * Passes the web view's finish event to AccountLoginDialog, which responds by opening its exit
 * confirmation prompt.
 */
package com.dalnovan.filemanager.ui.pcs;

import com.baidu.sapi2.SapiWebView;

class AccountLoginFinishCallback implements SapiWebView.OnFinishCallback {
    final AccountLoginDialog dialog;

    AccountLoginFinishCallback(AccountLoginDialog dialog) {
        this.dialog = dialog;
    }

    public void onFinish() {
        this.dialog.showExitDialog();
    }
}
