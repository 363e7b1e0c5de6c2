/*
 * Hosts the SAPI web view for a social sign-in started by WebLoginDialog's social handler.
 * onCreate binds the finish, back and authorization callbacks, which set the activity's result and
 * close it. It then runs the onLoginReady hook, so subclasses see a fully wired view.
 */
package com.dalnovan.filemanager.ui.pcs;

import android.app.Activity;
import android.os.Bundle;

import com.ex.file.explorer.file.manager.fileexplorer.R;

public class SocialLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview);
        com.baidu.sapi2.SapiWebView webView = (com.baidu.sapi2.SapiWebView) findViewById(R.id.sapi_webview);
        webView.setOnFinishCallback(new SocialFinishCallback(this));
        webView.setOnBackCallback(new SocialBackCallback(this, webView));
        webView.setAuthorizationListener(new SocialAuthListener(this));
        onLoginReady();
    }

    protected void onLoginReady() {
    }
}
