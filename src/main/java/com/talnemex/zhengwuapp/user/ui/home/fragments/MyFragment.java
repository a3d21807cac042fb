/*
 * Runs the account tab. It shows the user's name, organisation and avatar from UserCache, an ad
 * banner, the cache size and a new-version badge, and it opens other screens on click.
 * onCreateView binds the views, adds ripples and fills the header. It also registers a receiver
 * for the BAIDUPUSH action, which onDestroyView unregisters. Each onResume refreshes the push text
 * and the cache size and checks the server version again. getAd and getLastVersion each start a
 * request on the io scheduler and handle the result on the main thread. Both store their
 * subscription in the shared mSubscription field, so the later call replaces the earlier
 * reference.
 */
package com.talnemex.zhengwuapp.user.ui.home.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.fragment.UserInfoBasedFragment;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.common.util.AppVersionChecker;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.common.util.TVersion;
import com.talnemex.zhengwuapp.user.model.TAd;
import com.talnemex.zhengwuapp.user.ui.LoginActivity;
import com.talnemex.zhengwuapp.user.ui.WebViewActivity;
import com.talnemex.zhengwuapp.user.ui.my.activitys.AboutUsActivity;
import com.talnemex.zhengwuapp.user.ui.my.activitys.AccountManagerActivity;
import com.talnemex.zhengwuapp.user.ui.my.activitys.FeedbackActivity;
import com.talnemex.zhengwuapp.user.ui.my.activitys.MyFileActivity;
import com.talnemex.zhengwuapp.user.ui.my.activitys.QuestionSearchActivity;
import com.talnemex.zhengwuapp.user.ui.my.activitys.ServiceActivity;
import com.talnemex.zhengwuapp.user.ui.my.activitys.ZCNotificationActivity;
import com.talnemex.zhengwuapp.user.utils.DataCleanManager;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;
import com.talnemex.zhengwuapp.user.views.lazy.LazyFragmentPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyFragment extends UserInfoBasedFragment implements LazyFragmentPagerAdapter.Laziable {

  //<editor-fold desc="变量">
  @BindView(R.id.banner)
  BGABanner mBanner;
  /**
   * This header view is also the area made translucent under the status bar in initUI. Clicking it
   * goes to login or account management.
   */
  @BindView(R.id.info)
  View info;
  @BindView(R.id.avatar)
  CircularImageView mAvatar;
  @BindView(R.id.name)
  TextView mName;
  @BindView(R.id.org)
  TextView mOrg;
  @BindView(R.id.feed_back)
  View mFeedBack;
  @BindView(R.id.cache_size)
  TextView mCacheSize;
  @BindView(R.id.clear_cache)
  View mClearCache;
  @BindView(R.id.check_version)
  View mCheckVersion;
  @BindView(R.id.about)
  View mAbout;
  @BindView(R.id.logout)
  View mLogout;
  /**
   * This badge is only ever made visible, in getLastVersion. Nothing in this fragment hides it
   * again.
   */
  @BindView(R.id.has_new)
  View mHasnew;
  @BindView(R.id.is_new)
  TextView mIsnew;
  /**
   * Shows UserCache.push_msg. The receiver, onUserInfoUpdated and onResume each rewrite it with
   * the same prefix.
   */
  @BindView(R.id.baidu_push)
  TextView mBaidu_push;
  //</editor-fold>

  public static final String BAIDUPUSH = "baidu push action";
  /**
   * The order matters here. mUserCache must be set before initUI, which calls isLogined on it.
   * Binding must finish before initRipple and initUI, because both use the bound views.
   */
  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    mUserCache = UserCache.getInstance(getActivity());
    View view = inflater.inflate(R.layout.my_fm_layout, container, false);
    mUnbinder = ButterKnife.bind(this, view);
    initRipple();
    initUI();
    IntentFilter intentFilter = new IntentFilter(BAIDUPUSH);
    // The receiver is registered with the activity each time the view is created, and it is paired
    // with the unregister call in onDestroyView.
    getActivity().registerReceiver(mUserInfoUpatedReceiver, intentFilter);
    return view;
  }

  @Override
  public void onDestroyView() {
    // Unregistering a receiver that is not registered throws IllegalArgumentException. This call
    // therefore relies on the registration made in onCreateView for the same view.
    getActivity().unregisterReceiver(mUserInfoUpatedReceiver);
    super.onDestroyView();
  }

  /**
   * Ignores the intent's contents. It only re-reads the static UserCache.push_msg.
   */
  BroadcastReceiver mUserInfoUpatedReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
     mBaidu_push.setText("百度 推送 相关信息 === " + UserCache.push_msg);

    }
  };

  /**
   * The type argument is not used. On success the header is filled from UserCache.mUser, and
   * otherwise it is reset to the login prompt. Ads are fetched again in both cases, because the
   * area id comes from the user when one exists and from UserCache.areaId when none does.
   */
  @Override
  public void onUserInfoUpdated(boolean success, int type) {
    if (success) {
      mName.setText(UserCache.mUser.getReal_name());
      mOrg.setText(UserCache.mUser.getOrg_name());
      Glide.with(getActivity())
          .load(UserCache.mUser.getAvatar())
          .placeholder(R.mipmap.head_df)
          .dontAnimate()
          .into(mAvatar);
      mLogout.setVisibility(View.VISIBLE);
      mBaidu_push.setText("百度 推送 相关信息 === " + UserCache.push_msg);

    } else {
      mName.setText("登录/注册");
      mOrg.setText("");
      mLogout.setVisibility(View.GONE);
      Glide.with(getActivity()).load(R.mipmap.head_df).placeholder(R.mipmap.head_df).dontAnimate().into(mAvatar);
    }
    getAd();
  }

  /**
   * Runs on every return to the screen. If computing the cache size throws, the exception is
   * caught and the previous text stays.
   */
  @Override
  public void onResume() {
    super.onResume();
    mBaidu_push.setText("百度 推送 相关信息 === " + UserCache.push_msg);

    try {
      mCacheSize.setText(DataCleanManager.getTotalCacheSize(getActivity()));
    } catch (Exception e) {
      e.printStackTrace();
    }
    getLastVersion();
  }

  /**
   * With no cached user but a logged-in session, this asks UserCache to fetch the user info.
   * Meanwhile the login prompt and the default avatar are shown.
   */
  private void initUI() {
    // Makes the status bar translucent over the header and offsets the info view so it is not
    // covered.
    StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, info);
    if (UserCache.mUser != null) {
      mName.setText(UserCache.mUser.getReal_name());
      mOrg.setText(UserCache.mUser.getOrg_name());
      Glide.with(getActivity())
          .load(UserCache.mUser.getAvatar())
          .placeholder(R.mipmap.head_df).dontAnimate()
          .into(mAvatar);
      mLogout.setVisibility(View.VISIBLE);
    } else {
      mName.setText("登录/注册");
      mOrg.setText("");
      mLogout.setVisibility(View.GONE);
      if (mUserCache.isLogined()) {
        UserCache.getInstance(getActivity()).getUserInfo(mUserCache.getUserSession());
      }
      Glide.with(getActivity()).load(R.mipmap.head_df).placeholder(R.mipmap.head_df).dontAnimate().into(mAvatar);
    }
    getAd();
  }

  /**
   * Adds the same faint ripple to four of the rows. The other clickable rows get none.
   */
  private void initRipple() {
    MaterialRippleLayout.on(mFeedBack)
        .rippleColor(R.color.item_decoration)
        .rippleAlpha(0.1f)
        .create();
    MaterialRippleLayout.on(mClearCache)
        .rippleColor(R.color.item_decoration)
        .rippleAlpha(0.1f)
        .create();
    MaterialRippleLayout.on(mCheckVersion)
        .rippleColor(R.color.item_decoration)
        .rippleAlpha(0.1f)
        .create();
    MaterialRippleLayout.on(mAbout)
        .rippleColor(R.color.item_decoration)
        .rippleAlpha(0.1f)
        .create();
  }

  /**
   * Feedback needs a cached user. Without one the user only sees a please-login toast.
   */
  @OnClick(R.id.feed_back)
  void feedBack() {
    if (UserCache.mUser != null) {
      Intent intent = new Intent(getActivity(), FeedbackActivity.class);
      startActivity(intent);
    } else {
      LecoUtil.showToast(getActivity(), "请先登录");
    }
  }

  @OnClick(R.id.info)
  void toAccount() {
    if (UserCache.mUser == null) {
      Intent intent = new Intent(getActivity(), LoginActivity.class);
      startActivity(intent);
    } else {
      Intent intent = new Intent(getActivity(), AccountManagerActivity.class);
      startActivity(intent);
    }
  }

  /**
   * The file screen opens only when the SD card is available. Otherwise a toast says the card is
   * unusable.
   */
  @OnClick(R.id.file)
  void file() {
    if (LecoUtil.isSDcardAvailable()) {
      Intent intent = new Intent(getActivity(), MyFileActivity.class);
      startActivity(intent);
    } else {
      LecoUtil.showToast(getActivity(), "SD卡不可用");
    }
  }

  /**
   * Needs a cached user, like feedback does.
   */
  @OnClick(R.id.zc_notice)
  void zc_notice() {
    if (UserCache.mUser != null) {
      Intent intent = new Intent(getActivity(), ZCNotificationActivity.class);
      startActivity(intent);
    } else {
      LecoUtil.showToast(getActivity(), "请先登录");
    }
  }

  @OnClick(R.id.question)
  void question() {
    Intent intent = new Intent(getActivity(), QuestionSearchActivity.class);
    startActivity(intent);
  }

  @OnClick(R.id.service_qq)
  void service_qq() {
    Intent intent = new Intent(getActivity(), ServiceActivity.class);
    startActivity(intent);
  }

  /**
   * Clears the cache, then recomputes the size so the label shows what remains. A failure while
   * computing the size leaves the old text.
   */
  @OnClick(R.id.clear_cache)
  void clearCache() {
    DataCleanManager.clearAllCache(getActivity());
    try {
      mCacheSize.setText(DataCleanManager.getTotalCacheSize(getActivity()));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @OnClick(R.id.check_version)
  void updateVersion() {
    new AppVersionChecker(getActivity()).getNewVersion(1);
  }

  @OnClick(R.id.about)
  void aboutUs() {
    Intent intent = new Intent(getActivity(), AboutUsActivity.class);
    startActivity(intent);
  }

  @OnClick(R.id.logout)
  void logOut() {
    mUserCache.logout();
  }

  /**
   * Autoplay is turned on only for two or more ads, so a single ad stays still. getAd calls this
   * only with a non-empty list.
   */
  private void initBanner(final List<TAd> tAdList) {

    if (tAdList.size() <= 1) {
      mBanner.setAutoPlayAble(false);
    } else {
      mBanner.setAutoPlayAble(true);
    }
    mBanner.setData(tAdList, null);
    mBanner.setAdapter(new BGABanner.Adapter<ImageView, TAd>() {
      @Override
      public void fillBannerItem(BGABanner banner, ImageView itemView, TAd model, int position) {
        // If loading an image runs out of memory, the error is caught and the item is left without
        // its image instead of the app crashing.
        try {
          Glide.with(getActivity()).load(model.getImg()).centerCrop().dontAnimate().into(itemView);
        } catch (OutOfMemoryError e) {

        }
      }
    });
    mBanner.setDelegate(new BGABanner.Delegate<ImageView, TAd>() {
      @Override
      public void onBannerItemClick(BGABanner banner, ImageView itemView, TAd model, int position) {
        // A click does nothing when the ad has no url. Otherwise it records an ad_view analytics
        // event with the ad's number and id, then opens the url in WebViewActivity.
        if (!TextUtils.isEmpty(model.getUrl())) {

          Map<String, String> mobMap = new HashMap<>();
          mobMap.put("title", model.getNo() + "");
          mobMap.put("id", model.getId());
          MobclickAgent.onEvent(getActivity(), "ad_view", mobMap);

          Intent intent = new Intent(getActivity(), WebViewActivity.class);
          intent.putExtra("title", "广告详情");
          intent.putExtra("url", model.getUrl());
          intent.putExtra("type", "ad");
          startActivity(intent);
        }
      }
    });
  }
  /**
   * Takes the area id from the user if it is set, and otherwise from UserCache.areaId. An empty id
   * is left out of the request. A non-empty id is parsed with Long.parseLong, so "12" becomes 12L
   * and a non-numeric id throws here.
   */
  private void getAd() {

    Map<String, Object> map = new HashMap<>();
    if (UserCache.mUser != null) {
      if (!TextUtils.isEmpty(UserCache.mUser.getAdmin_area_id())) {
        map.put("admin_area_id", Long.parseLong(UserCache.mUser.getAdmin_area_id()));
      }
    } else {
      if (!TextUtils.isEmpty(UserCache.areaId))
      map.put("admin_area_id", Long.parseLong(UserCache.areaId));
    }
    map.put("ad_location_no", 2);

    // The request runs on the io scheduler and its callbacks run on the main thread, so onNext can
    // touch the banner directly. Errors are ignored.
    mSubscription = Network.getApiService()
            .getNoticeAd(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Response<Object>>() {
              @Override
              public void onCompleted() {
              }

              @Override
              public void onError(Throwable e) {

              }

              // The body is converted back to JSON and parsed as a JSONArray. A body that is not
              // an array raises JSONException, which is caught, and no banner is shown. An empty
              // list also leaves the banner unchanged.
              @Override
              public void onNext(Response<Object> resultJson) {
                MLog.e("ddd  myfragment 广告 = " + resultJson.body().toString());
                if (resultJson.code() == 200) {
                  MLog.e("广告 = " + resultJson.body().toString());
                  if (resultJson.body() != null) {
                    try {
                      JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));
                      List<TAd> tAds = GsonUtil.getGson()
                              .fromJson(jsonArray.toString(), new TypeToken<List<TAd>>() {
                              }.getType());
                      if (tAds.size() > 0) {

                        initBanner(tAds);
                      }
                    } catch (JSONException e) {
                      e.printStackTrace();
                    }
                  }
                }
              }
            });
  }

  /**
   * 获取 当前的version
   */
  private String getCurrentVersionName() {
    // Returns the installed versionName, or an empty string if looking it up throws. A null
    // versionName becomes the text "null" through the string concatenation.
    String preciseVersionName = "";
    try {
      // ---get the package info---
      PackageManager pm = getActivity().getPackageManager();
      PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
      preciseVersionName = pi.versionName + "";
    } catch (Exception e) {
    }
    return preciseVersionName;
  }

  /**
   * Splits both strings on dots and treats missing parts as "0", so "1.0" against "1" gives 0.
   * When both parts are all digits, leading zeros are removed (keeping the last digit, so "000"
   * becomes "0"). The parts are then compared first by length and then by text, which avoids
   * integer overflow: "10" against "9" gives 2 - 1 = 1. Other parts use plain string compareTo.
   * Only the sign of the result is meaningful.
   */
  private static int compareVersion(String a, String b) {
    String[] pa = a.split("\\.");
    String[] pb = b.split("\\.");
    for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
      String sa = i < pa.length ? pa[i] : "0";
      String sb = i < pb.length ? pb[i] : "0";
      int c;
      if (sa.matches("\\d+") && sb.matches("\\d+")) {
        sa = sa.replaceFirst("^0+(?=.)", "");
        sb = sb.replaceFirst("^0+(?=.)", "");
        c = sa.length() != sb.length() ? sa.length() - sb.length() : sa.compareTo(sb);
      } else {
        c = sa.compareTo(sb);
      }
      if (c != 0) {
        return c;
      }
    }
    return 0;
  }

  /**
   * Sends os=android and the local version name on every onResume. The reply is expected to be a
   * single object that maps to TVersion.
   */
  public void getLastVersion() {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("os", "android");
    map.put("vernum", "" + getCurrentVersionName());
    mSubscription = Network.getApiService()
            .getNewVersion(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Response<Object>>() {
              @Override
              public void onCompleted() {
              }

              @Override
              public void onError(Throwable e) {

              }

              @Override
              public void onNext(Response<Object> resultJson) {
                if (resultJson.code() == 200) {
                  if (resultJson.body() != null) {
                    // The body is converted back to JSON and read into TVersion. getVernum is then
                    // lowercased, so a null vernum would throw.
                    TVersion v = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(resultJson.body()), TVersion.class);
                    if (v != null) {
                      // Both sides are compared part by part, numerically where both parts are
                      // digits, with the server's leading "v" dropped. Example: server "V1.10" is
                      // greater than local "1.9", so the badge shows. The
                      // badge is only ever shown here, never hidden.
                      if (v.getVernum().toLowerCase().startsWith("v")) {
                        if (compareVersion(v.getVernum().toLowerCase().substring(1), getCurrentVersionName()) > 0) {
                          mHasnew.setVisibility(View.VISIBLE);
                          mIsnew.setText("发现最新版本");
                        }
                      } else {
                        if (compareVersion(v.getVernum().toLowerCase(), getCurrentVersionName()) > 0) {
                          mHasnew.setVisibility(View.VISIBLE);
                          mIsnew.setText("发现最新版本");
                        }
                      }
                    }
                  }
                }
              }
            });
  }

}
