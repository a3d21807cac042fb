/*
 * Shows a paged list of procurement notices under an ad banner, with pull-to-refresh and load-more
 * handled by BGARefreshLayout. Creating the view binds the widgets, sets up the list and adapter,
 * and then starts a refresh. The refresh callback resets the paging cursor and requests the first
 * page and the ads. Load-more reuses the cursor taken from the previous response's
 * "x-latest-offset" header. Filter values are read from static fields of NoticeFragment at request
 * time, and the isFirst flag tells the response handler whether to replace the list or append to
 * it.
 */
package com.talnemex.zhengcaijia.user.ui.home.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.fragment.UserInfoBasedFragment;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.TAd;
import com.talnemex.zhengcaijia.user.model.TNotice;
import com.talnemex.zhengcaijia.user.ui.WebViewActivity;
import com.talnemex.zhengcaijia.user.ui.home.adapter.PurchaseNoticeAdapter;
import com.talnemex.zhengcaijia.user.ui.notice.Notice1WebActivity;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Response;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 采购公告- 信息列表
 */
public class NoticeFm1 extends UserInfoBasedFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Filled by NoticeFm1_ViewBinding when ButterKnife.bind runs in onCreateView, and set back to
     * null on unbind.
     */
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.banner)
    BGABanner mBanner;

    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;
    @BindView(R.id.no_data)
    View mNoData;

    private PurchaseNoticeAdapter mNoticeAdapter;
    /**
     * Set only after a successful non-empty page. It becomes true when that page held at least
     * PAGESIZE items: with a page size of 10, 10 items give true and 7 give false. It is returned
     * to the layout as the answer to whether more can load.
     */
    private boolean mCanLoadMore = false;
    /**
     * 0 means a refresh and 1 means load-more. It is passed to notices_stable as `first`, which
     * chooses which indicator to end and whether to clear the list.
     */
    private int isFirst = 0;
    /**
     * Paging cursor sent as "offset". It is empty on refresh and replaced from the
     * "x-latest-offset" response header after each non-empty page. If the header is absent, it
     * becomes null and the next load-more sends null.
     */
    private String OFFSET = "";
    private int PAGESIZE = 10;
    /**
     * Held apart from mSubscription so that onDestroyView can cancel a pending ad request.
     */
    private Subscription mAdSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notice_fm_layout, container, false);
        // Binding must come before initUI, because initUI dereferences the bound views.
        mUnbinder = ButterKnife.bind(this, v);
        initUI();
        // This fires onBGARefreshLayoutBeginRefreshing through the delegate set in initUI, so
        // initUI must run first.
        refreshData();
        return v;
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        // The ad query depends on the area id held in UserCache, so changed user info triggers a
        // new ad request.
        getAd();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops a late ad response from reaching initBanner and touching mBanner
        // after the view is gone.
        if (mAdSubscription != null && !mAdSubscription.isUnsubscribed()) {
            mAdSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    // 进入时刷新页面
    protected void refreshData() {
        mRefreshLayout.beginRefreshing();
    }

    private void initUI() {
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));

        mRecyclerView.setFocusable(false);
        // The list never scrolls vertically by itself, so vertical scrolling is left to the views
        // that contain it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 2, R.color.item_decoration);
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        mNoticeAdapter = new PurchaseNoticeAdapter(getActivity());
        // A tap opens Notice1WebActivity with the tapped item's data and the fixed type
        // "notice_view".
        mNoticeAdapter.setItemClickListener((view, position) -> {
            Intent intent = new Intent(getActivity(), Notice1WebActivity.class);
            intent.putExtra("data", mNoticeAdapter.getItemData(position));
            intent.putExtra("type", "notice_view");
            startActivity(intent);
        });
    }

    private void initBanner(List<TAd> bannerList) {
        // Autoplay is on only with two or more ads, so a single ad stays still.
        if (bannerList != null && bannerList.size() > 1) {
            mBanner.setAutoPlayAble(true);
        } else {
            mBanner.setAutoPlayAble(false);
        }

        // Banner data is replaced only by a non-empty list. The adapter and delegate below are
        // created anew on every call.
        if (bannerList != null && bannerList.size() > 0) {
            mBanner.setData(bannerList, null);
        }
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, TAd>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, TAd model, int position) {
                // An OutOfMemoryError while loading the image is swallowed, which leaves that
                // banner item blank.
                try {
                    Glide.with(getActivity()).load(model.getImg()).centerCrop().dontAnimate().into(itemView);
                } catch (OutOfMemoryError o) {
                }
            }
        });
        mBanner.setDelegate(new BGABanner.Delegate<ImageView, TAd>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, TAd model, int position) {
                // Ads without a URL ignore taps. Otherwise an "ad_view" analytics event carrying
                // the ad's number and id is recorded, and the URL opens in WebViewActivity.
                if (!TextUtils.isEmpty(model.getUrl())) {
                    Map<String, String> map = new HashMap<>();
                    map.put("title", "" + model.getNo());
                    map.put("id", model.getId());
                    MobclickAgent.onEvent(getActivity(), "ad_view", map);
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title", "内容详情");
                    intent.putExtra("url", model.getUrl());
                    intent.putExtra("type", "ad_view");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Without a network, no request is sent, and ending the refresh stops the spinner.
        if (LecoUtil.isNetworkAvailable(getActivity())) {
            isFirst = 0;
            OFFSET = "";
            notices_stable(OFFSET, isFirst);// 公告
            getAd();
        } else {
            LecoUtil.showToast(getActivity(), "请检查网络配置");
            mRefreshLayout.endRefreshing();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // When mCanLoadMore is false, nothing is requested and false is returned. With no network
        // it still returns true, and endLoadingMore closes the indicator straight away.
        if (mCanLoadMore) {
            if (LecoUtil.isNetworkAvailable(getActivity())) {
                isFirst = 1;
                notices_stable(OFFSET, isFirst);// 公告
            } else {
                LecoUtil.showToast(getActivity(), "请检查网络配置");
                mRefreshLayout.endLoadingMore();
            }
        }
        return mCanLoadMore;
    }

    /**
     * 获取公告
     */
    private void notices_stable(String offset, final int first) {
        // Builds one page query from the cursor, PAGESIZE and NoticeFragment's static filters. The
        // handler below uses `first` to decide between replacing and appending.
        MLog.e("offset = " + offset + "  zones = " + NoticeFragment.mArea + "  way = " + NoticeFragment.strWay);
        Map<String, Object> map = new HashMap<>();
        map.put("offset", offset);
        map.put("limit", PAGESIZE);
        map.put("keyword", NoticeFragment.queryStr);
        // Fixed set of notice type codes sent with every page request.
        map.put("types", "100,200,201,202,203,205,206,207,204");
        map.put("agent", NoticeFragment.strAgencyOrg);
        map.put("buyer", NoticeFragment.strPurchasePerson);
        map.put("directoryCode", NoticeFragment.directoryCodeStr);
        map.put("iatFrom", NoticeFragment.strStartDate);
        map.put("iatOrigin", "");
        map.put("iatTo", NoticeFragment.strEndDate);
        map.put("projectPurchaseWay", NoticeFragment.strWay);
        map.put("states", NoticeFragment.statesStr);
        // The zone filter is sent only when an area is selected.
        if (NoticeFragment.mArea != null) {
            map.put("zones", NoticeFragment.mArea.getId());
        }

        // Stored in mSubscription, the field that AdClick also writes.
        mSubscription = Network.getApiService()
                .notices_stable(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                        MLog.e("获取公告列表 onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed first page shows the no-data view. A failed later page hides
                        // it, because earlier items remain listed.
                        if (first == 0) {
                            mRefreshLayout.endRefreshing();
                            mNoData.setVisibility(View.VISIBLE);
                        } else {
                            mRefreshLayout.endLoadingMore();
                            mNoData.setVisibility(View.GONE);
                        }
                        MLog.e("获取公告列表 onError " + e.getMessage());
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // The indicator is ended and, on refresh, the list is cleared before the
                        // status code is checked. A non-200 refresh therefore leaves an empty list
                        // with mCanLoadMore unchanged.
                        if (first == 0) {
                            mRefreshLayout.endRefreshing();
                            mNoticeAdapter.clearItems();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                        if (response.code() == 200) {
                            MLog.e("获取公告列表 " + response.body());
                            try {
                                // The body is re-serialized to JSON and parsed as an array. Any
                                // other shape raises JSONException, which is only printed.
                                JSONArray array = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                if (array != null && array.length() > 0) {
                                    mNoData.setVisibility(View.GONE);
                                    Type type = new TypeToken<List<TNotice>>() {
                                    }.getType();
                                    List<TNotice> noticesList = GsonUtil.getGson().fromJson(array.toString(), type);
                                    mNoticeAdapter.addItems(noticesList);
                                    // The adapter is set again after every successful page.
                                    mRecyclerView.setAdapter(mNoticeAdapter);

                                    OFFSET = response.headers().get("x-latest-offset");
                                    // For example, 10 items against PAGESIZE 10 allow another
                                    // load, while 9 stop paging.
                                    if (noticesList.size() >= PAGESIZE) {
                                        mCanLoadMore = true;
                                    } else {
                                        mCanLoadMore = false;
                                    }
                                } else {
                                    // An empty array stops paging and shows the no-data view, even
                                    // on a load-more page where earlier items are still listed.
                                    MLog.e("ddd -------------");
                                    mCanLoadMore = false;
                                    mNoData.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * 轮播图广告
     */
    private void getAd() {
        Map<String, Object> map = new HashMap<>();
        // Requests the ads for ad slot 1.
        map.put("ad_location_no", 1);// 广告位编号
        // The area comes from the logged-in user if there is one, otherwise from UserCache.areaId.
        // Long.parseLong throws on a non-numeric id.
        if (UserCache.mUser != null) {
            if (!TextUtils.isEmpty(UserCache.mUser.getAdmin_area_id())) {
                map.put("admin_area_id", Long.parseLong(UserCache.mUser.getAdmin_area_id()));
            }
        } else {
            if (!TextUtils.isEmpty(UserCache.areaId)) {
                map.put("admin_area_id", Long.parseLong(UserCache.areaId));
            }
        }

        mAdSubscription = Network.getApiService()
                .getNoticeAd(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Errors are ignored, and the banner keeps whatever it last showed.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if (response.code() == 200) {
                            MLog.e("ddd 广告 = " + response.body());
                            if (response.body() != null) {
                                try {
                                    JSONArray array = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                    Type type = new TypeToken<List<TAd>>() {
                                    }.getType();
                                    List<TAd> listInfo = GsonUtil.getGson().fromJson(array.toString(), type);
                                    // An empty ad list leaves the banner untouched.
                                    if (listInfo.size() > 0) {
                                        initBanner(listInfo);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    // 广告点击记录
    private void AdClick(String adId) {
        // Posts the ad id under the key "ad.id". Failures are shown to the user as a toast.
        Map<String, Object> map = new HashMap<>();
        map.put("ad.id", adId);
        mSubscription = Network.getApiService()
                .AdClick(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        LecoUtil.showToast(getActivity(), e.getMessage());
                    }

                    @Override
                    public void onNext(Object obj) {
                        MLog.e("广告点击 = " + obj.toString());
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
