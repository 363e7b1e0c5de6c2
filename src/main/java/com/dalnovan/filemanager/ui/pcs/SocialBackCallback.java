/*
 * Handles the back event of SocialLoginActivity's web view: it steps back through the page history
 * while there is any, and closes the activity once none is left.
 */
package com.dalnovan.filemanager.ui.pcs;

import com.baidu.sapi2.SapiWebView;

class SocialBackCallback implements SapiWebView.OnBackCallback {
    final SapiWebView view;
    final SocialLoginActivity activity;

    SocialBackCallback(SocialLoginActivity activity, SapiWebView view) {
        this.activity = activity;
        this.view = view;
    }

    public void onBack() {
        if (view.canGoBack()) {
            view.goBack();
        } else {
            activity.finish();
        }
    }
}
