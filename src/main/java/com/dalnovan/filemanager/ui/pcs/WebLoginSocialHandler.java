/*
 * Receives social-login choices from WebLoginDialog's web view as messages whose what value is a
 * social type. Any type other than WEIXIN opens SocialLoginActivity for a result with request code
 * 1001, the code WebLoginDialog.handleActivityResult accepts. WEIXIN messages start nothing here.
 */
package com.dalnovan.filemanager.ui.pcs;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.utils.enums.SocialType;

class WebLoginSocialHandler extends Handler {
    final WebLoginDialog dialog;

    WebLoginSocialHandler(WebLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what != SocialType.WEIXIN.getType()) {
            try {
                // If the SAPI configuration cannot be read, the choice is dropped without opening
                // anything.
                SapiAccountManager.getInstance().getSapiConfiguration();
            } catch (Throwable e) {
                return;
            }
            // The dialog's context must be an Activity, since it is cast to one to call
            // startActivityForResult.
            Intent intent = new Intent(dialog.context, SocialLoginActivity.class);
            intent.putExtra("social_type", SocialType.getSocialType(msg.what));
            ((Activity) dialog.context).startActivityForResult(intent, 1001);
        }
    }
}
