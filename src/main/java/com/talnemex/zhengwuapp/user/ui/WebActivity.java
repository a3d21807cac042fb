/*
 * Shows a web page passed in by intent extras inside a WebView and adds the user's session token
 * to the URL when logged in. It also offers answering for the item and sharing to WeChat or Weibo.
 * onCreate reads the extras, sets up the WeChat API and Weibo share handler, and maps the catalog
 * code to a display name. onResume logs an analytics event and either loads the page through
 * initUI the first time or reloads it. A Weibo share first authorizes through SsoHandler, then
 * SelfWbAuthListener saves the token and sends the message, and the share result comes back
 * through onNewIntent.
 */
package com.talnemex.zhengwuapp.user.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.ui.counsel.activitys.AnswerStep1Activity;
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
import com.sina.weibo.sdk.share.WbShareCallback;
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

public class WebActivity extends UserInfoBasedActvity {

    public static final String KEY_SHARE_TYPE = "key_share_type";
    public static final int SHARE_ALL_IN_ONE = 2;

    /**
     * Parallel to catalogs: index i of catalogs maps to tabNames[i], so both arrays must keep the
     * same length and order (ten entries each).
     */
    private String[] tabNames = new String[]{"笔记本", "台式机", "打印机", "扫描仪", "投影仪", "多功能一体机", "传真机", "碎纸机", "空调", "其他"};
    private String[] catalogs = new String[]{"notebook", "pc", "printer", "scanner", "projector", "mfp", "fax", "shredder", "ac", "other"};

    @BindView(R.id.webview) WebView mWebView;
    @BindView(R.id.myProgressBar) ProgressBar mProgressBar;
    @BindView(R.id.title) TextView mTitle;

    private String url;
    private String title;
    /**
     * catalog holds the raw code from the intent; catalogC holds the matching display name from
     * tabNames and stays null when no code matches.
     */
    private String catalog;
    private String catalogC;
    /**
     * Forwarded to AnswerStep1Activity; answer1() does nothing while it is empty.
     */
    private String id;
    private int mShareType = 2;

    private IWXAPI  api;
    private WbShareHandler shareHandler;
    /** 微博 SSO 授权处理。 */
    private SsoHandler mSsoHandler;

    /** 微博授权令牌 */
    private Oauth2AccessToken mAccessToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initUI and answer1 read the login state.
        mUserCache = UserCache.getInstance(this);
        Intent intent = getIntent();
        // Missing extras leave url, title, catalog and id null.
        if (intent != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            catalog = intent.getStringExtra("catalog");
            id = intent.getStringExtra("id");
        }

        MLog.e("url =-=-==== " + url);

        setContentView(R.layout.web_layout);
        mUnbinder = ButterKnife.bind(this);

        /***************************************************分享*************************************************************/
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");

        /* 初始化微博的分享SDK */
        shareHandler = new WbShareHandler(this);
        // Registered here so that onNewIntent can deliver Weibo share results to it.
        shareHandler.registerApp();

        // Starts from the token stored earlier; SelfWbAuthListener replaces it after a new
        // authorization.
        mAccessToken = AccessTokenKeeper.readAccessToken(this);

        APP.getInstance().addActivity(this);

        // Example: catalog "printer" matches at i = 2, so catalogC becomes "打印机"; a null or
        // unknown catalog matches nothing and leaves catalogC null.
        for (int i = 0; i < catalogs.length; i++) {
            if (catalogs[i].equals(catalog)) {
                catalogC = tabNames[i];
                break;
            }
        }
    }

    @Override
    public void onUserInfoUpdated(boolean success, int type) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        Map<String,String> mobMap = new HashMap<>();
        // Sent on every resume, so returning from another screen counts as another view.
        mobMap.put("catalog", catalogC);
        MobclickAgent.onEvent(this, "advisory_view", mobMap);

        // A null URL means nothing has loaded yet, so the first resume runs initUI. Later resumes
        // only reload the current page, so the token is added to the URL just once.
        if (mWebView.getUrl() == null) {
            initUI();
        } else {
            mWebView.reload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        if (mSsoHandler != null) {
            // Passes the result of the Weibo login screen started in toShare on to the current
            // SsoHandler, which then calls SelfWbAuthListener.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Receives the outcome of mSsoHandler.authorize started from the share dialog.
     */
    class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // The token update and the share run on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAccessToken = token;
                    // Only a valid session is saved and shared; otherwise the token is stored in
                    // the field but nothing is shared.
                    if (mAccessToken.isSessionValid()) {
                        // 保存 Token
                        AccessTokenKeeper.writeAccessToken(WebActivity.this, mAccessToken);
                        shareToSina();
                        LecoUtil.showToast(getBaseContext(), getResources().getString(R.string.weibosdk_demo_toast_auth_success));
                    }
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

    private void initUI() {

        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);

        mTitle.setText(title);
        WebSettings wSet = mWebView.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setDomStorageEnabled(true);
        mWebView.requestFocusFromTouch();

        if (mUserCache.isLogined()) {
            // Example with session S: "a?x=1" has a "?" before the last character, giving
            // "a?x=1&token=S". "a?" goes to the else branch and gives "a?token=S", and so does
            // "a".
            if (url.contains("?") && (url.indexOf("?") < url.length()-1)) {
                mWebView.loadUrl(url + "&token=" + mUserCache.getUserSession());
            } else {
                mWebView.loadUrl(url + (url.endsWith("?") ? "" : "?") + "token=" + mUserCache.getUserSession());
            }
        } else {
            mWebView.loadUrl(url);
        }

        MLog.e("ddd web url =========== " + mWebView.getUrl());

        mWebView.setWebViewClient(new WebViewClient() {
            // Every link is loaded in this same WebView, and returning true stops the system from
            // opening it elsewhere.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any SSL error, cancel() stops the page from loading.
                handler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    // The bar is hidden at 100 and otherwise shows the current percentage.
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

        // Handles the back key while the WebView has focus by stepping back in web history;
        // returning false lets the activity's own back handling run.
        mWebView.setOnKeyListener((v, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
            }
            return false;
        });

    }

    @OnClick(R.id.back)
    void back() {
        // Goes through onBackPressed, so web history is stepped back before the screen closes.
        onBackPressed();
    }

    @OnClick(R.id.ll_close)
    void close() {
        // Closes the screen at once, without stepping back through web history.
        finish();
    }

    @OnClick(R.id.ll_answer)
    void answer1() {
        // Requires a login and a non-empty id; when logged in with an empty id, the tap does
        // nothing.
        if (mUserCache.isLogined()) {
            if (!TextUtils.isEmpty(id)) {
                Intent intent = new Intent(getBaseContext(), AnswerStep1Activity.class);
                intent.putExtra("catalog", catalog);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        } else {
            LecoUtil.showToast(getBaseContext(), "您需要登录才能回答");
        }
    }

    @OnClick(R.id.rl_share)
    void toShare() {
        // A new dialog is built on each tap, with 300 ms in and out animations and a height that
        // wraps its content.
        View view = View.inflate(this, R.layout.share_layout, null);
        final MyDialog myDialog = new MyDialog(this);
        myDialog.outDuration(300);
        myDialog.inDuration(300);
        myDialog.heightParam(WindowManager.LayoutParams.WRAP_CONTENT);
        myDialog.setContentView(view);
        myDialog.show();

        ButterKnife.bind(myDialog, view);

        ButterKnife.findById(view, R.id.sina).setOnClickListener(v -> {
            // A new SsoHandler is made on each tap, and onActivityResult passes results to the
            // latest one. The Weibo share happens only after authorization succeeds.
            mSsoHandler = new SsoHandler(WebActivity.this);
            mSsoHandler.authorize(new SelfWbAuthListener());

            myDialog.dismiss();
        });

        ButterKnife.findById(view, R.id.wechat).setOnClickListener(v -> {
                    // Shares the plain url, without the token, and uses the title as both title
                    // and description.
                    shareToweixin();
                    myDialog.dismiss();
                }
        );

        ButterKnife.findById(view, R.id.cancel).setOnClickListener(v -> {
            myDialog.dismiss();
        });
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns its share result through a new intent, which shareHandler turns into one
        // of the three toasts below.
        shareHandler.doResultIntent(intent, new WbShareCallback() {
            @Override
            public void onWbShareSuccess() {
                LecoUtil.showToast(getBaseContext(), "分享成功");
            }

            @Override
            public void onWbShareCancel() {
                LecoUtil.showToast(getBaseContext(), "分享取消");
            }

            @Override
            public void onWbShareFail() {
                LecoUtil.showToast(getBaseContext(), "分享失败");
            }
        });
    }

    private void shareToweixin() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = title;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        api.sendReq(req);
    }

    private void shareToSina() {
        // Asks for the logo image together with the web page card.
        sendMultiMessage(false, true);
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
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
        // Each card gets a fresh GUID, uses the logo as its thumbnail, and uses the title as its
        // description.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = title;

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = url;
        return mediaObject;
    }

    /**
     * 发送网页消息到微博，可附带图片。
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage) {

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasImage) {
            weiboMessage.imageObject = getImageObj();
        }
        weiboMessage.mediaObject = getWebpageObj();
        // The image, if requested, and the web page card are sent in a single message.
        shareHandler.shareMessage(weiboMessage, false);
    }

}
