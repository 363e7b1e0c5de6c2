/*
 * Shows the privacy statement in a WebView. The URL is chosen by locale, replaced by a bundled
 * asset when the store helper asks for it, and loaded after the view's history and cache are
 * cleared. Back closes the screen.
 */
package com.dalnovan.filemanager.pop.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ESActivity;
import com.dalnovan.filemanager.pop.esclasses.ESWebView;
import com.dalnovan.filemanager.pop.utils.DeviceUtils;

import managerfile.ApkImageStore;

public class PrivacyActivity extends ESActivity
{

    private ESWebView webView;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        setTitle(R.string.privacy_statement);
        // Clears the window background so only the layout's views draw behind the page.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.privacy_page);

        webView = (ESWebView)findViewById(R.id.privacy);
        webView.setFocusableInTouchMode(true);
        {
            webView.getSettings().setJavaScriptEnabled(true);
            // remove the built-in JavaScript bridges so the page cannot reach them
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            // The default shouldOverrideUrlLoading returns false, so links load in this WebView
            // instead of being handed to another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
        }

        String url = DeviceUtils.isChinaLocale() ? "https://www.privacy-host.example/privacyStatement/cn/index.htm"
                : "https://www.privacy-host.example/privacyStatement/en/index.htm";
        // When chosen, the local asset overrides the locale-based URL picked just above.
        if(ApkImageStore.useLocalPrivacy(this))
            url = "file:///android_asset/es_privacy_content.html";

            loadPrivacyPage(url);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    private boolean loadPrivacyPage(String url)
    {
        // Clearing first makes the page load without cached copies and leaves the view with no
        // earlier pages.
        webView.clearHistory();
        webView.clearCache(true);
        webView.loadUrl(url);

        // The result is always true, and the caller ignores it.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                // Back closes the activity at once instead of navigating inside the WebView.
                finish();
                return true;
            }
        }
        // Other keys return false without reaching the superclass's onKeyDown.
        return false;
    }
}
