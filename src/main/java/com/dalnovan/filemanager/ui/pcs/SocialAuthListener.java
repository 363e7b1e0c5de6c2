/*
 * Ends SocialLoginActivity with a result for its caller: 1001 when the social sign-in succeeds, or
 * 1002 with an Intent holding result_code and result_msg when it fails.
 */
package com.dalnovan.filemanager.ui.pcs;

import android.content.Intent;

import com.baidu.sapi2.shell.listener.AuthorizationListener;

class SocialAuthListener extends AuthorizationListener {
    final SocialLoginActivity activity;

    SocialAuthListener(SocialLoginActivity activity) {
        this.activity = activity;
    }

    public void onSuccess() {
        this.activity.setResult(1001);
        this.activity.finish();
    }

    public void onFailed(int resultCode, String resultMsg) {
        Intent data = new Intent();
        data.putExtra("result_code", resultCode);
        data.putExtra("result_msg", resultMsg);
        this.activity.setResult(1002, data);
        this.activity.finish();
    }
}
