/*
 * Shows a quote's note page in a WebView. onCreate reads a TQuote from the "data" extra and a
 * "type" string. initUI then sets the title from getEnqType() and loads the note URL, adding the
 * user session as a token when the user is logged in. A progress bar is shown until the page
 * finishes loading. submit passes the same quote and type on to QuoteListActivity and closes this
 * screen.
 */
package com.talnemex.zhengwuapp.user.ui.quote.activitys;

import android.content.Intent;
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
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.model.TQuote;

import java.io.Serializable;

/**
 * 询价的跳转页面
 */
public class InstructionActivity extends UserInfoBasedActvity {

    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.myProgressBar)
    ProgressBar mProgressBar;
    private TQuote mTQuote;
    private String type;
    /**
     * Required by UserInfoBasedActvity. The body is empty, so user-info updates do not change this
     * screen.
     */
    @Override
    public void onUserInfoUpdated(boolean result, int operateType) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("data");
             // The cast accepts null, but initUI dereferences mTQuote straight away, so callers
             // must always put a TQuote under "data".
             mTQuote= (TQuote) serializable;
            type=intent.getStringExtra("type");
        }
        setContentView(R.layout.instruction_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }


    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);
        MLog.e("ddd  type ========== "+mTQuote.getEnqType());
        // Types 1 and 2 get the first title; every other value, including 0, gets the second.
        if (mTQuote.getEnqType()==1 || mTQuote.getEnqType()==2){
            mTitle.setText("竞价");
        }else{
            mTitle.setText("询价");
        }


        WebSettings wSet = mWebView.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setDomStorageEnabled(true);
        mWebView.requestFocusFromTouch();
        if (mUserCache.isLogined()) {

            // A null note URL fails at the contains call below, so a logged-in user needs a quote
            // whose URL is set.
            String url=mTQuote.getNoteUrl();

            // The token is joined with the right separator. With session T, "a?x=1" becomes
            // "a?x=1&token=T", while "a?" and "a" both become "a?token=T". A URL whose only '?' is
            // its last character takes the else branch, so no second '?' is added.
            if (url.contains("?") && (url.indexOf("?") < url.length() - 1)) {
                mWebView.loadUrl(url + "&token=" + mUserCache.getUserSession());
            } else {
                mWebView.loadUrl(url + (url.endsWith("?") ? "" : "?") + "token=" + mUserCache.getUserSession());
            }
        } else {
            mWebView.loadUrl(mTQuote.getNoteUrl());
        }

        MLog.e("ddd webview url =========== " + mWebView.getUrl());

        mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads in this same WebView and is reported as handled, so links
                // do not leave the screen.
                view.loadUrl(url);// 在当前 WebView 中打开链接
                return true;
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书无效时不加载
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    // At 100 the bar is hidden. Any lower value shows the bar again and sets its
                    // progress, so it reappears for each new navigation.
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
    }

    @OnClick({R.id.back, R.id.btn_close})
    void back() {
        finish();
    }


    @OnClick(R.id.submit)
    void submit() {
        Intent intent1 = getIntent();
        if (intent1 != null) {
            Intent intent=new Intent(getBaseContext(), QuoteListActivity.class);
            intent.putExtra("data", mTQuote);
            // Concatenating with "" turns a null type into the string "null" instead of passing
            // null.
            intent.putExtra("type",""+type);
            startActivity(intent);
        }
        // Runs whether or not the next screen was started, so submit always closes this screen.
        finish();

    }


}
