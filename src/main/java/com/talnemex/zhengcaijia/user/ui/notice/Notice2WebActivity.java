/*
 * Shows a notice's web page in a WebView with a title bar and load progress bar, and lets the user
 * share the notice to Weibo or WeChat. onCreate reads the TNotice and an optional analytics type
 * from the launching Intent and registers the WeChat and Weibo SDKs. initUI then loads the notice
 * URL, adding the session token when the user is logged in. Sharing starts in toShare's dialog and
 * goes through getshare, which asks the server for a description and URL and stores them in
 * mShareDes and mUrl. It then branches to shareToweixin, or to shareToSina, whose SSO
 * authorization callback calls sendMultiMessage. Pages can call back through the JavaScript bridge
 * named "android" to set the title or to report a contract confirmation.
 */
package com.talnemex.zhengcaijia.user.ui.notice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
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
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.TNotice;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.talnemex.zhengcaijia.user.utils.ThreadUtil;
import com.talnemex.zhengcaijia.user.views.MyDialog;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uses mUserCache, mUnbinder and mSubscription inherited from UserInfoBasedActvity; onCreate must
 * assign mUserCache before initUI, because initUI checks the login state.
 */
public class Notice2WebActivity extends UserInfoBasedActvity {

    @BindView(R.id.webview)
    WebView mWebView;

    @BindView(R.id.myProgressBar)
    ProgressBar mProgressBar;

    private TNotice mTNotice;
    private WbShareHandler shareHandler;
    /**
     * Holds the server's "subtitle" after a successful getshare; until then both share builders
     * send an empty description.
     */
    private String mShareDes = "";
    /**
     * Starts as the notice URL without a token; getshare may replace it with the server's share
     * URL, which later shares then read.
     */
    private String mUrl = "";
    /**
     * Set from the notice at load, then overwritten with the WebView's current URL on every
     * progress callback.
     */
    private String mWebViewUrl = "";  // 批注链接后的 Url 就是 WebView 的 Url 值

    private IWXAPI api;
    private SsoHandler mSsoHandler;
    private Oauth2AccessToken mAccessToken;

    @BindView(R.id.title)
    TextView mTitle;

    private String strTitle = "";
    /**
     * Created during field initialization on the main thread, so runnables posted to it run on the
     * UI thread, where mTitle may be touched.
     */
    Handler handler = new Handler();
    /**
     * Posted by setWebTitle; "" + strTitle shows a null title as the text "null" rather than
     * throwing.
     */
    Runnable runnableUi = new Runnable(){
        @Override
        public void run() {
            // update the GUI.
            mTitle.setText("" + strTitle);

            if(mUrl.equals(mWebViewUrl)) {
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned here because initUI, called below, reads the login state and session from it.
        mUserCache = UserCache.getInstance(this);

        Intent data = getIntent();
        if (data != null) {
            // The notice travels as a Serializable under the key "data"; initUI reads its URL, and
            // the share code reads its id, title and src.
            mTNotice = (TNotice) data.getSerializableExtra("data");
            if(data.hasExtra("type")) {
                // When present, this value becomes the Umeng event id in onResume and gates
                // affirmContract.
                type = data.getStringExtra("type");
            }
        }

        // 通过 WXAPIFactory 工厂，获取 IWXAPI 的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        // Registering with WeChat here lets the later api.sendReq in shareToweixin reach the
        // WeChat client.
        api.registerApp("YOUR_WEIXIN_APP_ID");

        WbSdk.install(this,new AuthInfo(this, "YOUR_SINA_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        // WbSdk.install must run before the share handler is created and registered;
        // sendMultiMessage relies on this handler.
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        // 从 SharedPreferences 中读取上次已保存好 AccessToken 等信息，第一次启动本应用，AccessToken 不可用
        mAccessToken = AccessTokenKeeper.readAccessToken(this);

        // The layout must be set before ButterKnife.bind, or mWebView, mTitle and mProgressBar
        // would have no views to bind; initUI uses all three.
        setContentView(R.layout.webview_titlebar_layout);

        mUnbinder = ButterKnife.bind(this);
        initUI();

        APP.getInstance().addActivity(this);
    }

    private String type;

    @Override
    protected void onResume() {
        super.onResume();

        // Counts one event on every resume, including returns from share screens, using type as
        // both the event id and its "type" attribute.
        if(!TextUtils.isEmpty(type)) {
            Map<String, String> map = new HashMap<>();
            map.put("type", type);
            /**
             * 统计发生次数
             */
            MobclickAgent.onEvent(this, type, map);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText("公告详情");

        if(!TextUtils.isEmpty(type)) {
            if(type.equals("notice_view")) {
            }
        }

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        mWebView.requestFocusFromTouch();
        mUrl = mTNotice.getUrl();
        mWebViewUrl = mTNotice.getUrl();
        if (mUserCache.isLogined()) {
            // 已登录时在链接后附加会话 token
            if ((mUrl.contains("?")) && (mUrl.indexOf("?") < mUrl.length() - 1)) {
                mWebView.loadUrl(mUrl + "&" + "token" + "=" + mUserCache.getUserSession());
            }
            else {
                mWebView.loadUrl(mUrl + (mUrl.endsWith("?") ? "" : "?") + "token" + "=" + mUserCache.getUserSession());
            }
        }
        else {
            mWebView.loadUrl(mUrl);
        }

        // Exposes WebAppInterface to page scripts as window.android; only its @JavascriptInterface
        // methods are callable.
        mWebView.addJavascriptInterface(new WebAppInterface(), "android");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links stay inside this WebView; any other scheme is handed to an
                // external app.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    // "intent:" URIs are parsed with Intent.parseUri; other schemes become plain
                    // ACTION_VIEW intents.
                    Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                            : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Adding the browsable category and clearing the component and selector means
                    // the intent can only open an activity that accepts browsable links, not an
                    // explicit class named in the URL.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    // A missing handler or a malformed URI is logged only; returning true below
                    // still stops the WebView from loading the scheme itself.
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so such pages are never shown.
                handler.cancel();
            }
        });

        // set up a custom WebChromeClient to report load progress in horizontal ProgressBar
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                MLog.e("ddd webiew  = " + view.getUrl());
                mWebViewUrl = view.getUrl();
                try {
                    // At 100 the bar is hidden; any lower value shows the bar at that percentage.
                    if (progress == 100) {
                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(progress);
                    }
                    super.onProgressChanged(view, progress);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        /**
         * 接收到下载事件，启动外部浏览器进行下载
         */
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // If no app can handle the download URL, the exception is only logged and
                    // nothing else happens.
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick(R.id.back)
    void back() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Web history is consumed first, so the activity closes only when the WebView has no page
        // to go back to.
        if (mWebView.canGoBack()) {
            // 后退网页 
            mWebView.goBack();

            // After going back, the title is reset to the default rather than to the title of the
            // previous page.
            ThreadUtil.runInUIThread(() -> {
                mTitle.setText("公告详情");
            });
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * 分享页面
     */
    @OnClick(R.id.share)
    void toShare() {
        View view = View.inflate(this, R.layout.share_layout, null);
        MyDialog dialog = new MyDialog(this);
        // Both the enter and exit animations of the dialog last 300 ms.
        dialog.outDuration(300);
        dialog.inDuration(300);
        dialog.heightParam(WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view);
        dialog.show();

        ButterKnife.bind(dialog, view);
        // Each button requests share data first: Weibo uses (platform 0, scene 0), WeChat friend
        // (1, 0), WeChat Moments (1, 1). The dialog closes as soon as the request starts.
        ButterKnife.findById(view, R.id.sina).setOnClickListener((v) -> {
            getshare("" + mTNotice.getId(), 0, 0);
            dialog.dismiss();
        });
        ButterKnife.findById(view, R.id.wechat).setOnClickListener((v) -> {
            getshare("" + mTNotice.getId(), 1, 0);
            dialog.dismiss();
        });
        ButterKnife.findById(view, R.id.wechat_circle).setOnClickListener((v) -> {
            getshare("" + mTNotice.getId(), 1, 1);
            dialog.dismiss();
        });
        ButterKnife.findById(view, R.id.cancel).setOnClickListener((v) -> dialog.dismiss());
    }

    private void shareToweixin(int scene) {    // scene  0：分享到微信好友，1：分享到微信朋友圈
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mUrl;

        if ((mUrl.contains("?")) && (mUrl.lastIndexOf("?") < mUrl.length() - 1)) {
            webpage.webpageUrl = mUrl + "&" + "forShare" + "=" + "true";
        }
        else {
            webpage.webpageUrl = mUrl + "?" + "forShare" + "=" + "true";
        }

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mTNotice.getTitle();

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);

        msg.setThumbImage(bmp);
        msg.description = mShareDes;

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;

        // WXSceneTimeline:分享到微信朋友圈; WXSceneSession:分享给微信好友
        req.scene = (scene == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        // Hands the request to the installed WeChat client.
        api.sendReq(req);
    }

    private void shareToSina() {
        // Created once and reused, so onActivityResult can forward the SSO result to the same
        // handler that started authorization.
        if (mSsoHandler == null) {
            mSsoHandler = new SsoHandler(this);
        }
        mSsoHandler.authorize(new SelfWbAuthListener());
    }

    /**
     * 鉴权授权回调类。
     */
    private class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAccessToken = token;
                    if (mAccessToken.isSessionValid()) {
                        // 保存 Token 到 SharedPreferences
                        AccessTokenKeeper.writeAccessToken(Notice2WebActivity.this, mAccessToken);
                        // 微博客户端授权成功，可以进行分享操作
                        sendMultiMessage(false, true);
                        LecoUtil.showToast(getBaseContext(), getResources().getString(R.string.weibosdk_demo_toast_auth_success));
                    }
                }
            });
        }

        @Override
        public void cancel() {
            // The user cancelled authorization, so only a toast is shown and no share is sent.
            LecoUtil.showToast(getBaseContext(), getResources().getString(R.string.weibosdk_demo_toast_auth_canceled));
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            // The SDK's error text is shown as a toast, and no share is sent.
            LecoUtil.showToast(getBaseContext(), errorMessage.getErrorMessage());
        }
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        // The app logo is decoded again on each call.
        imageObject.setImageObject(BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();

        // A fresh GUID identifies each webpage object.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = mTNotice.getTitle();
        mediaObject.description = mShareDes;

        // 设置缩略图
        Bitmap defaultBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);

        mediaObject.setThumbImage(defaultBmp);
        // Uses the same forShare rule as shareToweixin, so both platforms share the same link.
        mediaObject.actionUrl = mUrl;

        if ((mUrl.contains("?")) && (mUrl.lastIndexOf("?") < mUrl.length() - 1)) {
            mediaObject.actionUrl = mUrl + "&" + "forShare" + "=" + "true";
        }
        else {
            mediaObject.actionUrl = mUrl + "?" + "forShare" + "=" + "true";
        }

        return mediaObject;
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     *
     * @param hasText 分享的内容是否有文本
     * @param hasImage 分享的内容是否有图片
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // When hasImage is true, the logo image travels alongside the webpage; mediaObject is set
        // to a webpage object either way.
        if (hasImage) {
            weiboMessage.mediaObject = getWebpageObj();
            weiboMessage.imageObject = getImageObj();
        }

        weiboMessage.mediaObject = getWebpageObj();

        shareHandler.shareMessage(weiboMessage, false);
    }

    private void getshare(String id, int platform, int scene) {  // platform 0：分享到微博，其他：分享到微信；scene 0：微信好友，1：微信朋友圈
        MLog.e("ddd id = " + id + "   src = " + mTNotice.getSrc());

        Map<String, Object> maps = new HashMap<>();
        // Sent as a string; a null src becomes "null".
        maps.put("src", "" + mTNotice.getSrc());

        // The request runs on the IO scheduler and its callbacks run on the main thread, so toasts
        // and share calls are made on the UI thread.
        mSubscription = Network.getApiService()
                .getshare(id, maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On a network error only a toast appears, and no share is attempted.
                        LecoUtil.showToast(getBaseContext(), "分享失败，请稍后重试");
                    }

                    @Override
                    public void onNext(Response<Object> res) {
                        // Only HTTP 200 continues to a share; any other status code ends silently.
                        if (res.code() == 200) {
                            try {
                                // The body is converted back to JSON text with Gson so org.json
                                // can read it; "title" is only logged.
                                JSONObject json = new JSONObject(GsonUtil.getGson().toJson(res.body()));
                                if(json.has("title")) {
                                    MLog.e("ddd title = " + json.getString("title"));
                                }
                                // A missing "subtitle" or "url" keeps the earlier value, which is
                                // the notice URL or the result of a previous share.
                                if(json.has("subtitle")) {
                                    mShareDes = json.getString("subtitle");
                                }
                                if(json.has("url")) {
                                    mUrl = json.getString("url");
                                }

                                if (platform == 0) { // 分享到微博
                                    shareToSina();
                                } else {
                                    shareToweixin(scene);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    public class WebAppInterface {
        @JavascriptInterface
        public boolean affirmContract() {
            // Returns true only when type is "affirm_contract" and the org class string contains
            // "5", "3" or "4". "5" is checked first, so "35" is recorded as 供应商 (supplier) rather
            // than 采购人 (purchaser).
            if(!TextUtils.isEmpty(type)) {
                if(type.equals("affirm_contract")) {
                    Map<String, String> map = new HashMap<>();

                    if (UserCache.mUser.getOrg_class_no().contains("5")) {
                        map.put("type", "供应商");
                        MobclickAgent.onEvent(getBaseContext(), "affirm_contract", map);
                        return true;
                    }
                    else if (UserCache.mUser.getOrg_class_no().contains("3") || UserCache.mUser.getOrg_class_no().contains("4")) {
                        map.put("type", "采购人");
                        MobclickAgent.onEvent(getBaseContext(), "affirm_contract", map);
                        return true;
                    }
                }
            }

            // Every other case, including an empty type, reports false and records no event.
            return false;
        }

        /**
         * 由网页设置标题
         */
        @JavascriptInterface
        public void setWebTitle(String title){
            // Bridge calls arrive off the UI thread, so the title is stored in strTitle and
            // runnableUi is posted to the main-thread handler to apply it.
            strTitle = title;
            new Thread() {
                @Override
                public void run() {
                    handler.post(runnableUi);
                }
            }.start();
        }

    }

}
