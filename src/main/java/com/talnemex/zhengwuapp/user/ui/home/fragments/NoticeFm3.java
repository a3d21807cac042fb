/*
 * Shows a paged list of notices with an ad banner above it, filtered by the static search fields
 * held on NoticeFragment. onCreateView binds the views, sets up the list and starts a refresh. The
 * refresh callback resets the offset, asks for the first page and reloads the ads. Load-more asks
 * for the next page from the offset returned with the last one. The list callbacks share OFFSET,
 * mCanLoadMore and the first/next flag to decide whether to replace or append rows, which spinner
 * to stop and when more pages may be requested.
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
import com.talnemex.zhengwuapp.user.ui.home.adapter.ResultNoticeAdapter;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;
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
 * 中标公告
 */
public class NoticeFm3 extends UserInfoBasedFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * The four view fields are assigned by ButterKnife.bind in onCreateView and set back to null
     * when the binding is released.
     */
    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;
    @BindView(R.id.banner)
    BGABanner mBanner;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.no_data)
    View mNoData;
    /**
     * Created once in initUI. A refresh clears its rows and a load-more appends to them.
     */
    private ResultNoticeAdapter mResultNoticeAdapter;
    /**
     * Each call to notices_stable replaces this field, so onDestroyView can only cancel the most
     * recent list request.
     */
    private Subscription mNoticeSubscription;

    /**
     * Set from the size of the last page received. Load-more is refused while this is false.
     */
    private boolean mCanLoadMore = false;
    //请求数据是否是在下拉刷新状态
    private int isFirst = 0;
    /**
     * Empty for the first page; after that, the x-latest-offset response header from the last page
     * that had rows.
     */
    private String OFFSET = "";
    /**
     * Sent as the limit. A page with at least this many rows turns load-more on.
     */
    private int PAGESIZE = 10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notice_fm_layout, container, false);
        // The unbinder is kept so the bound fields can be released when the view goes away.
        mUnbinder = ButterKnife.bind(this, view);
        // initUI must come first: it installs the delegate and the adapter that the refresh uses.
        initUI();
        // Starts the header animation, and through the delegate set in initUI, the first page and
        // ad loads.
        refreshData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels a list request still in flight so its callbacks don't touch views that are being
        // released.
        if (mNoticeSubscription != null && !mNoticeSubscription.isUnsubscribed()) {
            mNoticeSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onUserInfoUpdated(boolean success, int type) {
        // Only the banner is reloaded, because the area id sent with the ad request depends on the
        // current user.
        getAd();
    }

    /**
     * Takes the same path as a pull-down: the layout shows its header and calls
     * onBGARefreshLayoutBeginRefreshing.
     */
    protected void refreshData() {
        mRefreshLayout.beginRefreshing();
    }

    private void initUI() {
        //设置刷新
        mRefreshLayout.setDelegate(this);
        //设置刷新头部视图
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));

        mRecyclerView.setFocusable(false);
        // canScrollVertically returns false, so the RecyclerView never scrolls its rows by itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Tells the RecyclerView that adapter changes won't change its own size.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //分割线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                getActivity(), 1, 2, R.color.item_decoration);
        //分割线
        mRecyclerView.addItemDecoration(itemDecoration);

        // The adapter isn't attached here. It is set on the RecyclerView only once a page with
        // rows arrives.
        mResultNoticeAdapter = new ResultNoticeAdapter(getActivity());
        // The row is looked up at click time, so the position matches the rows after any refresh
        // or append.
        mResultNoticeAdapter.setItemClickListener((view, postion) -> {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("title", mResultNoticeAdapter.getItemData(postion).getTitle());
            intent.putExtra("url", mResultNoticeAdapter.getItemData(postion).getUrl());
            intent.putExtra("type", "notice_view");
            startActivity(intent);
        });
    }

    /**
     * 初始化广告栏
     */
    private void initBanner(List<TAd> tAdList) {
        // Autoplay runs only with two or more ads. With one ad or none the banner stays still.
        if (tAdList != null && tAdList.size() > 1) {
            mBanner.setAutoPlayAble(true);
        } else {
            mBanner.setAutoPlayAble(false);
        }
        if (tAdList != null || tAdList.size() > 0) {
            mBanner.setData(tAdList, null);
        }
        // A new adapter and click delegate are installed every time a non-empty ad list arrives.
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, TAd>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, TAd model, int position) {
                try {
                    Glide.with(getActivity())
                            .load(model.getImg())
                            .centerCrop()
                            .dontAnimate()
                            .into(itemView);
                } catch (OutOfMemoryError e) {
                }
            }
        });
        mBanner.setDelegate(new BGABanner.Delegate<ImageView, TAd>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, TAd model, int position) {
                // Ads without a url do nothing on click: no analytics event and no navigation.
                if (!TextUtils.isEmpty(model.getUrl())) {
                    //友盟自定义事件统计
                    Map<String, String> mobMap = new HashMap<>();
                    // The event's "title" value is the ad's number as text, and "id" is its id.
                    mobMap.put("title", model.getNo() + "");
                    mobMap.put("id", model.getId());
                    MobclickAgent.onEvent(getActivity(), "ad_view", mobMap);//'ad_view'为事件名称,自定义
                    //跳转到广告详情
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title", "广告详情");
                    intent.putExtra("url", model.getUrl());
                    intent.putExtra("type", "ad_view");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Without a network it shows a toast and stops the header at once. The rows already shown
        // are kept.
        if (LecoUtil.isNetworkAvailable(getActivity())) {
            //刷新数据
            isFirst = 0;
            OFFSET = "";
            notices_stable(OFFSET, isFirst);
            //广告数据
            getAd();
        } else {
            LecoUtil.showToast(getActivity(), "请检查网络配置");
            mRefreshLayout.endRefreshing();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The layout gets mCanLoadMore back, even when there is no network and the footer has just
        // been ended.
        if (mCanLoadMore) {
            if (LecoUtil.isNetworkAvailable(getActivity())) {
                // Flag 1 makes the callbacks append rows and end load-more. OFFSET still holds the
                // value from the last page.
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
        // The filters are read from NoticeFragment's static fields on every call, so refresh and
        // load-more both use whatever was stored there last.
        MLog.e("projectPurchaseWay = " + NoticeFragment.strWay);
        MLog.e("offset = " + offset);

        Map<String, Object> map = new HashMap<>();
        map.put("offset", offset);//分页偏移量（并非页下标）
        map.put("limit", PAGESIZE);//每页尺寸
        map.put("keyword", NoticeFragment.queryStr);//关键词
        map.put("types", "300,302,306,301,303,304,3041,307,305,308");//项目类型
        map.put("agent", NoticeFragment.strAgencyOrg);//采购代理机构
        map.put("buyer", NoticeFragment.strPurchasePerson);//采购人
        map.put("directoryCode", NoticeFragment.directoryCodeStr);//品目代码（采购分类代码）
        map.put("iatFrom", NoticeFragment.strStartDate);//公告发布起始时间
        map.put("iatOrigin", "");
        map.put("iatTo", NoticeFragment.strEndDate);//公告发布结束时间
        map.put("projectPurchaseWay", NoticeFragment.strWay);//项目采购方式
        map.put("states", NoticeFragment.statesStr);
        //按照地域进行过滤
        if (NoticeFragment.mArea != null) {
            map.put("zones", NoticeFragment.mArea.getId());
        }
        // The list request keeps its own subscription, since getAd also writes mSubscription.
        mNoticeSubscription = Network.getApiService()
                .notices_stable(map)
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
                        // On refresh, an error shows the empty view over whatever rows remain. On
                        // load-more it hides the empty view and keeps the rows.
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
                    public void onNext(Response<Object> resultJson) {
                        // The spinner stops and, on refresh, the rows are cleared before the
                        // status is checked. So a refresh answered with a non-200 code ends with
                        // no rows and no empty view.
                        if (first == 0) {
                            mRefreshLayout.endRefreshing();
                            mResultNoticeAdapter.clearItems();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                        // Only exactly 200 is handled here. Any other code makes no further
                        // change.
                        if (resultJson.code() == 200) {
                            try {
                                // Gson turns the body into a generic object, so it is written back
                                // to JSON and parsed again as TNotice items. A body that is not an
                                // array throws JSONException, which shows the empty view on refresh.
                                JSONArray data = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));
                                if (data != null && data.length() > 0) {
                                    mNoData.setVisibility(View.GONE);
                                    List<TNotice> tNotices = GsonUtil.getGson()
                                            .fromJson(data.toString(), new TypeToken<List<TNotice>>() {
                                            }.getType());
                                    mResultNoticeAdapter.addItems(tNotices);
                                    // Attaches the adapter the first time a page has rows. Later
                                    // pages set the same adapter again.
                                    mRecyclerView.setAdapter(mResultNoticeAdapter);
                                    // The next request continues from this header value, not from
                                    // a count of the rows received.
                                    OFFSET = resultJson.headers().get("x-latest-offset");
                                    // With PAGESIZE 10, a page of 10 rows allows load-more and a
                                    // page of 7 stops it. A last page of exactly 10 leads to one
                                    // more request, which comes back empty.
                                    if (tNotices.size() >= PAGESIZE) {
                                        mCanLoadMore = true;
                                    } else {
                                        mCanLoadMore = false;
                                    }
                                } else {
                                    // An empty page ends load-more and shows the empty view,
                                    // whether it came from a refresh or a load-more.
                                    mCanLoadMore = false;
                                    mNoData.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure shows the empty view only on refresh. On
                                // load-more nothing visible changes.
                                if (first == 0) {
                                    mNoData.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 获取广告
     */
    private void getAd() {
        Map<String, Object> map = new HashMap<>();
        map.put("ad_location_no", 1);
        //判断用户登录不登录
        if (UserCache.mUser != null) {
            if (!TextUtils.isEmpty(UserCache.mUser.getAdmin_area_id())) {
                map.put("admin_area_id", Long.parseLong(UserCache.mUser.getAdmin_area_id()));
            }
        } else {
            if (!TextUtils.isEmpty(UserCache.areaId)) {
                map.put("admin_area_id", Long.parseLong(UserCache.areaId));
            }
        }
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
                        // Shows the exception message as a toast. The banner keeps what it had.
                        LecoUtil.showToast(getActivity(), e.getMessage());
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        // Any 2xx code is accepted here, unlike the list request, which needs
                        // exactly 200.
                        if (resultJson.code() >= 200 && resultJson.code() <= 299) {
                            MLog.e("广告 = " + resultJson.body());
                            if (resultJson.body() != null) {
                                try {
                                    JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));
                                    List<TAd> tAds = GsonUtil.getGson()
                                            .fromJson(jsonArray.toString(), new TypeToken<List<TAd>>() {
                                            }.getType());
                                    // An empty ad list leaves the banner as it was rather than
                                    // clearing it.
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
     * 广告点击量
     */
    private void AdClick(String id) {
        //请求数据
        Map<String, Object> map = new HashMap<>();
        // Sends the ad id under the key "ad.id". The reply is only logged.
        map.put("ad.id", id);
        //获取数据源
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
                        LecoUtil.showToast(getActivity(), e.getMessage());
                    }

                    @Override
                    public void onNext(Object resultJson) {
                        MLog.e("广告点击 = " + resultJson.toString());
                    }
                });
    }

}
