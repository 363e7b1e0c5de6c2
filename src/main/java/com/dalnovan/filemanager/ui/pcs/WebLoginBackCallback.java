/*
 * Back in WebLoginDialog's web view first walks the page history; with no history left it
 * dismisses the dialog, which reports its current result.
 */
package com.dalnovan.filemanager.ui.pcs;

import com.baidu.sapi2.SapiWebView;

class WebLoginBackCallback implements SapiWebView.OnBackCallback {
    final WebLoginDialog dialog;

    WebLoginBackCallback(WebLoginDialog dialog) {
        this.dialog = dialog;
    }

    public void onBack() {
        if (this.dialog.webView.canGoBack()) {
            this.dialog.webView.goBack();
        } else {
            this.dialog.dismiss();
        }
    }
}
