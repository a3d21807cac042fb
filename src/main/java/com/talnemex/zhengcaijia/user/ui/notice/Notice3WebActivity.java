/*
 * Shows a notice's web page in a WebView and adds its share menu. The URL comes from the TNotice
 * passed as the intent extra "data". When the user is logged in, the session token is appended to
 * the URL that is loaded. Page script calls the "android" bridge to set the title bar and to log
 * contract confirmations. Each share choice first asks the server for share data through getshare,
 * which may replace mUrl and mShareDes. The request then goes to WeChat (chat or timeline) or to
 * Weibo, which authorizes first and only shares in its auth callback.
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

public class Notice3WebActivity extends UserInfoBasedActvity {
    /**
     * WeChat API handle, created and registered in onCreate and used only by shareToweixin to send
     * requests.
     */
    private IWXAPI api;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.myProgressBar)
    ProgressBar mProgressBar;
    /**
     * Notice from the intent: its url is loaded, its title labels shared cards, and its id and src
     * parameterize the share-data request; initUI reads it without a null check.
     */
    private TNotice mTNotice;
    /**
     * Optional "type" extra. onResume uses it as an analytics event id, and affirmContract only
     * reports success when it equals "affirm_contract".
     */
    private String type;
    /**
     * Description for shared cards; stays empty until a getshare response contains "subtitle".
     */
    private String mShareDes = "";
    /**
     * Notice URL without the token; a getshare response carrying "url" overwrites it, so later
     * shares use the server's URL.
     */
    private String mUrl = "";
    /**
     * Last URL reported by the WebView during loading, kept unmasked and so possibly including the
     * token query.
     */
    private String mWebViewUrl = "";
    /**
     * Written by the JavaScript bridge thread and read by runnableUi on the main thread.
     */
    private String strTitle = "";
    /**
     * Created during activity construction on the main thread, so runnables posted to it touch
     * views safely.
     */
    Handler handler = new Handler();
    /**
     * Copies strTitle into the title bar; the "" prefix turns a null title into the text "null"
     * instead of throwing.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            mTitle.setText("" + strTitle);
            if (mUrl.equals(mWebViewUrl)) {
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initUI, which reads the login state and session from it.
        mUserCache = UserCache.getInstance(this);
        Intent intent = getIntent();
        if (null != intent) {
            mTNotice = (TNotice) intent.getSerializableExtra("data");
            if (intent.hasExtra("type")) {
                type = intent.getStringExtra("type");
            }
        }

        // The third argument false skips signature checking; registration has to happen before
        // sendReq can reach WeChat.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");


        // Weibo SDK is installed with app key, redirect URL and permission scope before the
        // SsoHandler and share handler are created.
        WbSdk.install(this, new AuthInfo(this,
                "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write"));

        mSsoHandler = new SsoHandler(this);
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        // Cached Weibo token from storage; each successful authorization replaces it.
        mAccessToken = AccessTokenKeeper.readAccessToken(Notice3WebActivity.this);


        // Layout and view binding come before initUI because it uses mTitle, mWebView and
        // mProgressBar.
        setContentView(R.layout.webview_titlebar_layout);
        mUnbinder = ButterKnife.bind(this);
        initUI();
        APP.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume with a type, logs an event whose id and "type" attribute are both that
        // string.
        if (!TextUtils.isEmpty(type)) {
            Map<String, String> map = new HashMap();
            map.put("type", type);
            MobclickAgent.onEvent(this, type, map);
        }
    }


    /**
     * Weibo authorization handler; onActivityResult forwards results to it.
     */
    private SsoHandler mSsoHandler;
    private WbShareHandler shareHandler;
    /**
     * Current Weibo token, replaced and persisted by SelfWbAuthListener.onSuccess.
     */
    private Oauth2AccessToken mAccessToken;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            // Forwards results so a Weibo login started by shareToSina can finish and reach
            // SelfWbAuthListener.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Object exposed to page script as "android"; its annotated methods run on a WebView
     * background thread, not the main thread.
     */
    public class WebAppInterface {

        @JavascriptInterface
        public boolean affirmContract() {
            if (!TextUtils.isEmpty(type) && type.equals("affirm_contract")) {
                Map<String, String> map = new HashMap();
                if (UserCache.mUser.getOrg_class_no().contains("5")) {
                    map.put("type", "供应商");
                    MobclickAgent.onEvent(getBaseContext(), "affirm_contract", map);
                    return true;
                } else if (UserCache.mUser.getOrg_class_no().contains("3") || UserCache.mUser.getOrg_class_no().contains("4")) {
                    map.put("type", "采购人");
                    MobclickAgent.onEvent(getBaseContext(), "affirm_contract", map);
                    return true;
                }
            }
            return false;
        }

        @JavascriptInterface
        public void setWebTitle(String str) {
            strTitle = str;
            new Thread() {
                @Override
                public void run() {
                    handler.post(runnableUi);
                }
            }.start();
        }
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        // Default title ("notice details"), also restored by onBackPressed after stepping back in
        // history.
        mTitle.setText("公告详情");
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("notice_view")) {

            } else {

            }
        }

        WebSettings webSettings = mWebView.getSettings();
// 设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.requestFocusFromTouch();
        // Token is added only to the loaded URL; mUrl stays tokenless for sharing.
        mUrl = mTNotice.getUrl();
        if (mUserCache.isLogined()) {
            // Chooses the separator from the first '?': "a?x=1" loads "a?x=1&token=S", "a?" loads
            // "a?token=S", "a" loads "a?token=S".
            if (mUrl.contains("?") && mUrl.indexOf("?") < mUrl.length() - 1) {
                mWebView.loadUrl(mUrl + "&token=" + mUserCache.getUserSession());
            } else if (mUrl.endsWith("?")) {
                mWebView.loadUrl(mUrl + "token=" + mUserCache.getUserSession());
            } else {
                mWebView.loadUrl(mUrl + "?token=" + mUserCache.getUserSession());
            }
        } else {
            mWebView.loadUrl(mUrl);
        }
        // Registers the bridge under the name page script calls, "android".
        mWebView.addJavascriptInterface(new WebAppInterface(), "android");
        mWebView.setWebViewClient(new WebViewClient() {
                                      @Override
                                      public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                          // Non-http(s) links such as tel: or mailto: go to
                                          // another app through ACTION_VIEW; a missing handler
                                          // only prints the exception, and true stops the WebView
                                          // from loading them.
                                          if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                              try {
                                                  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                              } catch (Exception e) {
                                                  e.printStackTrace();
                                              }
                                              return true;
                                          }
                                          // http(s) links load in this WebView without the token,
                                          // so only the first page receives it.
                                          view.loadUrl(url);

                                          return true;
                                      }

                                      @Override
                                      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                          // 证书无效时拒绝加载
                                          handler.cancel();
                                      }
                                  }

        );
        mWebView.setWebChromeClient(new WebChromeClient() {
                                        @Override
                                        public void onProgressChanged(WebView view, int t) {
                                            // The token value is masked before logging, e.g.
                                            // "...token=abc&x=1" logs as "...token=***&x=1".
                                            String loggedUrl = view.getUrl();
                                            // 日志中隐藏会话 token
                                            MLog.e("ddd webiew  = " + (loggedUrl == null ? null : loggedUrl.replaceAll("token=[^&#]*", "token=***")));
                                            mWebViewUrl = view.getUrl();
                                            try {
                                                // Progress is 0 to 100; 100 hides the bar and any
                                                // lower value shows it at that level.
                                                if (t == 100) {
                                                    mProgressBar.setVisibility(View.GONE);
                                                } else {
                                                    mProgressBar.setVisibility(View.VISIBLE);
                                                    mProgressBar.setProgress(t);
                                                }
                                                super.onProgressChanged(view, t);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

        );

        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to an external app by URL; the WebView saves nothing
                // itself.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @OnClick(R.id.back)
    void back() {

        // Title-bar back goes through onBackPressed so WebView history is used first.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Steps back in page history and resets the title, since a script-set title isn't
        // restored; the activity only closes when there is no history.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            ThreadUtil.runInUIThread(() -> mTitle.setText("公告详情"));
        } else {
            super.onBackPressed();
        }

    }

    @OnClick(R.id.share)
    void toShare() {
        // Builds the share sheet; each option starts getshare and closes the dialog without
        // waiting for the request.
        View view = View.inflate(this, R.layout.share_layout, null);
        final MyDialog dialog = new MyDialog(this);
        dialog.outDuration(300);
        dialog.inDuration(300);
        dialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view);

        dialog.show();
        ButterKnife.bind(dialog, view);
        ButterKnife.findById(view, R.id.sina).setOnClickListener(v -> {
            // flag 0 selects Weibo; flag 1 selects WeChat, with flag1 0 for chat and 1 for
            // timeline.
            getshare("" + mTNotice.getId(), 0, 0);
            dialog.dismiss();
        });
        ButterKnife.findById(view, R.id.wechat).setOnClickListener(v -> {
            getshare("" + mTNotice.getId(), 1, 0);
            dialog.dismiss();
        });
        ButterKnife.findById(view, R.id.wechat_circle).setOnClickListener(v -> {
            getshare("" + mTNotice.getId(), 1, 1);
            dialog.dismiss();
        });
        ButterKnife.findById(view, R.id.cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    private void shareToweixin(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        // Adds the share marker by the last '?': "a" becomes "a?forShare=true" and "a?x=1" becomes
        // "a?x=1&forShare=true".
        if (mUrl.contains("?") && mUrl.lastIndexOf("?") < mUrl.length() - 1) {
            webpage.webpageUrl = mUrl + "&forShare=true";
        } else {
            webpage.webpageUrl = mUrl + "?forShare=true";
        }

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mTNotice.getTitle();
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        msg.setThumbImage(bmp);
        msg.description = mShareDes;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Current time in milliseconds serves as a per-request transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // flag 0 sends to a chat session; any other value posts to the timeline.
        req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    private void shareToSina() {
        // Only starts authorization; the share itself is sent from SelfWbAuthListener.onSuccess
        // once a valid token arrives.
        mSsoHandler.authorize(new SelfWbAuthListener());
    }

    /**
     * Wraps the app logo bitmap as the Weibo image attachment.
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * Builds the Weibo webpage card from a fresh GUID, notice title, mShareDes and logo thumbnail;
     * the link gets the same forShare marker as the WeChat path.
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = mTNotice.getTitle();
        mediaObject.description = mShareDes;

        // 设置缩略图
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        mediaObject.setThumbImage(bitmap);

        if (mUrl.contains("?") && mUrl.lastIndexOf("?") < mUrl.length() - 1) {
            mediaObject.actionUrl = mUrl + "&forShare=true";
        } else {
            mediaObject.actionUrl = mUrl + "?forShare=true";
        }
        return mediaObject;
    }

    /**
     * The image is attached only when hasImage is true; the webpage card is always set before the
     * message is handed to the share handler.
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasImage) {
            weiboMessage.mediaObject = getWebpageObj();
            weiboMessage.imageObject = getImageObj();
        }
        weiboMessage.mediaObject = getWebpageObj();
        shareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * Requests share data for the notice id with its src on the IO scheduler and handles results
     * on the main thread. The subscription is kept in mSubscription. Network errors show a "share
     * failed, try again later" toast.
     */
    private void getshare(String objectId, int flag, int flag1) {
        MLog.e("ddd id = " + objectId + "   src = " + mTNotice.getSrc());
        Map<String, Object> map = new HashMap<>();
        map.put("src", "" + mTNotice.getSrc());
        mSubscription = Network.getApiService()
                .getshare(objectId, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        LecoUtil.showToast(getBaseContext(), "分享失败，请稍后重试");
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // Only HTTP 200 continues; any other status ends without sharing or any
                        // message.
                        if (response.code() == 200) {
                            try {
                                // The body is serialized back to JSON so optional keys can be
                                // tested; absent "subtitle" or "url" keeps the earlier value.
                                JSONObject jsonObject = new JSONObject(GsonUtil.getGson().toJson(response.body()));
                                if (jsonObject.has("title")) {
                                    MLog.e("ddd title = " + jsonObject.getString("title"));
                                }
                                if (jsonObject.has("subtitle")) {
                                    mShareDes = jsonObject.getString("subtitle");
                                }
                                if (jsonObject.has("url")) {
                                    mUrl = jsonObject.getString("url");
                                }
                                // The share starts only after the response has updated mShareDes
                                // and mUrl, so both targets use the server values; a JSON error
                                // stops here with no share.
                                if (flag == 0) {
                                    shareToSina();
                                } else {
                                    shareToweixin(flag1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Receives the Weibo authorization outcome started by shareToSina.
     */
    private class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // Work runs on the main thread; a token without a valid session is dropped silently,
            // while a valid one is saved, used to share, and confirmed with a toast.
            runOnUiThread(() -> {
                mAccessToken = token;
                if (mAccessToken.isSessionValid()) {
                    // 保存 Token 到 SharedPreferences
                    AccessTokenKeeper.writeAccessToken(Notice3WebActivity.this, mAccessToken);
                    sendMultiMessage(false, true);
                    LecoUtil.showToast(getBaseContext(), getResources().getString(R.string.weibosdk_demo_toast_auth_success));
                }
            });
        }

        @Override
        public void cancel() {
            // User cancelled authorization, so nothing is shared.
            LecoUtil.showToast(getBaseContext(), getResources().getString(R.string.weibosdk_demo_toast_auth_canceled));
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            // Shows the SDK's error text; no share is sent.
            LecoUtil.showToast(getBaseContext(), errorMessage.getErrorMessage());
        }
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {

    }
}
