/*
 * Shows a notice's web page in a WebView and lets the user share it to Weibo or WeChat. onCreate
 * reads the TNotice and an optional type from the intent, sets up the WeChat and Weibo SDK
 * handles, binds the views, then calls initUI, which loads the notice URL (with the session token
 * when logged in) and installs the WebView clients. A share choice calls getshare, which fetches
 * share text and a link from the server and then either starts Weibo SSO authorization, whose
 * listener sends the message, or sends the WeChat request directly. The page's JavaScript reaches
 * the activity through the "android" interface to set the title and report contract confirmation,
 * and mUrl is shared state: set from the notice, overwritten by the share response, and used to
 * build the shared link.
 */
package com.talnemex.zhengcaijia.user.ui.notice;

import android.content.ActivityNotFoundException;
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
import android.view.ViewGroup;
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

public class Notice1WebActivity extends UserInfoBasedActvity {
    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.myProgressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.title)
    TextView mTitle;

    private TNotice mTNotice;
    /**
     * Share description; stays empty unless a share response carries a "subtitle".
     */
    private String mShareDes = "";
    /**
     * Starts as the notice URL; getshare replaces it with the server's "url", so later shares
     * build their link from that value.
     */
    private String mUrl = "";
    /**
     * Last URL reported by the progress callback, so it follows in-page navigation.
     */
    private String mWebViewUrl = "";
    /**
     * Optional intent extra; used both as the analytics event name in onResume and as the mode
     * checked by affirmContract.
     */
    private String type;

    private SsoHandler mSsoHandler;
    private Oauth2AccessToken mAccessToken;

    private IWXAPI api;

    private WbShareHandler shareHandler;
    private String strTitle = "";
    /**
     * Created on the main thread with the activity, so runnables posted here run on the UI thread.
     */
    Handler handler = new Handler();
    Runnable runnableUi=new Runnable(){
        @Override
        public void run() {
            //更新界面
            mTitle.setText("" + strTitle);
            if (mUrl.equals(mWebViewUrl)) {
            }
        }
    };
    /**
     * The steps are ordered: the intent must be read before initUI uses mTNotice and type, and
     * setContentView must come before ButterKnife.bind, which must come before initUI touches the
     * bound views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserCache = UserCache.getInstance(this);
        Intent intent = getIntent();
        if (intent != null) {
            // initUI dereferences mTNotice, so the "data" extra is required for the screen to
            // open.
            mTNotice = (TNotice) intent.getSerializableExtra("data");
            if (intent.hasExtra("type")) {
                type = intent.getStringExtra("type");
            }
        }
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        /**
         * 为当前应用设置微博开放平台应用的授权信息。
         */
        WbSdk.install(this,new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));

        /**
         * 调用SSO方式来授权。
         * 当调用SSO授权时，如果手机未安装微博客户端，则会调用WebSDK的流程来进行授权操作。
         */
        mSsoHandler = new SsoHandler(this);

        /**
         * 初始化微博分享。
         */
        shareHandler = new WbShareHandler(this);

        /**
         * 注册分享到微博。
         */
        shareHandler.registerApp();

        // 从SharedPreferences中读取上次已保存好AccessToken等信息，第一次启动本应用，AccessToken不可用
        mAccessToken = AccessTokenKeeper.readAccessToken(this);

        setContentView(R.layout.webview_titlebar_layout);

        mUnbinder = ButterKnife.bind(this);

        initUI();

        APP.getInstance().addActivity(this);
    }

    /**
     * Reports one analytics event per resume, named by type, only when a type was passed in.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(type)) {
            Map<String, String> m = new HashMap<>();
            m.put("type", type);
            MobclickAgent.onEvent(this, type, m);
        }
    }

    /**
     * 当 SSO 授权 Activity 退出时，该函数被调用。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
        if (mSsoHandler != null) {
            // Lets the Weibo SSO flow started in shareToSina finish and reach SelfWbAuthListener.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText("公告详情");
        if (!TextUtils.isEmpty(type) && type.equals("notice_view")) {
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); //允许使用js
        webSettings.setDomStorageEnabled(true);
        mWebView.requestFocusFromTouch();

        // Both URLs start equal; mWebViewUrl then tracks navigation while mUrl is kept for
        // sharing.
        mUrl = mTNotice.getUrl();
        mWebViewUrl = mTNotice.getUrl();
        if (mUserCache.isLogined()) {
            if (mUrl.contains("?") && (mUrl.indexOf("?") < mUrl.length() - 1)) {
                mWebView.loadUrl(mTNotice.getUrl() + "&token=" + mUserCache.getUserSession());
            } else {
                mWebView.loadUrl(mTNotice.getUrl() + (mTNotice.getUrl().endsWith("?") ? "" : "?") + "token=" + mUserCache.getUserSession());
            }
        } else {
            mWebView.loadUrl(mTNotice.getUrl());
        }

        // Exposes WebAppInterface to page scripts as the global object "android".
        mWebView.addJavascriptInterface(new WebAppInterface(), "android");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with a scheme other than http or https are handed to the system as
                // ACTION_VIEW; if no app handles them the error is only printed, and true is
                // returned so the WebView never tries to load them itself.
                if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Web links stay inside this WebView, which builds up history for onBackPressed.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error aborts that load instead of proceeding.
                handler.cancel();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                MLog.e("ddd webiew  = " + view.getUrl());
                // Records the URL on every progress tick; the bar hides only at exactly 100 and
                // otherwise shows the current value.
                mWebViewUrl = view.getUrl();
                try {
                    // 如果进度条到100，那么进度条就隐藏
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
                // Downloads are not handled in the WebView; the URL is passed to whatever external
                // app opens it, and a missing handler is only logged.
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

    @OnClick(R.id.back)
    void back() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Web history is consumed first; only when the WebView cannot go back does the activity
        // close.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            // Resets the heading because setWebTitle may have replaced it for the page being left.
            ThreadUtil.runInUIThread(() -> mTitle.setText("公告详情"));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 分享
     */
    @OnClick(R.id.share)
    void toShare() {
        // Each option passes the notice id plus pos (0 for Weibo, 1 for WeChat) and flag (0 for a
        // WeChat chat, 1 for WeChat moments) to getshare.
        View view = View.inflate(this, R.layout.share_layout, null);
        MyDialog myDialog = new MyDialog(this);
        myDialog.outDuration(300);
        myDialog.inDuration(300);
        myDialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT);
        myDialog.setContentView(view);
        myDialog.show();
        // Binding happens after show, on the inflated view, so the option buttons can be looked up
        // below.
        ButterKnife.bind(myDialog, view);
        ButterKnife.findById(view, R.id.sina).setOnClickListener(v -> {
            getshare(mTNotice.getId() + "", 0, 0);
            myDialog.dismiss();
        });
        ButterKnife.findById(view, R.id.wechat).setOnClickListener(v -> {
            getshare(mTNotice.getId() + "", 1, 0);
            myDialog.dismiss();
        });
        ButterKnife.findById(view, R.id.wechat_circle).setOnClickListener(v -> {
            getshare(mTNotice.getId() + "", 1, 1);
            myDialog.dismiss();
        });
        ButterKnife.findById(view, R.id.cancel).setOnClickListener(v -> {
            myDialog.dismiss();
        });
    }

    /**
     * Sends the page link to WeChat; flag 0 targets a chat session and any other value the
     * timeline.
     */
    private void shareToweixin(int flag) {
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = mUrl;
        if (mUrl.contains("?") && (mUrl.lastIndexOf("?") < mUrl.length() - 1)) {
            wxWebpageObject.webpageUrl = mUrl + "&forShare=true";
        } else {
            wxWebpageObject.webpageUrl = mUrl + "?forShare=true";
        }
        MLog.e("ddd wxWebpageObject.webpageUrl = " + wxWebpageObject.webpageUrl);
        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = mTNotice.getTitle();
        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
        msg.description = mShareDes;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * Sharing to Weibo always starts with authorization; the message is sent from
     * SelfWbAuthListener.onSuccess.
     */
    private void shareToSina() {
        mSsoHandler.authorize(new SelfWbAuthListener());
    }

    /**
     * 获取分享的图片资源
     *
     * @return 分享的图片资源的对象
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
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
        // A fresh GUID is generated per message, so each share object gets its own identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = mTNotice.getTitle();
        mediaObject.description = mShareDes;
        // 设置 Bitmap 类型的缩略图
        mediaObject.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
        mediaObject.actionUrl = mUrl;
        // Uses the same forShare=true rule as shareToweixin, so both platforms receive the same
        // link.
        if (mUrl.contains("?") && (mUrl.lastIndexOf("?") < mUrl.length() - 1)) {
            mediaObject.actionUrl = mUrl + "&forShare=true";
        } else {
            mediaObject.actionUrl = mUrl + "?forShare=true";
        }

        return mediaObject;
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面
     */
    private void sendMultiMessage(boolean update, boolean hasText) {

        // 创建微博分享消息对象
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // The image is attached only when hasText is true, while the webpage object is set on
        // every path, so the message always carries the link; update is not read.
        if(hasText){
            // 设置 ImageObject 对象
            weiboMessage.mediaObject = getWebpageObj();
            weiboMessage.imageObject = getImageObj();

        }

                   weiboMessage.mediaObject = getWebpageObj();

        shareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * Fetches share metadata for the notice id, sending its src as a parameter, on the IO
     * scheduler with results on the main thread.
     */
    private void getshare(String id, int pos, int flag) {
        MLog.e("ddd id = " + id + "   src = " + mTNotice.getSrc());
        Map<String,Object> map =new HashMap<>();
        map.put("src",""+mTNotice.getSrc());

        // The subscription is kept in mSubscription, the field the base activity holds for it.
        mSubscription = Network.getApiService().getshare(
                id, map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Network failures only show a toast; no share is attempted.
                        LecoUtil.showToast(getBaseContext(), "分享失败，请稍后重试");
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // Non-200 responses are ignored silently, so neither platform is
                        // contacted.
                        if (response.code() == 200) {
                            try {
                                // The Gson-parsed body is re-serialised and parsed as a JSONObject
                                // so optional keys can be tested with has; missing keys leave the
                                // previous mShareDes and mUrl in place.
                                JSONObject object = new JSONObject(GsonUtil.getGson().toJson(response.body()));
                                if (object.has("title")) {
                                    MLog.e("ddd title = " + object.getString("title"));
                                }
                                if (object.has("subtitle")) {
                                    mShareDes = object.getString("subtitle");
                                }
                                if (object.has("url")) {
                                    mUrl = object.getString("url");
                                }
                                // Dispatch happens only after mShareDes and mUrl are updated, so
                                // the share uses the server's text and link.
                                if (pos == 0) {
                                    shareToSina();
                                } else {
                                    shareToweixin(flag);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {

    }

    /**
     * Receives the Weibo SSO result started by shareToSina.
     */
    private class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // Work is moved to the UI thread before touching state and showing toasts.
            runOnUiThread(() -> {
                mAccessToken = token;
                // An invalid session neither saves the token nor shares, and shows no message.
                if (mAccessToken.isSessionValid()) {
                    // 保存 Token 到 SharedPreferences
                    AccessTokenKeeper.writeAccessToken(Notice1WebActivity.this, mAccessToken);
                    sendMultiMessage(false, true);
                    LecoUtil.showToast(getBaseContext(), getResources().getString(com.talnemex.zhengcaijia.R.string.weibosdk_demo_toast_auth_success));

                }
            });
        }

        @Override
        public void cancel() {
            LecoUtil.showToast(getBaseContext(), getResources().getString(com.talnemex.zhengcaijia.R.string.weibosdk_demo_toast_auth_canceled));

        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            // The SDK's error text is shown to the user as is.
            LecoUtil.showToast(getBaseContext(), errorMessage.getErrorMessage());

        }
    }

    /**
     * Methods here are callable from page JavaScript through the "android" object registered in
     * initUI.
     */
    public class WebAppInterface {

        @JavascriptInterface
        public boolean affirmContract() {
            // Returns true and logs an event only in "affirm_contract" mode with a matching org
            // class; rules are checked in order, so a code containing both "5" and "3" is tagged
            // 供应商.
            if (!TextUtils.isEmpty(type) && type.equals("affirm_contract")) {
                Map<String, String> m = new HashMap<>();
                if (UserCache.mUser.getOrg_class_no().contains("5")) {
                    m.put("type", "供应商");
                    MobclickAgent.onEvent(getBaseContext(), "affirm_contract", m);
                    return true;
                } else if (UserCache.mUser.getOrg_class_no().contains("3") ||
                        UserCache.mUser.getOrg_class_no().contains("4")) {
                    m.put("type", "采购人");
                    MobclickAgent.onEvent(getBaseContext(), "affirm_contract", m);
                    return true;
                }
            }
            return false;
        }

        @JavascriptInterface
        public void setWebTitle(String s) {
            // JavaScript bridge calls arrive off the UI thread, so the title is stored and the
            // view update is posted through handler, whose runnable reads strTitle when it runs.
            strTitle=s;
            new Thread() {
                @Override
                public void run() {
                    handler.post(runnableUi);
                }
            }.start();
        }

    }
}
