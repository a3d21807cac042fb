/*
 * Builds the home screen's personal page, showing either the cached user's name, organisation and
 * avatar or a sign-in prompt, along with an ad banner, platform contact numbers, the cache size
 * and a new-version badge, and routing taps to other screens. onCreateView binds the views, adds
 * ripples and calls initUI, which starts the contact request, paints the header and then calls
 * getAd. onUserInfoUpdated repaints the same header and reloads the ads whenever the user data
 * changes. onResume refreshes the cache size and asks the server for the latest version. All three
 * network calls run on the io scheduler, deliver on the main thread and store their subscription
 * in the shared mSubscription field.
 */
package com.talnemex.zhengcaijia.user.ui.home.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.fragment.UserInfoBasedFragment;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.AppVersionChecker;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.common.util.TVersion;
import com.talnemex.zhengcaijia.user.model.TAd;
import com.talnemex.zhengcaijia.user.ui.LoginActivity;
import com.talnemex.zhengcaijia.user.ui.WebViewActivity;
import com.talnemex.zhengcaijia.user.ui.home.activitys.YewuActivity;
import com.talnemex.zhengcaijia.user.ui.my.activitys.AboutUsActivity;
import com.talnemex.zhengcaijia.user.ui.my.activitys.AccountManagerActivity;
import com.talnemex.zhengcaijia.user.ui.my.activitys.FeedbackActivity;
import com.talnemex.zhengcaijia.user.ui.my.activitys.MyFileActivity;
import com.talnemex.zhengcaijia.user.ui.my.activitys.QuestionSearchActivity;
import com.talnemex.zhengcaijia.user.ui.my.activitys.ZCNotificationActivity;
import com.talnemex.zhengcaijia.user.utils.DataCleanManager;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.talnemex.zhengcaijia.user.views.lazy.LazyFragmentPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 首页我的fm
 */
public class MyFragment extends UserInfoBasedFragment implements LazyFragmentPagerAdapter.Laziable {
    /**
     * Action string for the IntentFilter that onCreateView registers mUserInfoUpatedReceiver with.
     */
    public static final String BAIDUPUSH = "baidu push action";
    /**
     * These fields are filled by ButterKnife.bind in onCreateView, and
     * MyFragment_ViewBinding.unbind sets them back to null, so they can only be used between those
     * two points.
     */
    @BindView(R.id.avatar)
    CircularImageView mAvatar;
    @BindView(R.id.feed_back)
    View mFeedBack;
    @BindView(R.id.clear_cache)
    View mClearCache;
    @BindView(R.id.check_version)
    View mCheckVersion;
    @BindView(R.id.logout)
    View mLogout;
    @BindView(R.id.about)
    View mAbout;
    @BindView(R.id.cache_size)
    TextView mCacheSize;
    /**
     * Stays in its layout visibility until getLastVersion finds a newer server version and makes
     * it visible.
     */
    @BindView(R.id.has_new)
    View mHasnew;
    @BindView(R.id.is_new)
    TextView mIsnew;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.org)
    TextView mOrg;
    @BindView(R.id.info)
    View info;
    /**
     * Filled and configured by initBanner only when getAd receives a non-empty ad list.
     */
    @BindView(R.id.banner)
    BGABanner mBanner;
    @BindView(R.id.kefu)
    TextView mkefu;
    /**
     * mkefu, mPhone and mFax are set by getContact from the customer_phone, holiday_duty_phone and
     * fax keys, and keep their layout text when a key is missing.
     */
    @BindView(R.id.holiday_duty_phone)
    TextView mPhone;
    @BindView(R.id.fax)
    TextView mFax;
    /**
     * Registered on the host activity in onCreateView and unregistered in onDestroyView, so the
     * two calls must stay paired.
     */
    BroadcastReceiver mUserInfoUpatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Must be set before initUI, because initUI calls mUserCache.isLogined when no user object
        // is cached.
        mUserCache = UserCache.getInstance(getActivity());
        View view = inflater.inflate(R.layout.my_fm_layout, container, false);
        // Binding has to come before initRipple and initUI, which both use the bound fields; the
        // returned Unbinder is kept in mUnbinder.
        mUnbinder = ButterKnife.bind(this, view);
        initRipple();
        initUI();
        // The receiver is registered on the activity rather than the fragment, so each view
        // creation adds one registration and onDestroyView removes it.
        IntentFilter intentFilter = new IntentFilter(BAIDUPUSH);
        getActivity().registerReceiver(mUserInfoUpatedReceiver, intentFilter);
        return view;
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        if (success) {
            mName.setText(UserCache.mUser.getReal_name());
            mOrg.setText(UserCache.mUser.getOrg_name());
            Glide.with(getActivity())
                    .load(UserCache.mUser.getAvatar())
                    .placeholder(R.mipmap.head_df)
                    .dontAnimate()
                    .into(mAvatar);
            mLogout.setVisibility(View.VISIBLE);
        } else {
            // Signed-out state: the name row becomes a sign-in prompt, the organisation is cleared
            // and the logout row is hidden.
            mName.setText("登录/注册");
            mOrg.setText("");
            mLogout.setVisibility(View.GONE);
            Glide.with(getActivity())
                    .load(R.mipmap.head_df)
                    .placeholder(R.mipmap.head_df)
                    .dontAnimate()
                    .into(mAvatar);
        }
        // The ads are reloaded because getAd picks its admin_area_id from the user when one is
        // cached and from UserCache.areaId otherwise.
        getAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mCacheSize.setText(DataCleanManager.getTotalCacheSize(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Can only turn the badge on and never hides it, so a badge shown once stays visible while
        // this view exists.
        getLastVersion();
    }

    private void initUI() {
        // Contact numbers are requested only when a network is available; otherwise a toast asks
        // the user to check the network and the contact labels keep their layout text.
        if (LecoUtil.isNetworkAvailable(getContext())) {
            getContact();//获取客户电话
        } else {
            LecoUtil.showToast(getContext(), "请检查网络配置");
        }
        // A cached user object is painted straight away; without one the header shows the
        // signed-out state.
        if (UserCache.mUser != null) {
            mName.setText(UserCache.mUser.getReal_name());
            mOrg.setText(UserCache.mUser.getOrg_name());
            Glide.with(getActivity())
                    .load(UserCache.mUser.getAvatar())
                    .placeholder(R.mipmap.head_df)
                    .dontAnimate()
                    .into(mAvatar);
            mLogout.setVisibility(View.VISIBLE);
        } else {
            mName.setText("登录/注册");
            mOrg.setText("");
            mLogout.setVisibility(View.GONE);

            // With no user object but a saved login, the user info is fetched with the stored
            // session while the header meanwhile shows the signed-out state.
            if (mUserCache.isLogined()) {
                UserCache.getInstance(getActivity()).getUserInfo(mUserCache.getUserSession());
            }
            Glide.with(getActivity())
                    .load(R.mipmap.head_df)
                    .placeholder(R.mipmap.head_df)
                    .dontAnimate()
                    .into(mAvatar);
        }
        // Ads are requested on both branches, using whichever area source applies at this moment.
        getAd();
    }

    /**
     * Gives the feedback, clear-cache, version-check and about rows the same ripple colour at 0.1
     * alpha; the other clickable rows get no ripple here.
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

    @OnClick(R.id.feed_back)
    void feedBack() {
        if (UserCache.mUser != null)
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
        else
            LecoUtil.showToast(getActivity(), "请先登录");
    }

    @OnClick(R.id.account_manager)
    void toAccount() {
        if (UserCache.mUser == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (UserCache.mUser.getOrg_class_no() != null && UserCache.mUser.getOrg_class_no().toUpperCase().contains(
                        "ZCJEXPERT")) {//专家不进入账户管理
        } else {
            startActivity(new Intent(getActivity(), AccountManagerActivity.class));
        }
    }

    @OnClick(R.id.ll_yewu)
    public void ll_yewu() {
        startActivity(new Intent(getActivity(), YewuActivity.class));
    }

    @OnClick(R.id.my_files)
    void file() {
        if (LecoUtil.isSDcardAvailable()) {
            startActivity(new Intent(getActivity(), MyFileActivity.class));
        } else
            LecoUtil.showToast(getActivity(), "SD卡不可用");
    }

    @OnClick(R.id.zc_notice)
    void zc_notice() {
        if (UserCache.mUser != null)
            startActivity(new Intent(getActivity(), ZCNotificationActivity.class));
        else
            LecoUtil.showToast(getActivity(), "请先登录");
    }

    @OnClick(R.id.question)
    void question() {
        startActivity(new Intent(getActivity(), QuestionSearchActivity.class));
    }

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
        startActivity(new Intent(getActivity(), AboutUsActivity.class));
    }

    @OnClick(R.id.logout)
    void logOut() {
        mUserCache.logout();
    }

    /****
     * 加载banner控件
     */
    private void initBanner(List<TAd> lAds) {
        // Autoplay is turned on only when there is more than one ad: a single ad stays still,
        // while three ads rotate.
        if (lAds.size() <= 1) {
            mBanner.setAutoPlayAble(false);
        } else {
            mBanner.setAutoPlayAble(true);
        }
        // The ad list is handed to the banner with null as the second argument, and the adapter
        // below draws each item from its TAd.
        mBanner.setData(lAds, null);
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, TAd>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, TAd model, int position) {
                // Each page loads its TAd image with Glide, centre-cropped; an OutOfMemoryError
                // during the load is caught and that item is left as it was.
                try {
                    Glide.with(getActivity())
                            .load(model.getImg())
                            .centerCrop()
                            .dontAnimate()
                            .into(itemView);
                } catch (OutOfMemoryError o) {

                }
            }
        });
        mBanner.setDelegate(new BGABanner.Delegate<ImageView, TAd>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, TAd model, int position) {
                // Ads with an empty url do nothing on tap; otherwise an "ad_view" analytics event
                // with the ad number and id is recorded, and WebViewActivity opens the url with
                // type "ad".
                if (!TextUtils.isEmpty(model.getUrl())) {
                    Map<String, String> map = new HashMap<>();
                    map.put("title", "" + model.getNo());
                    map.put("id", model.getId());
                    MobclickAgent.onEvent(getActivity(), "ad_view", map);
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title", "内容详情");
                    intent.putExtra("url", model.getUrl());
                    intent.putExtra("type", "ad");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 获取广告图
     */
    private void getAd() {
        MLog.e("ddd  myfragment 广告 = ");
        // admin_area_id comes from the cached user's area, or from UserCache.areaId when there is
        // no user, and is parsed to a Long, so "3301" is sent as 3301; an empty value leaves the
        // key out.
        Map<String, Object> params = new HashMap<>();
        if (UserCache.mUser != null) {
            if (!TextUtils.isEmpty(UserCache.mUser.getAdmin_area_id()))
                params.put("admin_area_id", Long.parseLong(UserCache.mUser.getAdmin_area_id()));
        } else {
            if (!TextUtils.isEmpty(UserCache.areaId))
                params.put("admin_area_id", Long.parseLong(UserCache.areaId));
        }
        params.put("ad_location_no", 2);
        mSubscription = Network.getApiService()
                .getNoticeAd(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    // Completion and errors are ignored, so on failure the banner keeps whatever
                    // it showed before.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        MLog.e("ddd  myfragment 广告 = " + response.body());
                        // Only a 200 response with a body is processed; any other status is
                        // dropped silently.
                        if (response.code() == 200) {
                            MLog.e("广告 = " + response.body());
                            if (response.body() != null) {
                                try {
                                    // The body is turned back into JSON text with Gson so that
                                    // JSONArray can read it; a body that is not an array throws
                                    // JSONException, and then only the stack trace is printed.
                                    JSONArray array = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                    List<TAd> lAds = GsonUtil.getGson().fromJson(array.toString(),
                                            new TypeToken<List<TAd>>() {
                                            }.getType());
                                    // An empty list leaves the banner untouched instead of
                                    // clearing it.
                                    if (lAds.size() > 0) {
                                        initBanner(lAds);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    private void getContact() {
        // A progress dialog covers the request; the back key can cancel it, but a touch outside
        // cannot.
        final AlertDialog progressDialog = new AlertDialog.Builder(getActivity()).create();
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setContentView(R.layout.progress_layout);
        Map<String, Object> params = new HashMap<>();
        mSubscription = Network.getApiService()
                .getContact(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed in onError and onNext, so it closes on either
                        // outcome.
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        // 200 fills the contact labels, each listed error code shows its own
                        // toast, and 400 shares its message with any status that is not listed.
                        switch (response.code()) {
                            case 200:
                                if (response.body() != null) {
                                    try {
                                        JSONObject contact = new JSONObject(GsonUtil.getGson()
                                                .toJson(response.body()));
                                        if (contact != null) {
                                            // Each label is set only when its key exists and is
                                            // not JSON null, so a partial response updates only
                                            // the fields it contains.
                                            if (contact.has("holiday_duty_phone") && !contact.isNull("holiday_duty_phone")) {
                                                mPhone.setText(contact.getString("holiday_duty_phone"));
                                            }
                                            if (contact.has("customer_phone") && !contact.isNull("customer_phone")) {
                                                mkefu.setText(contact.getString("customer_phone"));
                                            }
                                            if (contact.has("fax") && !contact.isNull("fax")) {
                                                mFax.setText(contact.getString("fax"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case 400:
                                LecoUtil.showToast(getContext(), "获取平台联系信息失败");
                                break;
                            case 401:
                                LecoUtil.showToast(getContext(), "Unauthorized");
                                break;
                            case 403:
                                LecoUtil.showToast(getContext(), "Forbidden");
                                break;
                            case 404:
                                LecoUtil.showToast(getContext(), "Not Found");
                                break;
                            case 500:
                                LecoUtil.showToast(getContext(), "系统错误");
                                break;
                            default:
                                LecoUtil.showToast(getContext(), "获取平台联系信息失败");
                                break;
                        }
                    }
                });
    }

    private String getCurrentVersionName() {
        // Returns an empty string when the package lookup throws; concatenating with "" turns a
        // null versionName into the text "null".
        String versionName = "";
        try {
            PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = pinfo.versionName + "";
        } catch (Exception ee) {
        }
        return versionName;
    }


    /**
     * Sends the platform and the local version name, and on a 200 response maps the body into
     * TVersion and compares its vernum with the local name.
     */
    public void getLastVersion() {
        Map<String, Object> params = new HashMap<>();
        params.put("os", "android");
        params.put("vernum", "" + getCurrentVersionName());
        mSubscription = Network.getApiService()
                .getNewVersion(params)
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
                    public void onNext(Response<Object> response) {
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                TVersion mCurrentVersion = GsonUtil.getGson().fromJson(GsonUtil.getGson()
                                        .toJson(response.body()), TVersion.class);
                                // When the response maps to no TVersion, nothing changes.
                                if (mCurrentVersion != null) {
                                    // When the server value starts with "v", that prefix is
                                    // dropped before comparing with the local name.
                                    if (mCurrentVersion.getVernum().toLowerCase().startsWith("v")) {
                                        // The versions are compared segment by segment, as
                                        // numbers where both segments are digits. For example,
                                        // server "v2.1" against local "2.0" differs at the second
                                        // segment, 1 vs 0, so the result is positive and the
                                        // badge shows.
                                        if (AppVersionChecker.compareVersions(mCurrentVersion.getVernum().toLowerCase().substring(1), getCurrentVersionName()) > 0) {
                                            // Sets the badge and its text together, and neither is
                                            // reset when the server version is not newer.
                                            mHasnew.setVisibility(View.VISIBLE);
                                            mIsnew.setText("发现最新版本");
                                        }
                                    } else {
                                        // Without a leading "v", the whole lowercased server
                                        // string is compared with the local name.
                                        if (AppVersionChecker.compareVersions(mCurrentVersion.getVernum().toLowerCase(), getCurrentVersionName()) > 0) {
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

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(mUserInfoUpatedReceiver);
        super.onDestroyView();
    }
}
