/*
 * Closes SocialLoginActivity when its sign-in web page finishes, keeping any result the activity
 * already set.
 */
package com.dalnovan.filemanager.ui.pcs;

import com.baidu.sapi2.SapiWebView;

class SocialFinishCallback implements SapiWebView.OnFinishCallback {
    final SocialLoginActivity activity;

    SocialFinishCallback(SocialLoginActivity activity) {
        this.activity = activity;
    }

    public void onFinish() {
        this.activity.finish();
    }
}
