/*
 * Shows a paged list of notices and an ad banner, with pull-to-refresh and load-more. Creating the
 * view starts a refresh, and the refresh layout then calls back into this fragment. A refresh
 * resets the offset, requests the first page and reloads ads. Load-more requests the next page
 * with the offset taken from the last response's "x-latest-offset" header. The search filters are
 * read from static fields of NoticeFragment. OFFSET and mCanLoadMore carry paging state between
 * requests, and the results are delivered on the main thread so the callbacks can update views
 * directly.
 */
package com.talnemex.zhengwuapp.user.ui.home.fragments;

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
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.fragment.UserInfoBasedFragment;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.model.TAd;
import com.talnemex.zhengwuapp.user.model.TNotice;
import com.talnemex.zhengwuapp.user.ui.WebViewActivity;
import com.talnemex.zhengwuapp.user.ui.home.adapter.PurchaseNoticeAdapter;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;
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
 * Acts as the refresh layout's delegate, so pulling down calls onBGARefreshLayoutBeginRefreshing
 * and reaching the bottom calls onBGARefreshLayoutBeginLoadingMore.
 */
public class NoticeFm1 extends UserInfoBasedFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @BindView(R.id.refresh)
    BGARefreshLayout                            mRefreshLayout;
    @BindView(R.id.banner)
    BGABanner mBanner;
    @BindView(R.id.recyclerview)
    RecyclerView                                mRecyclerView;
    @BindView(R.id.no_data)
    View                                        mNoData;

    private PurchaseNoticeAdapter               mNoticeAdapter;
    /**
     * True only after a page that came back with at least PAGESIZE items; load-more requests are
     * made only while it is true.
     */
    private boolean                             mCanLoadMore         = false;
    /**
     * 0 for a refresh and 1 for load-more; notices_stable receives it as its first parameter, and
     * its callbacks use that captured value.
     */
    private int                                 isFirst              = 0;
    /**
     * Empty for the first page, then replaced by the header value from each non-empty response.
     */
    private String                              OFFSET               = "";
    private int                                 PAGESIZE             = 10;
    /**
     * Kept apart from mSubscription so onDestroyView can cancel a pending ad request.
     */
    private Subscription                        mAdSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.notice_fm_layout, container, false);
        // Binding must come before initUI and refreshData because both use the bound views.
        mUnbinder = ButterKnife.bind(this, view);
        initUI();
        // Starts the refresh animation; the layout then calls the delegate, which loads the first
        // page and the ads.
        refreshData();
        return view;
    }

    @Override
    public void onUserInfoUpdated(boolean success, int type) {
        // Ignores success and type; any user update reloads the ads, because the ad query depends
        // on the area in UserCache.
        getAd();
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops onNext from calling initBanner after the banner view is gone.
        if (mAdSubscription != null && !mAdSubscription.isUnsubscribed()) {
            mAdSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    protected void refreshData() {
        mRefreshLayout.beginRefreshing();
    }
    private void initUI() {
        // The delegate has to be set before refreshData runs, or beginning the refresh would
        // trigger no load.
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        mRecyclerView.setFocusable(false);
        // Returning false turns off the RecyclerView's own vertical scrolling.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
                return false;
            }
        };
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 2, R.color.item_decoration);
        mRecyclerView.addItemDecoration(itemDecoration);
        mNoticeAdapter = new PurchaseNoticeAdapter(getActivity());
        // A tap opens WebViewActivity with the tapped item's title and url and the type
        // "notice_view".
        mNoticeAdapter.setItemClickListener((view, postion) -> {

            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("title", mNoticeAdapter.getItemData(postion).getTitle());
            intent.putExtra("url", mNoticeAdapter.getItemData(postion).getUrl());
            intent.putExtra("type", "notice_view");
            startActivity(intent);
        });
    }

    /**
     * 广告
     */
    private void initBanner(List<TAd> tAdList) {

        // Autoplay only with two or more ads: one ad gives false, three ads give true.
        if (tAdList != null && tAdList.size() > 1) {
            mBanner.setAutoPlayAble(true);
        } else {
            mBanner.setAutoPlayAble(false);
        }
        // A null or empty list leaves the banner's earlier data in place; getAd only calls this
        // with at least one ad.
        if (tAdList != null && tAdList.size() > 0) {
            mBanner.setData(tAdList, null);
        }
        // The adapter and the delegate are replaced on every call, so each ad reload installs new
        // ones.
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, TAd>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, TAd model, int position) {
                try {
                    // Glide loads the ad image center-cropped and without an animation.
                    Glide.with(NoticeFm1.this.getActivity()).load(model.getImg()).centerCrop().dontAnimate().into(itemView);
                } catch (OutOfMemoryError e) {
                }
            }
        });
        mBanner.setDelegate(new BGABanner.Delegate<ImageView, TAd>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, TAd model, int position) {

                // Ads with no url ignore taps; otherwise the tap records an "ad_view" analytics
                // event with the ad's number and id, then opens the url in WebViewActivity.
                if (!TextUtils.isEmpty(model.getUrl())) {
                    Map<String, String> mobMap = new HashMap<>();
                    mobMap.put("title", "" + model.getNo());
                    mobMap.put("id", model.getId());
                    MobclickAgent.onEvent(NoticeFm1.this.getActivity(), "ad_view", mobMap);
                    Intent intent = new Intent(NoticeFm1.this.getActivity(), WebViewActivity.class);
                    intent.putExtra("title", "广告详情");
                    intent.putExtra("url", model.getUrl());
                    intent.putExtra("type", "ad_view");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 下拉刷新
     *
     * @param refreshLayout
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // When offline, a toast is shown and endRefreshing is called so the spinner stops; no
        // request is sent.
        if (LecoUtil.isNetworkAvailable(getActivity())) {
            // Resetting OFFSET to empty makes the request return the first page.
            isFirst = 0;
            OFFSET = "";
            notices_stable(OFFSET, isFirst);
            getAd();
        } else {
            LecoUtil.showToast(getActivity(), "请检查网络配置");
            mRefreshLayout.endRefreshing();
        }
    }

    /**
     * 上拉加载更多
     *
     * @param refreshLayout
     * @return 是否加载更多
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout there is nothing more to load. When it returns true,
        // the indicator must be ended later: by the request callbacks, or right away when offline.
        if (mCanLoadMore) {
            if (LecoUtil.isNetworkAvailable(getActivity())) {
                isFirst = 1;
                notices_stable(OFFSET, isFirst);
            } else {
                LecoUtil.showToast(getActivity(), "请检查网络配置");
                mRefreshLayout.endLoadingMore();
            }
        }
        return mCanLoadMore;
    }

    /**
     * 获取公告列表
     */
    private void notices_stable(String offset, final int first) {
        MLog.e("offset = " + offset + "  zones = " + NoticeFragment.mArea + "  way = " + NoticeFragment.strWay);

        Map<String, Object> map = new HashMap<>();
        // An empty offset asks for the first page; later pages pass the header value saved by the
        // previous response.
        map.put("offset", offset);
        map.put("limit", PAGESIZE);
        map.put("keyword", NoticeFragment.queryStr);
        map.put("types", "100,200,201,202,203,205,206,207,204");
        map.put("agent", NoticeFragment.strAgencyOrg);
        map.put("buyer", NoticeFragment.strPurchasePerson);
        map.put("directoryCode", NoticeFragment.directoryCodeStr);
        map.put("iatFrom", NoticeFragment.strStartDate);
        // iatOrigin is always sent empty.
        map.put("iatOrigin", "");
        map.put("iatTo", NoticeFragment.strEndDate);
        map.put("projectPurchaseWay", NoticeFragment.strWay);
        map.put("states", NoticeFragment.statesStr);
        // zones is sent only when an area is chosen; otherwise the key is left out.
        if (NoticeFragment.mArea != null) {
            map.put("zones", NoticeFragment.mArea.getId());
        }
        // The request runs on the io scheduler and its callbacks run on the main thread; the
        // subscription is stored in the inherited mSubscription.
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
                        // first chooses which indicator to end: a failed refresh also shows the
                        // no-data view, while a failed load-more hides it and keeps the current
                        // list.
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
                    public void onNext(Response<Object> resultJson) {
                        // Both indicators end on any response. A refresh clears the old items even
                        // when the status code is not 200.
                        if (first == 0) {
                            mRefreshLayout.endRefreshing();
                            mNoticeAdapter.clearItems();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                        // For any other status the list is not refilled, and mNoData and
                        // mCanLoadMore keep their values.
                        if (resultJson.code() == 200) {
                            MLog.e("获取公告列表 " + resultJson.body().toString());

                            try {
                                // The body is turned back into JSON text with Gson so its length
                                // can be checked as a JSONArray before it is parsed into
                                // List<TNotice>; a body that is not an array throws JSONException,
                                // which is caught.
                                JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));

                                if (jsonArray != null && jsonArray.length() > 0) {
                                    mNoData.setVisibility(View.GONE);
                                    Type listType = new TypeToken<List<TNotice>>() {
                                    }.getType();
                                    List<TNotice> tNotices = GsonUtil.getGson().fromJson(jsonArray.toString(), listType);
                                    mNoticeAdapter.addItems(tNotices);
                                    mRecyclerView.setAdapter(mNoticeAdapter);
                                    // offset for the next page comes from the response header
                                    OFFSET = resultJson.headers().get("x-latest-offset");
                                    // With PAGESIZE 10, a page of 10 notices allows another load,
                                    // and a page of 7 ends paging.
                                    if (tNotices.size() >= PAGESIZE) {
                                        mCanLoadMore = true;
                                    } else {
                                        mCanLoadMore = false;
                                    }
                                } else {
                                    MLog.e("ddd -------------");
                                    // An empty result ends paging and shows the no-data view.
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
     * 广告
     */
    private void getAd() {
        Map<String, Object> map = new HashMap<>();
        map.put("ad_location_no", 1);

        // The area comes from the logged-in user's admin_area_id when that is set. A user with an
        // empty id sends no area. UserCache.areaId is used only when there is no user. Either
        // value is parsed as a long.
        if (UserCache.mUser != null) {
            if (!TextUtils.isEmpty(UserCache.mUser.getAdmin_area_id())) {
                map.put("admin_area_id", Long.parseLong(UserCache.mUser.getAdmin_area_id()));
            }
        } else if (!TextUtils.isEmpty(UserCache.areaId)) {
            map.put("admin_area_id", Long.parseLong(UserCache.areaId));
        }


        mAdSubscription = Network.getApiService()
                .getNoticeAd(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Errors are ignored, so the banner keeps whatever it showed before.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (resultJson.code() == 200) {
                            MLog.e("广告 = " + resultJson.body());
                            if (resultJson.body() != null) {
                                try {
                                    JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));
                                    Type listType = new TypeToken<List<TAd>>() {
                                    }.getType();
                                    List<TAd> tAds = GsonUtil.getGson().fromJson(jsonArray.toString(), listType);
                                    // An empty ad list leaves the banner unchanged.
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
     * 广告点击
     */
    private void AdClick(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("ad.id", id);
        mSubscription = Network.getApiService()
                .AdClick(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LecoUtil.showToast(NoticeFm1.this.getActivity(), e.getMessage());
                    }

                    @Override
                    public void onNext(Object resultJson) {
                        MLog.e("广告点击 = " + resultJson.toString());
                    }
                });
    }

}
