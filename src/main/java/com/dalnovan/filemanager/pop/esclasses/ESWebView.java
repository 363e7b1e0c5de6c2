package com.dalnovan.filemanager.pop.esclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView type named by the app's layouts (privacy and web pages).
 */
public class ESWebView extends WebView {

    public ESWebView(Context context) {
        super(context);
    }

    public ESWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ESWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
