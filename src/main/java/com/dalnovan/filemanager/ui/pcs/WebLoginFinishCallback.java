/*
 * Dismisses WebLoginDialog when its web page finishes, which reports whatever token the dialog
 * holds at that moment.
 */
package com.dalnovan.filemanager.ui.pcs;

import com.baidu.sapi2.SapiWebView;

class WebLoginFinishCallback implements SapiWebView.OnFinishCallback {
    final WebLoginDialog dialog;

    WebLoginFinishCallback(WebLoginDialog dialog) {
        this.dialog = dialog;
    }

    public void onFinish() {
        this.dialog.dismiss();
    }
}
