/*
 * Displays a web page passed in through Intent extras under a title bar and offers the same WeChat
 * and Weibo share dialog. The type extra chooses how the page loads: pages of type "ad" load
 * without a token, and other pages get the session token appended when the user is logged in. Page
 * scripts can reach WebAppInterface as "android" to report a contract confirmation, and downloads
 * are handed to other apps. A Weibo share runs SSO authorisation first, and the result is
 * forwarded through onActivityResult to SelfWbAuthListener, which then sends the share.
 */
package com.talnemex.zhengcaijia.user.ui;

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
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.talnemex.zhengcaijia.user.views.MyDialog;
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

public class WebViewActivity extends UserInfoBasedActvity {
	@BindView(R.id.webview)
	WebView mWebView;
	@BindView(R.id.myProgressBar)
	ProgressBar mProgressBar;
	@BindView(R.id.title)
	TextView mTitle;

	private String url;
	private String title;
	private String type;
	private String type2;
	private SsoHandler mSsoHandler;
	private Oauth2AccessToken mAccessToken;
	private IWXAPI api;
	private WbShareHandler shareHandler;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserCache = UserCache.getInstance(this);
		Intent in = getIntent();
		if (in != null) {
			url = in.getStringExtra("url");
			title = in.getStringExtra("title");
			// Optional extras: type selects the load rule in initUI, the analytics event in
			// onResume and the contract check in WebAppInterface; when the extra is missing it
			// stays null.
			if(in.hasExtra("type")){
				type=in.getStringExtra("type");
			}
			if(in.hasExtra("type2")){
				type2=in.getStringExtra("type2");
			}
		}
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");

		// 创建微博分享接口实例
		shareHandler = new WbShareHandler(this);
		shareHandler.registerApp();
		mAccessToken = AccessTokenKeeper.readAccessToken(this);

		// The layout is set and bound after the share APIs are created but before initUI, which
		// needs the bound views.
		setContentView(R.layout.webview_titlebar_layout);
		mUnbinder = ButterKnife.bind(this);
		initUI();
		APP.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The type string itself is the event id and is sent again on every resume; no event is
		// sent when type is absent or empty.
		if(!TextUtils.isEmpty(type)){
			Map<String,String> map=new HashMap<>();
			map.put("type",type);
			MobclickAgent.onEvent(this,type,map);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if(mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	private void initUI() {
		StatusBarUtil.setColor(this,getResources().getColor(R.color.theme_bg2),0);
		mTitle.setText(title);
		if(!TextUtils.isEmpty(type)){
			if(type.equals("notice_view")){

			}
		}
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Exposes WebAppInterface to page scripts as window.android; only methods annotated
		// @JavascriptInterface are callable.
		mWebView.addJavascriptInterface(new WebAppInterface(), "android");
		webSettings.setDomStorageEnabled(true);
		mWebView.requestFocusFromTouch();
		if(!TextUtils.isEmpty(type)&&type.equals("ad")){
			if(url.startsWith("http")){
				mWebView.loadUrl(url);
			}else{
				mWebView.loadUrl("http://"+url);
			}

		}else {
			// After an existing query "&token=" is appended, otherwise "?token=", reusing a
			// trailing "?"; for example "p?a=1" becomes "p?a=1&token=S" and "p" becomes
			// "p?token=S".
			if (mUserCache.isLogined()) {
				if (url.contains("?") && url.indexOf("?") < url.length() - 1) {
					mWebView.loadUrl(url + "&token=" + mUserCache.getUserSession());
				} else {
					mWebView.loadUrl(url + (url.endsWith("?") ? "" : "?") + "token=" + mUserCache.getUserSession());
				}
			} else {
				mWebView.loadUrl(url);
			}
		}
		MLog.e("ddd webview url =========== "+mWebView.getUrl());
		mWebView.setWebViewClient(new WebViewClient(){
			// Returns true in every branch, so web links load in this view and other schemes go to
			// an external ACTION_VIEW handler; only ActivityNotFoundException is caught here.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http://") || url.startsWith("https://")) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel(); // 证书错误时取消加载
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				try {
					//加载进度控制
					if (progress == 100) {
						mProgressBar.setVisibility(View.GONE);
					} else {
						mProgressBar.setVisibility(View.VISIBLE);
						mProgressBar.setProgress(progress);
					}
					super.onProgressChanged(view,progress);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
		// 监听下载动作，交给外部应用打开下载链接
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {

				// Every download link, whatever its MIME type or size, is opened by an external
				// viewer instead of being saved by the WebView; if no app handles the URI, the
				// exception is caught and nothing else happens.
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
	 * Page JavaScript calls these methods on a WebView background thread, not the UI thread; they
	 * read the activity's type field and the cached user.
	 */
	public class WebAppInterface {

		@JavascriptInterface
		public boolean affirmContract(){
			// Returns true only for a page opened with type "affirm_contract" and a user whose org
			// class string contains "5" (logged as 供应商), or else "3" or "4" (logged as 采购人). The
			// "5" check runs first, so "35" is recorded as 供应商; other users get false and no
			// event. UserCache.mUser is dereferenced, so it must be set when such a page calls
			// this.
			if(!TextUtils.isEmpty(type)&&type.equals("affirm_contract")){
				Map<String,String> map=new HashMap<>();
				if(UserCache.mUser.getOrg_class_no().contains("5")){
					map.put("type","供应商");
					MobclickAgent.onEvent(getBaseContext(),"affirm_contract",map);
					return true;
				}
				if(UserCache.mUser.getOrg_class_no().contains("3")||UserCache.mUser.getOrg_class_no().contains("4")){
					map.put("type","采购人");
					MobclickAgent.onEvent(getBaseContext(),"affirm_contract",map);
					return true;
				}
			}
			return false;
		}

	}
	@OnClick(R.id.back)
	void back() {
		// Closes the activity directly, without walking back through web history; this class
		// installs no back-key handling on the WebView.
		finish();
	}
	
	@OnClick(R.id.share)
	void toShare() {
		View rootview = View.inflate(this, R.layout.share_layout, null);
		MyDialog dialog = new MyDialog(this);
		dialog.outDuration(300);
		dialog.inDuration(300);
		dialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(rootview);
		dialog.show();
		ButterKnife.bind(dialog,rootview);
		ButterKnife.findById(rootview, R.id.sina).setOnClickListener(v -> {
			mSsoHandler = new SsoHandler(this);
			mSsoHandler.authorize(new SelfWbAuthListener());
			dialog.dismiss();
		});
		
		ButterKnife.findById(rootview, R.id.wechat).setOnClickListener(v -> {
			shareToweixin(0);
			dialog.dismiss();
		});

		ButterKnife.findById(rootview, R.id.wechat_circle).setOnClickListener(v -> {
			shareToweixin(1);
			dialog.dismiss();
		});

		ButterKnife.findById(rootview, R.id.cancel).setOnClickListener(v -> {
			dialog.dismiss();
		});
	}

	@Override
	public void onUserInfoUpdated(boolean success, int updatedType) {
		
	}

	/**
	 * Shares url as a webpage, with the title as both title and description and the logo as the
	 * thumbnail. An i of 0 targets a chat and any other value the timeline, and the current
	 * milliseconds serve as the transaction id.
	 */
	private void shareToweixin(int i) {
		// 初始化WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = title;

		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
		msg.setThumbImage(thumb);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;

		// 调用api接口发送数据到微信
		req.scene = (i == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	private void shareToSina() {
		// Requests the logo image together with the webpage; sendMultiMessage does not read its
		// first argument.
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
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = title;

		// 设置 Bitmap 类型的缩略图到网页对象里
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
		mediaObject.setThumbImage(bitmap);
		mediaObject.actionUrl = url;
		return mediaObject;
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 *
	 * @param hasText    分享的内容是否有文本（未使用）
	 * @param hasImage   分享的内容是否有图片
	 */
	private void sendMultiMessage(boolean hasText, boolean hasImage) {

		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		if (hasImage) {
			weiboMessage.imageObject = getImageObj();
		}
		weiboMessage.mediaObject = getWebpageObj();
		// Sends an image object holding the logo and a webpage object with a fresh GUID identifier
		// and the page url as its action url.
		shareHandler.shareMessage(weiboMessage, false);
	}

	private class SelfWbAuthListener implements WbAuthListener {
		@Override
		public void onSuccess(final Oauth2AccessToken token) {
			// Runs on the UI thread. With a valid session the token is saved first and then the
			// share is sent; otherwise nothing happens and no message appears.
			runOnUiThread(() -> {
				mAccessToken = token;
				if (mAccessToken.isSessionValid()) {
					AccessTokenKeeper.writeAccessToken(WebViewActivity.this, mAccessToken);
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
}
