/*
 * Shows an instruction web page for the quote passed in the launching Intent and lets the user go
 * on to the quote list. onCreate reads the TQuote and type extras, inflates the layout and binds
 * the views. initUI then picks the title from the quote's enqType and loads the quote's note URL,
 * adding the session token when logged in. It also sets a client that keeps http and https links
 * inside the WebView and a chrome client that drives the progress bar. The submit click forwards
 * the same quote and type to QuoteListActivity, and submit, back and cancel all close this screen.
 */
package com.talnemex.zhengcaijia.user.ui.quote.activitys;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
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
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.TQuote;

public class InstructionActivity extends UserInfoBasedActvity {

    /**
     * Copied from the launching Intent and only passed on to QuoteListActivity in submit.
     */
    private String type;
    private TQuote mTQuote;
    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.webview) WebView mWebView;
    @BindView(R.id.myProgressBar) ProgressBar mProgressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before setContentView, and initUI later relies on mTQuote having been
        // set here.
        Intent intent = getIntent();
        if(intent != null) {
            mTQuote = (TQuote)intent.getSerializableExtra("data");
            type = intent.getStringExtra("type");
        }
        setContentView(R.layout.instruction_layout);
        // Binding must follow setContentView, because the annotated views are looked up in the
        // inflated layout.
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }

    private void initUI () {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2),0);
        MLog.e("ddd  type ========== " + mTQuote.getEnqType());
        // enqType 1 or 2 gets the bidding title, and every other value gets the inquiry title.
        if (mTQuote.getEnqType() == 1 || mTQuote.getEnqType() == 2) {
            mTitle.setText("竞价");
        } else {
            mTitle.setText("询价");
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.requestFocusFromTouch();
        if (mUserCache.isLogined()) {// 已登录
            String url = mTQuote.getNoteUrl();
            // Adds the token as one more query parameter: "a?x=1" becomes "a?x=1&token=S", "a?"
            // becomes "a?token=S", and "a" with no query becomes "a?token=S".
            if (url.contains("?")) {
                mWebView.loadUrl(url + (url.endsWith("?") ? "" : "&") + "token=" + mUserCache.getUserSession());
            } else {
                mWebView.loadUrl(url + "?token=" + mUserCache.getUserSession());
            }
        } else {
            mWebView.loadUrl(mTQuote.getNoteUrl());
        }
        MLog.e("ddd webview url =========== " + mWebView.getUrl());
        mWebView.setWebViewClient(new WebViewClient() {// H5页面
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links stay in this WebView. Other schemes go to whatever app handles
                // ACTION_VIEW, and a failure such as no matching app is only printed.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning true tells the WebView not to load the URL itself, since it was
                // handled above.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {// 进度条
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    // The bar is hidden once loading reaches 100, and below that it is shown with
                    // the current value.
                    if (newProgress == 100)
                    {
                        mProgressBar.setVisibility(View.GONE);
                    } else
                    {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
    }

    @OnClick({R.id.back, R.id.cancel}) void back () {
        finish();
    }

    @OnClick(R.id.submit) void submit () {
        if (getIntent() != null) {
            Intent intent = new Intent(getBaseContext(), QuoteListActivity.class);
            intent.putExtra("data", mTQuote);
            // Concatenating with "" sends the string "null" when no type extra was given.
            intent.putExtra("type", type +"");
            startActivity(intent);
        }
        // finish runs whether or not an Intent exists, so this screen always closes on submit.
        finish();
    }

}
