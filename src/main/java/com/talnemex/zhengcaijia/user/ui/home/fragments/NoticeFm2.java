/*
 * Shows a paged list of purchase notices below an ad banner, with pull-to-refresh and load-more.
 * Creating the view binds the views, sets up the refresh layout and list, then starts a refresh.
 * The refresh callback resets the paging cursor and requests the first page and the ads; load-more
 * requests the next page using the stored cursor. Filter values are read from static fields of
 * NoticeFragment on every request. The cursor (OFFSET), the mode flag (isFirst) and mCanLoadMore
 * are shared between these callbacks and the response observer, which stores the next cursor and
 * decides whether more pages may be requested.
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
import com.talnemex.zhengcaijia.user.ui.notice.Notice2WebActivity;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.umeng.analytics.MobclickAgent;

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
 * Registers itself as the refresh layout's delegate, so pull-down and pull-up gestures arrive at
 * the two onBGARefreshLayout callbacks below.
 */
public class NoticeFm2 extends UserInfoBasedFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;
    @BindView(R.id.banner)
    BGABanner mBanner;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.no_data)
    View mNoData;
    /**
     * Stays false until a page returns at least PAGESIZE items, and gates load-more.
     */
    private boolean mCanLoadMore = false;
    private PurchaseNoticeAdapter mNoticeAdapter;
    /**
     * 0 marks a fresh refresh (clear the list, end refreshing) and 1 marks a load-more (append,
     * end loading-more).
     */
    private int isFirst = 0;
    /**
     * An empty string requests the first page; after each non-empty page it is replaced by the
     * server's next cursor.
     */
    private String OFFSET = "";
    /**
     * A page shorter than this is taken as the end of the list.
     */
    private int PAGESIZE = 10;
    /**
     * Kept apart from the page request so that onDestroyView can cancel the ad request.
     */
    private Subscription mAdSubscription;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notice_fm_layout, container, false);
        // Views must be bound before initUI, because initUI touches the bound fields.
        mUnbinder = ButterKnife.bind(this, rootView);
        initUI();
        // Kicks off the first load through the refresh layout rather than by calling the request
        // directly.
        refreshData();
        return rootView;
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        // Ads are reloaded because their request depends on the user's admin area id.
        getAd();
    }

    @Override
    public void onDestroyView() {
        if (mAdSubscription != null && !mAdSubscription.isUnsubscribed()) {
            mAdSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    protected void refreshData() {
        // Shows the refresh header, and the layout then calls back
        // onBGARefreshLayoutBeginRefreshing.
        mRefreshLayout.beginRefreshing();
    }

    private void initUI() {
        mRefreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);

        mRecyclerView.setFocusable(false);
        // The list never scrolls by itself, so scroll gestures are left to its parent.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());//设置动画

        DividerItemDecoration mItemDecoration = new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL, 2,
                R.color.item_decoration);
        mRecyclerView.addItemDecoration(mItemDecoration);
        // The adapter is created here but attached to the list only once a non-empty page arrives.
        mNoticeAdapter = new PurchaseNoticeAdapter(getActivity());
        // Opens the notice detail screen with the tapped notice, tagged "notice_view".
        mNoticeAdapter.setItemClickListener((view, postion) -> {
            Intent intent = new Intent(getActivity(), Notice2WebActivity.class);
            intent.putExtra("data", mNoticeAdapter.getItemData(postion));
            intent.putExtra("type", "notice_view");
            startActivity(intent);
        });
    }


    private void initBanner(List<TAd> mAd) {
        // Autoplay only makes sense with more than one ad; null or a single ad keeps the banner
        // still.
        if (mAd != null && mAd.size() > 1) {
            mBanner.setAutoPlayAble(true);
        } else {
            mBanner.setAutoPlayAble(false);
        }
        if (mAd != null || mAd.size() > 0) {
            mBanner.setData(mAd, null);
        }
        // Each banner item loads its ad image with Glide, center-cropped and without animation.
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, TAd>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, TAd model, int position) {
                try {
                    Glide.with(getActivity()).load(model.getImg()).centerCrop().dontAnimate().into(itemView);
                } catch (OutOfMemoryError e) {
                }
            }
        });

        mBanner.setDelegate(new BGABanner.Delegate<ImageView, TAd>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, TAd model, int position) {
                // Ads without a URL ignore clicks. Otherwise the click is reported as an "ad_view"
                // analytics event carrying the ad number and id, and then the URL opens in the web
                // view.
                if (!TextUtils.isEmpty(model.getUrl())) {
                    Map<String, String> eventMap = new HashMap<>();
                    eventMap.put("title", model.getNo()+"");
                    eventMap.put("id", model.getId());
                    MobclickAgent.onEvent(getActivity(), "ad_view", eventMap);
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
        // Offline, a toast is shown and refreshing ends so that the spinner stops; no request is
        // made.
        if (LecoUtil.isNetworkAvailable(getActivity())) {
            // Resets the mode and cursor so the request fetches page one and the list is cleared.
            isFirst = 0;
            OFFSET = "";
            notices_stable(OFFSET, isFirst);
            getAd();
        } else {
            LecoUtil.showToast(getActivity(), "请检查网络配置");
            mRefreshLayout.endRefreshing();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout not to enter the loading-more state. When the flag is
        // true but the device is offline, endLoadingMore stops that state again.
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
     * The parameters shadow the fields. The observer reads the parameter isFirst as it was at call
     * time, while the next cursor is written to the field through NoticeFm2.this.
     */
    private void notices_stable(String OFFSET, int isFirst) {
        MLog.e("projectPurchaseWay = "+ NoticeFragment.strWay);
        MLog.e("offset = "+ OFFSET);

        Map<String, Object> params = new HashMap<>();
        params.put("offset", OFFSET);
        params.put("limit", PAGESIZE);
        params.put("keyword", NoticeFragment.queryStr);//关键字
        params.put("types", "400,309,4001,3091,401,402");
        params.put("agent", NoticeFragment.strAgencyOrg);
        params.put("buyer", NoticeFragment.strPurchasePerson);
        params.put("directoryCode", NoticeFragment.directoryCodeStr);
        params.put("iatFrom", NoticeFragment.strStartDate);
        params.put("iatOrigin", "");
        params.put("iatTo", NoticeFragment.strEndDate);
        params.put("projectPurchaseWay", NoticeFragment.strWay);
        params.put("states", NoticeFragment.statesStr);
        // A zone is sent only when an area has been chosen.
        if (NoticeFragment.mArea != null) {
            params.put("zones", NoticeFragment.mArea.getId());
        }
        // Each page request replaces the inherited mSubscription.
        mSubscription = Network.getApiService()
                .notices_stable(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                        MLog.e("获取公告列表 onCompleted");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        // A failed refresh shows the no-data view; a failed load-more keeps the
                        // existing rows and hides it.
                        if (isFirst == 0) {
                            mRefreshLayout.endRefreshing();
                            mNoData.setVisibility(View.VISIBLE);
                        } else {
                            mRefreshLayout.endLoadingMore();
                            mNoData.setVisibility(View.GONE);
                        }
                        MLog.e("获取公告列表 onError ");
                    }

                    @Override
                    public void onNext(Response<Object> tResponse) {
                        // Loading ends and a refresh clears the list before the status is checked,
                        // so a refresh answered with a non-200 status leaves the list empty.
                        if (isFirst == 0) {
                            mRefreshLayout.endRefreshing();
                            mNoticeAdapter.clearItems();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                        if (tResponse.code() == 200) {
                            MLog.e("公告列表= " + tResponse.body());
                            try {
                                // The body is reserialized with Gson and parsed as a JSON array. A
                                // body that is not an array throws JSONException, which is only
                                // printed.
                                JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(tResponse.body()));
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    mNoData.setVisibility(View.GONE);
                                    List<TNotice> notices = GsonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<TNotice>>() {
                                    }.getType());
                                    mNoticeAdapter.addItems(notices);
                                    // The adapter is reattached on every non-empty page.
                                    mRecyclerView.setAdapter(mNoticeAdapter);
                                    // The next request continues from the value of the
                                    // x-latest-offset response header.
                                    NoticeFm2.this.OFFSET = tResponse.headers().get("x-latest-offset");
                                    // With PAGESIZE 10, a page of 10 notices allows another load,
                                    // while a page of 7 ends paging.
                                    if (notices.size() >= PAGESIZE) {
                                        mCanLoadMore = true;
                                    } else {
                                        mCanLoadMore = false;
                                    }
                                } else {
                                    // An empty page stops paging and shows the no-data view.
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

    private void getAd() {
        Map<String, Object> params = new HashMap<>();
        params.put("ad_location_no", 1);
        // Ads are filtered by the logged-in user's admin area, or by the cached area id when there
        // is no user. The value is parsed to a long, so it must be numeric.
        if (UserCache.mUser != null) {
            if (!TextUtils.isEmpty(UserCache.mUser.getAdmin_area_id()))
                params.put("admin_area_id", Long.parseLong(UserCache.mUser.getAdmin_area_id()));
        } else {
            if (!TextUtils.isEmpty(UserCache.areaId))
                params.put("admin_area_id", Long.parseLong(UserCache.areaId));
        }
        mAdSubscription = Network.getApiService()
                .getNoticeAd(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors are ignored, and the banner keeps whatever it showed before.
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Response<Object> tResponse) {
                        if (tResponse.code() == 200) {
                            MLog.e("广告 = " + tResponse.body());
                            if (tResponse.body() != null) {
                                try {
                                    JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(tResponse.body()));
                                    List<TAd> mAdList = GsonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<TAd>>() {
                                    }.getType());
                                    // An empty ad list leaves the banner unchanged.
                                    if (mAdList.size() > 0) {
                                        initBanner(mAdList);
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
     * Reports a click on the given ad under the "ad.id" key; failures appear as a toast showing
     * the error message.
     */
    private void AdClick( String adId) {
        Map<String, Object> params = new HashMap<>();
        params.put("ad.id", adId);
        mSubscription = Network.getApiService()
                .AdClick(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LecoUtil.showToast(getActivity(), throwable.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        MLog.e("广告点击 = " + o.toString());
                    }
                });
    }
}
