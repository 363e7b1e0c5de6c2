/*
 * Shows one web page in a WebView, with a loading and error overlay, back-key history navigation
 * and a toolbar refresh action. Callers use start(), which URL-encodes the address and passes the
 * video flag as a string. onCreate builds the views, then loadUrlFromIntent decodes the address,
 * may lock landscape, and calls loadUrl. The WebViewClient drives the overlay: each page start
 * shows the loading view, an error swaps in the error text, and a finish without error reveals the
 * page and takes its title.
 */
package com.dalnovan.filemanager.pop.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ESWebView;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import managerfile.BaseActivity;
import managerfile.MenuItem2;

public class BaseWebViewActivity extends BaseActivity {

	/**
	 * Intent extra keys shared by start() and loadUrlFromIntent(); both values travel as strings.
	 */
	public static String URL_EXTRA = "url";
	public static String IS_SHOW_VIDEO_EXTRA = "is_show_video";

	private ESWebView webView;
	private View progressView;
	private ProgressBar progressBar;
	private TextView progressText;


	/**
	 * Decoded address from the intent; the refresh action reloads this, not whatever page the user
	 * has since navigated to.
	 */
	private String url;

	protected boolean isHomeAsUpEnabled() {
		return true;
	}

	protected boolean isDrawerEnabled() {
		return false;
	}

	/**
	 * Uses the layout's Toolbar as the action bar and colors its title from the current theme.
	 */
	@Override
	protected ActionBar setupActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitleTextColor(getThemeManager().getThemeColor(R.color.main_titlebar_text));
		return getSupportActionBar();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Removes the action bar's shadow each time the activity becomes visible.
		getSupportActionBar().setElevation(0.0F);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.base_web_view);

		// Views must exist before loadUrlFromIntent, since loadUrl shows the loading overlay and
		// drives the WebView.
		initViews();

		loadUrlFromIntent();

		// The title stays blank until a page finishes loading without error.
		setTitle("");
	}


	/**
	 * Set only when the intent's video extra is exactly "true"; read by showContent.
	 */
	private boolean isShowVideo = false;

	private void initViews() {
		webView = (ESWebView) findViewById(R.id.base_web_view_WebView);

		webView.setFocusableInTouchMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.setWebViewClient(new WebViewClient() {

			// Set by onReceivedError and cleared on each page start; onPageFinished still runs
			// after a failed load, so this flag stops it from replacing the error view with the
			// page.
			private boolean pageError = false;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link opens in this same WebView; returning true tells WebView the
				// navigation was handled here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				pageError = false;

				showLoading();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if (!pageError) {
					setTitle(view.getTitle());

					showContent();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				pageError = true;
				showError();
			}
		});

		progressView = findViewById(R.id.base_web_view_progress_view);
		progressBar = (ProgressBar) findViewById(R.id.base_web_view_progress_bar);
		progressText = (TextView) findViewById(R.id.base_web_view_progress_tv);
	}

	private void loadUrlFromIntent() {
		url = getIntent().getStringExtra(URL_EXTRA);
		url = URLDecoder.decode(url);

		String isShowVideo = getIntent().getStringExtra(IS_SHOW_VIDEO_EXTRA);

		if ("true".equals(isShowVideo)) {
			this.isShowVideo = true;

			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		loadUrl(url);
	}

	private void showLoading() {
		progressView.setVisibility(View.VISIBLE);

		progressBar.setVisibility(View.VISIBLE);

		progressText.setVisibility(View.VISIBLE);
		progressText.setText(getString(R.string.progress_loading));
	}

	private void showError() {
		progressView.setVisibility(View.VISIBLE);

		progressBar.setVisibility(View.GONE);

		progressText.setVisibility(View.VISIBLE);
		// The web view is hidden so only the error text shows; showContent makes it visible again
		// on the next successful load.
		progressText.setText(R.string.upgrade_net_error);

		webView.setVisibility(View.GONE);
	}

	private void showContent() {
		// In video mode each successful page load switches the window to fullscreen and hides the
		// action bar, and nothing here brings them back.
		if (isShowVideo) {
			getWindow().setFlags(
					2000,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			if (getSupportActionBar() != null) {
				getSupportActionBar().hide();
			}
		}

		webView.setVisibility(View.VISIBLE);

		progressView.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private boolean loadUrl(String url) {
		showLoading();

		// History and cache, including files on disk, are cleared before every load, refreshes
		// included.
		webView.clearHistory();
		webView.clearCache(true);
		webView.loadUrl(url);

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history and finishes the activity once there is none;
		// the key is consumed either way, while every other key reports false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (webView.canGoBack())
				webView.goBack();
			else
				finish();
			return true;
		}

		return false;
	}

	@Override
	protected void addMenuItems(List<MenuItem2> items) {
		// Toolbar refresh button that reloads the address taken from the intent.
		items.add(new MenuItem2(R.drawable.toolbar_refresh,
				R.string.action_refresh).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				loadUrl(url);
				return false;
			}
		}).setShowAsAction(true));
	}

	/**
	 * Opens the page without video mode.
	 */
	public static void start(Context ctx, String url) {
		start(ctx, url, false);
	}

	public static void start(Context ctx, String url, boolean showVideo) {
		Intent intent = new Intent(ctx, BaseWebViewActivity.class);

		// Encoded here and decoded in loadUrlFromIntent, so the round trip gives back the original
		// address.
		intent.putExtra(URL_EXTRA, URLEncoder.encode(url));
		// read back as a string extra in loadUrlFromIntent()
		intent.putExtra(IS_SHOW_VIDEO_EXTRA, String.valueOf(showVideo));
		ctx.startActivity(intent);
	}
}
