/*
 * Shows a filtered, paged list of notices under a banner of ads, with pull-to-refresh and
 * load-more. A refresh resets the paging state, then requests the first page and the ads together.
 * Load-more asks for the next page with the offset taken from the previous response's
 * "x-latest-offset" header. Filter values come from static fields of NoticeFragment. The delegate
 * callbacks and the page observer share three fields: OFFSET, isFirst and mCanLoadMore. The ad
 * request also runs again whenever user info is updated, because its area parameter comes from
 * UserCache.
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
import com.talnemex.zhengcaijia.user.ui.home.adapter.ResultNoticeAdapter;
import com.talnemex.zhengcaijia.user.ui.notice.Notice3WebActivity;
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

public class NoticeFm3 extends UserInfoBasedFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;

    @BindView(R.id.banner)
    BGABanner mBanner;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.no_data)
    View mNoData;

    /**
     * Created in initUI but attached to mRecyclerView only when a non-empty page arrives.
     */
    private ResultNoticeAdapter mResultNoticeAdapter;
    /**
     * Becomes true only after a non-empty page holding at least PAGESIZE items; an empty page
     * sets it back to false.
     */
    private boolean mCanLoadMore = false;
    /**
     * 0 means a refresh and 1 means load-more. The value is passed to notices_stable as first,
     * where it decides which end call is made and whether old rows are cleared.
     */
    private int isFirst = 0;
    /**
     * Empty for the first page. After each non-empty page it is replaced by the response header
     * value, and the next load-more sends that value back.
     */
    private String OFFSET = "";
    /**
     * Sent as "limit". A page shorter than this turns load-more off.
     */
    private int PAGESIZE = 10;
    /**
     * Kept apart from mSubscription so that onDestroyView can cancel a pending ad request. Page
     * and click requests are stored in mSubscription instead.
     */
    private Subscription mAdSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notice_fm_layout, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        initUI();
        // beginRefreshing reaches onBGARefreshLayoutBeginRefreshing through the delegate set in
        // initUI, so initUI must run first.
        refreshData();
        return view;
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        // The ad request reads the area id from UserCache, so new user info can change which ads
        // are returned.
        getAd();
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending ad request so that its callbacks do not reach the banner after the
        // views are unbound.
        if (mAdSubscription != null && !mAdSubscription.isUnsubscribed()) {
            mAdSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    protected void refreshData() {
        mRefreshLayout.beginRefreshing();
    }

    private void initUI() {
        mRefreshLayout.setDelegate(this);
        // The true argument enables the load-more footer, which leads to
        // onBGARefreshLayoutBeginLoadingMore.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);

        mRecyclerView.setFocusable(false);
        // Vertical scrolling is turned off in the layout manager, so the list never scrolls by
        // itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                //禁止RecyclerView滑动
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //添加splitter
        final DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 2, R.color.item_decoration);
        mRecyclerView.addItemDecoration(decoration);
        mResultNoticeAdapter = new ResultNoticeAdapter(getActivity());
        // A tapped row opens the detail screen, passing that row's item under "data" and the type
        // "notice_view".
        mResultNoticeAdapter.setItemClickListener((view, position) -> {
            Intent intent = new Intent(getActivity(), Notice3WebActivity.class);
            intent.putExtra("data", mResultNoticeAdapter.getItemData(position));
            intent.putExtra("type", "notice_view");
            startActivity(intent);
        });
    }

    private void initBanner(List<TAd> ads) {
        // Autoplay starts only with two or more ads. A single ad stays still.
        if (ads != null && ads.size() > 1) {
            mBanner.setAutoPlayAble(true);
        } else {
            mBanner.setAutoPlayAble(false);
        }
        // A null or empty list skips setData, so the banner keeps whatever data it already had.
        if (ads != null && ads.size() > 0) {
            mBanner.setData(ads, null);
        }
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, TAd>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, TAd model, int position) {
                // An OutOfMemoryError while loading leaves that banner item without an image
                // instead of crashing.
                try {
                    Glide.with(getActivity()).load(model.getImg()).centerCrop().dontAnimate().into(itemView);
                } catch (OutOfMemoryError e) {
                }
            }
        });
        mBanner.setDelegate(new BGABanner.Delegate<ImageView, TAd>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, final TAd model, int position) {

                String url = model.getUrl();

                // Ads with an empty url ignore taps. Otherwise the ad's number and id are logged
                // as an analytics event, and its url opens in the web view screen.
                if (!TextUtils.isEmpty(url)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("title", model.getNo() + "");
                    params.put("id", model.getId());
                    MobclickAgent.onEvent(getActivity(), "ad_view", params);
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
        // Offline, a toast is shown and the refresh ends at once, so the spinner does not stay up.
        if (LecoUtil.isNetworkAvailable(getActivity())) {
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
        // Returning false tells the refresh layout that nothing is loading, so it shows no footer.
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
     * Builds the query from the static filters held in NoticeFragment. first is 0 for a refresh
     * and anything else for load-more.
     */
    private void notices_stable(String offset, final int first) {
        MLog.e("projectPurchaseWay = " + NoticeFragment.strWay);
        MLog.e("offset = " + offset);

        Map<String, Object> params_obj = new HashMap<>();
        params_obj.put("offset", offset);
        params_obj.put("limit", PAGESIZE);
        params_obj.put("keyword", NoticeFragment.queryStr);
        params_obj.put("types", "300,302,306,301,303,304,3041,307,305,308");
        params_obj.put("agent", NoticeFragment.strAgencyOrg);
        params_obj.put("buyer", NoticeFragment.strPurchasePerson);
        params_obj.put("directoryCode", NoticeFragment.directoryCodeStr);
        params_obj.put("iatFrom", NoticeFragment.strStartDate);
        // Always sent empty.
        params_obj.put("iatOrigin", "");
        params_obj.put("iatTo", NoticeFragment.strEndDate);
        params_obj.put("projectPurchaseWay", NoticeFragment.strWay);
        params_obj.put("states", NoticeFragment.statesStr);
        // "zones" is sent only when an area has been chosen.
        if (NoticeFragment.mArea != null)
            params_obj.put("zones", NoticeFragment.mArea.getId());

        mSubscription = Network.getApiService().notices_stable(params_obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                        MLog.e("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On a failed refresh the no-data view appears. On a failed load-more it
                        // is hidden, because earlier rows stay on screen.
                        if (first == 0) {
                            mRefreshLayout.endRefreshing();
                            mNoData.setVisibility(View.VISIBLE);
                        } else {
                            mRefreshLayout.endLoadingMore();
                            mNoData.setVisibility(View.GONE);
                        }
                        MLog.e("onError " + e.getMessage());
                    }

                    @Override
                    public void onNext(Response<Object> serviceResponse) {
                        // The refresh path clears the old rows before anything is added. A non-200
                        // reply therefore leaves the list empty after a refresh, but untouched
                        // after a load-more.
                        if (first == 0) {
                            mRefreshLayout.endRefreshing();
                            mResultNoticeAdapter.clearItems();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }

                        // Only an exact 200 is handled here, while the ad request accepts any 2xx
                        // code.
                        if (serviceResponse.code() == 200) {
                            try {
                                // The body is serialized back to JSON and read as an array. A body
                                // that is not an array throws a JSONException, which is caught
                                // below without changing the paging state.
                                JSONArray array = new JSONArray(GsonUtil.getGson().toJson(serviceResponse.body()));
                                if (array == null || array.length() <= 0) {
                                    // An empty page shows the no-data view even during load-more,
                                    // and ends load-more; OFFSET stays unchanged.
                                    mCanLoadMore = false;
                                    mNoData.setVisibility(View.VISIBLE);
                                } else {
                                    mNoData.setVisibility(View.GONE);
                                    List<TNotice> notices = GsonUtil.getGson().fromJson(array.toString(), new TypeToken<List<TNotice>>() {
                                    }.getType());
                                    mResultNoticeAdapter.addItems(notices);
                                    // Setting the adapter again on every page is harmless, because
                                    // it is the same adapter that now holds the appended rows.
                                    mRecyclerView.setAdapter(mResultNoticeAdapter);
                                    OFFSET = serviceResponse.headers().get("x-latest-offset");
                                    // With PAGESIZE 10, a page of 10 notices allows another
                                    // load-more, and a page of 7 ends paging.
                                    if (notices.size() >= PAGESIZE) {
                                        mCanLoadMore = true;
                                    } else {
                                        mCanLoadMore = false;
                                    }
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
        // A logged-in user's own admin area id takes priority. Without a user, the cached areaId
        // is used, and an empty value omits the parameter.
        if (UserCache.mUser != null) {
            if (!TextUtils.isEmpty(UserCache.mUser.getAdmin_area_id())) {
                params.put("admin_area_id", Long.parseLong(UserCache.mUser.getAdmin_area_id()));
            }
        } else {
            if (!TextUtils.isEmpty(UserCache.areaId))
                params.put("admin_area_id", Long.parseLong(UserCache.areaId));
        }

        mAdSubscription = Network.getApiService().getNoticeAd(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LecoUtil.showToast(getActivity(), e.getMessage());
                    }

                    @Override
                    public void onNext(Response<Object> serviceResponse) {
                        // A null body or an empty ad list leaves the banner unchanged.
                        if (serviceResponse.code() >= 200 && serviceResponse.code() <= 299) {
                            MLog.e("广告 = " + serviceResponse.body());
                            if (serviceResponse.body() != null) {
                                try {
                                    JSONArray array = new JSONArray(GsonUtil.getGson().toJson(serviceResponse.body()));
                                    List<TAd> ads = GsonUtil.getGson().fromJson(array.toString(), new TypeToken<List<TAd>>() {
                                    }.getType());
                                    // initBanner runs only with at least one ad, so a later empty
                                    // reply does not reset the banner.
                                    if (ads.size() > 0) {
                                        initBanner(ads);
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
     * Posts the ad id under the key "ad.id". The reply is only logged, and errors appear as a
     * toast.
     */
    private void AdClick(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("ad.id", id);

        mSubscription = Network.getApiService().AdClick(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LecoUtil.showToast(getActivity(), e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        MLog.e("广告点击 = " + o.toString());
                    }
                });
    }

}
