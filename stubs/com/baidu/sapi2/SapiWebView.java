// Stands in for the Baidu SAPI sign-in web view (not part of this build). It loads no page and
// signs nobody in by itself; completeLogin is the entry through which a sign-in is completed.
package com.baidu.sapi2;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;

public class SapiWebView extends WebView {
    public interface OnFinishCallback {
        void onFinish();
    }

    public interface OnBackCallback {
        void onBack();
    }

    private AuthorizationListener authorizationListener;
    private OnFinishCallback finishCallback;
    private OnBackCallback backCallback;
    private Handler socialLoginHandler;

    public SapiWebView(Context context) {
        super(context);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        finishCallback = callback;
    }

    public void setOnBackCallback(OnBackCallback callback) {
        backCallback = callback;
    }

    public void setSocialLoginHandler(Handler handler) {
        socialLoginHandler = handler;
    }

    /** The page's social sign-in button: asks the handler to sign in with type. */
    public void socialLogin(SocialType type) {
        if (socialLoginHandler != null) {
            socialLoginHandler.sendEmptyMessage(type.getType());
        }
    }

    /** Makes account the session and tells the listener; a null account reports a failure. */
    public void completeLogin(SapiAccount account) {
        if (account == null) {
            if (authorizationListener != null) {
                authorizationListener.onFailed(-1, "login failed");
            }
            return;
        }
        SapiAccountManager.getInstance().setSession(account);
        if (authorizationListener != null) {
            authorizationListener.onSuccess();
        }
    }

    /** The page's back action: the back callback, else the finish callback. */
    public void onKeyBack() {
        if (backCallback != null) {
            backCallback.onBack();
        } else if (finishCallback != null) {
            finishCallback.onFinish();
        }
    }

    public void finish() {
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
    }
}
