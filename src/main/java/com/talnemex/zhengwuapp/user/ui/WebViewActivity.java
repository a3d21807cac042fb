/*
 * Shows a web page under a title bar, taking its address, title and optional type tags from the
 * launching Intent. onCreate reads the extras and prepares the WeChat and Weibo share clients,
 * then initUI configures the WebView and loads the page. The type value decides whether the share
 * button shows, whether a login token is appended and which analytics events fire. The share
 * dialog sends the page straight to WeChat or starts Weibo SSO, whose result returns through
 * onActivityResult into SelfWbAuthListener, which saves a valid token and then shares. A
 * JavaScript bridge named "android" lets the page report contract confirmations.
 */
package com.talnemex.zhengwuapp.user.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;
import com.talnemex.zhengwuapp.user.views.MyDialog;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends UserInfoBasedActvity{

    @BindView(R.id.webview)
    WebView mWebView;

    @BindView(R.id.myProgressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.share)
    ImageView mShare;

    private IWXAPI api;

    private WbShareHandler shareHandler;

    /**
     * Weibo token restored from storage at start-up and replaced on each successful authorization;
     * shareToSina checks it again before sending.
     */
    private Oauth2AccessToken mAccessToken;

    /**
     * Created only when the Weibo option is tapped, so it stays null until then and
     * onActivityResult forwards nothing before the first authorization.
     */
    private SsoHandler mSsoHandler;

    private String title;
    private String url;
    /**
     * Optional tag from the Intent: "notice_view" shows the share button, "ad" loads the address
     * without a token, "affirm_contract" lets the JavaScript bridge return true, and any non-empty
     * value is sent as an analytics event on each resume.
     */
    private String type;

    private String type2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before initUI, which asks it whether the user is logged in and for the
        // session token.
        mUserCache = UserCache.getInstance(this);

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            if(intent.hasExtra("type")){
                type = intent.getStringExtra("type");
            }
            if(intent.hasExtra("type2")){
                type2 = intent.getStringExtra("type2");
            }
        }

        /**
         * 初始化微信分享
         */
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", false);
        api.registerApp("WECHAT_APP_ID");

        /**
         * 初始化微博分享
         */
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();

        mAccessToken = AccessTokenKeeper.readAccessToken(this);

        // The layout must be set and bound before initUI runs, because initUI uses the bound
        // views.
        setContentView(R.layout.webview_titlebar_layout);
        mUnbinder = ButterKnife.bind(this);

        initUI();

        APP.getInstance().addActivity(this);
    }

    @Override
    public void onUserInfoUpdated(boolean inited, int event) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fires on every resume, so coming back to this page counts again; the type string serves
        // both as the event id and as its single attribute value.
        if(!TextUtils.isEmpty(type)){
            Map<String, String> map = new HashMap<>();
            map.put("type", type);
            MobclickAgent.onEvent(this, type, map);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        if (mSsoHandler != null) {
            // Weibo SSO returns its result through this activity, so the handler must receive it
            // to reach SelfWbAuthListener.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void initUI() {

        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);
        mTitle.setText(title);

        // Only notice pages can be shared; any other type, or no type, hides the button.
        if (!TextUtils.isEmpty(type) && type.equals("notice_view")) {
            mShare.setVisibility(View.VISIBLE);
        } else {
            mShare.setVisibility(View.GONE);
        }

        WebSettings wSet = mWebView.getSettings();
        wSet.setJavaScriptEnabled(true);
        // Exposes WebAppInterface to page scripts as window.android; only methods marked
        // @JavascriptInterface can be called from the page.
        mWebView.addJavascriptInterface(new WebAppInterface(), "android");
        wSet.setDomStorageEnabled(true);

        mWebView.requestFocusFromTouch();

        if (!TextUtils.isEmpty(type) && type.equals("ad")) {
            if (url.startsWith("http")) {
                mWebView.loadUrl(url);
            } else {
                mWebView.loadUrl("http://" + url);
            }
        } else {
            if (mUserCache.isLogined()) {
                // With a query already after the "?", the token is joined with "&", e.g. "a?x=1"
                // becomes "a?x=1&token=T"; otherwise "?" is added only when missing, so both "a"
                // and "a?" become "a?token=T".
                if (url.contains("?") && url.indexOf("?") < url.length() - 1) {
                    mWebView.loadUrl(url + "&token=" + mUserCache.getUserSession());
                } else {
                    mWebView.loadUrl(url + (url.endsWith("?") ? "" : "?") + "token=" + mUserCache.getUserSession());
                }
            } else {
                mWebView.loadUrl(url);
            }
        }

        MLog.e("ddd webview url =========== " + mWebView.getUrl());

        mWebView.setWebViewClient(new WebViewClient() {

            // Keeps every link inside this WebView by loading it here and reporting the navigation
            // as handled.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request, so a page with a bad certificate is
                // not loaded.
                handler.cancel();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    // At 100 the bar hides; any lower value shows it with that percentage.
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

                // Downloads are handed to whatever app handles the address through ACTION_VIEW;
                // when no app can, the exception is only printed.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Methods here are called from page scripts on a WebView background thread, not on the UI
     * thread.
     */
    public class WebAppInterface {
        @JavascriptInterface
        public boolean affirmContract() {
            // Returns true and logs an event only on affirm_contract pages whose user org class
            // string contains "5" (supplier), or else "3" or "4" (purchaser); "5" is tested first,
            // so "35" counts as supplier. Every other case returns false.
            if(!TextUtils.isEmpty(type) && type.equals("affirm_contract")){
                if (UserCache.mUser.getOrg_class_no().contains("5")) {//供应商
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "供应商");
                    MobclickAgent.onEvent(getBaseContext(), "affirm_contract", map);
                    return true;
                } else if (UserCache.mUser.getOrg_class_no().contains("3") || UserCache.mUser.getOrg_class_no().contains("4")) {//采购人
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "采购人");
                    MobclickAgent.onEvent(getBaseContext(), "affirm_contract", map);
                    return true;
                }
            }
            return false;
        }
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.share)
    void toShare() {
        // Opens a share dialog with Weibo, WeChat and cancel choices; each choice dismisses the
        // dialog after starting its action.
        View view = View.inflate(this, R.layout.share_layout, null);
        MyDialog myDialog = new MyDialog(this);
        myDialog.outDuration(300);
        myDialog.inDuration(300);
        myDialog.heightParam(WindowManager.LayoutParams.WRAP_CONTENT);
        myDialog.setContentView(view);
        myDialog.show();
        ButterKnife.bind(myDialog, view);

        //微博
        ButterKnife.findById(view, R.id.sina).setOnClickListener(v -> {
            // A new SsoHandler per tap replaces the old one, so onActivityResult passes the result
            // to this authorization.
            mSsoHandler = new SsoHandler(WebViewActivity.this);
            mSsoHandler.authorize(new SelfWbAuthListener());
            myDialog.dismiss();
        });

        //微信
        ButterKnife.findById(view, R.id.wechat).setOnClickListener(v -> {
            shareToweixin();
            myDialog.dismiss();
        });

        //取消
        ButterKnife.findById(view, R.id.cancel).setOnClickListener(v -> myDialog.dismiss());
    }


    /**
     * 微信分享
     */
    private void shareToweixin() {
        // Shares the plain url field, without any token added at load time, using the title as
        // both headline and description.
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = url;

        WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
        wxMediaMessage.title = title;
        wxMediaMessage.description = title;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as this request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = wxMediaMessage;

        api.sendReq(req);
    }


    /**
     * Receives the result of a Weibo SSO authorization started from the share dialog or from
     * shareToSina.
     */
    class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // Runs on the UI thread because it replaces the token field, shows a toast and starts
            // the share.
            WebViewActivity.this.runOnUiThread(() -> {
                mAccessToken = token;
                // An invalid session is dropped: nothing is saved or shared and no toast appears.
                if (mAccessToken.isSessionValid()) {
                    // 保存 Token
                    AccessTokenKeeper.writeAccessToken(WebViewActivity.this, mAccessToken);
                    // The token is valid here, so shareToSina goes straight to sendMultiMessage.
                    shareToSina();
                    LecoUtil.showToast(getBaseContext(), getResources().getString(R.string.weibosdk_demo_toast_auth_success));
                }
            });
        }

        @Override
        public void cancel() {
            LecoUtil.showToast(getBaseContext(), getResources().getString(R.string.weibosdk_demo_toast_auth_canceled));
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            LecoUtil.showToast(getBaseContext(), errorMessage.getErrorMessage());
        }
    }


    /**
     * 微博分享
     */
    private void shareToSina() {
        // Without a valid token it authorizes again, reusing mSsoHandler, which must already have
        // been created by the share dialog.
        if (mAccessToken == null || !mAccessToken.isSessionValid()) {
            mSsoHandler.authorize(new SelfWbAuthListener());
        } else {
            // Shares the logo image together with the webpage card.
            sendMultiMessage(false,  true);
        }
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        // Uses the app logo as the shared image, decoded again on each call.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.logo);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A new GUID on each call gives every share its own identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = title;

        // 设置缩略图
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.logo);
        mediaObject.setThumbImage(bitmap);
        // Links to the plain url field, without the token added when the page was loaded.
        mediaObject.actionUrl = url;
        return mediaObject;
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasImage) {
            weiboMessage.imageObject = getImageObj();
        }
        // The webpage card is always attached; the image only when hasImage is true.
        weiboMessage.mediaObject = getWebpageObj();
        shareHandler.shareMessage(weiboMessage, false);
    }


}
