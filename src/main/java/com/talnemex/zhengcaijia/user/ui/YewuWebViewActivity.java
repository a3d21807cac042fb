/*
 * Shows the web page named by the intent's "url" extra, under the "title" extra, in a WebView with
 * a progress bar. Links with http or https schemes load inside the WebView. Other schemes and
 * downloads are handed to other apps as ACTION_VIEW intents, and failures there are only printed.
 * onCreate reads the extras before binding, and initUI runs after binding because it uses the
 * bound views.
 */
package com.talnemex.zhengcaijia.user.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.util.MLog;

public class YewuWebViewActivity extends UserInfoBasedActvity {

	@BindView(R.id.webview)
	WebView mWebView;
	@BindView(R.id.myProgressBar)
	ProgressBar mProgressBar;
	@BindView(R.id.title)
	TextView mTitle;
	private String url, title;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mUserCache is an inherited field; this activity only assigns it.
		mUserCache = UserCache.getInstance(this);
		Intent intent = getIntent();
		// Without an intent, url and title stay null and are passed on as null to loadUrl and
		// setText.
		if (intent != null) {
			url = intent.getStringExtra("url");
			title = intent.getStringExtra("title");
		}
		setContentView(R.layout.webview_titlebar_layout);
		mUnbinder = ButterKnife.bind(this);
		initUI();
		APP.getInstance().addActivity(this);
	}

	private void initUI() {
		StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
		mTitle.setText(title);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		mWebView.requestFocusFromTouch();
		mWebView.loadUrl(url);
		MLog.e("ddd webview url =========== " + mWebView.getUrl());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Example: "tel:123" is not http(s), so it becomes an ACTION_VIEW intent. If no
				// app handles it, the exception is printed and the page stays as it was. Returning
				// true in both branches tells the WebView that the load was handled here.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return true;
			}

			@Override
			public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
				// On any certificate error the load is cancelled, so the page is not shown.
				sslErrorHandler.cancel();
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				try {
					// Progress 100 hides the bar; every lower value shows it and sets its
					// position.
					if (newProgress == 100) {
						mProgressBar.setVisibility(View.GONE);
					} else {
						mProgressBar.setVisibility(View.VISIBLE);
						mProgressBar.setProgress(newProgress);
					}
					super.onProgressChanged(view, newProgress);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Only the URL is used; user agent, disposition, MIME type and length are ignored,
				// and the target app does the download.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@OnClick(R.id.back)
	void back() {
		finish();
	}

	/**
	 * Empty, so user-info updates change nothing on this screen.
	 */
	@Override
	public void onUserInfoUpdated(boolean success, int updatedType) {

	}
}
