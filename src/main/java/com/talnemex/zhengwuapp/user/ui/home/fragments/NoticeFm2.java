/*
 * Shows a paged list of notices under a pull-to-refresh layout, with an ad banner above it. A
 * refresh resets the offset, then requests the first page and the banner ads; a refresh is started
 * once when the view is created. Load-more requests the next page using the offset the server
 * returned in the previous response's x-latest-offset header. Each page request carries filter
 * values read from NoticeFragment's static fields. The first flag passed to notices_stable decides
 * whether a response ends refreshing and replaces the list, or ends loading-more and appends to
 * it.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 公告
 */
public class NoticeFm2 extends UserInfoBasedFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Filled by NoticeFm2_ViewBinding when ButterKnife.bind runs in onCreateView, and set back to
     * null by its unbind.
     */
    @BindView(R.id.refresh) BGARefreshLayout mRefreshLayout;
    @BindView(R.id.banner) BGABanner mBanner;
    @BindView(R.id.recyclerview) RecyclerView mRecyclerView;
    @BindView(R.id.no_data) View mNoData;
    private PurchaseNoticeAdapter mNoticeAdapter;
    // 是否可以加载更多
    private boolean mCanLoadMore = false;

    /**
     * 0 marks a full refresh and 1 marks a load-more page; it is passed to notices_stable so the
     * response handler knows which indicator to end.
     */
    private int isFirst = 0;
    /**
     * Cleared on each refresh; after each non-empty page it holds the x-latest-offset header,
     * which the next load-more sends.
     */
    private String OFFSET = "";
    /**
     * Sent as the page limit, and also the threshold for mCanLoadMore: a full page suggests more
     * may follow.
     */
    private int PAGESIZE = 10;
    /**
     * Kept apart from mSubscription so onDestroyView can cancel a pending banner request before
     * the views are released.
     */
    private Subscription mAdSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notice_fm_layout,container , false);
        mUnbinder = ButterKnife.bind(this, view);
        // initUI must run before refreshData, because it registers this fragment as the delegate
        // that handles the refresh started next.
        initUI();
        refreshData();
        return view;
    }

    /**
     * Reloads only the banner, because the admin_area_id sent by getAd depends on UserCache.mUser;
     * success and type are not used.
     */
    @Override
    public void onUserInfoUpdated(boolean success, int type) {
       //登陆自动获取更新
        getAd();
    }

    @Override
    public void onDestroyView() {
        if (mAdSubscription != null && !mAdSubscription.isUnsubscribed()) {
            mAdSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    /**
     * Only shows the refresh header; the loading itself happens in
     * onBGARefreshLayoutBeginRefreshing, which the layout calls back.
     */
    protected void refreshData() {
        mRefreshLayout.beginRefreshing();
    }


    private void initUI() {
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        mRecyclerView.setFocusable(false);
        // Vertical scrolling is turned off here, so the RecyclerView never scrolls on its own.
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

        final DividerItemDecoration itemDecoration = new DividerItemDecoration(
                this.getActivity(), 1,
                2, R.color.item_decoration);
        mRecyclerView.addItemDecoration(itemDecoration);

        // The adapter is attached to the RecyclerView only in notices_stable, once the first
        // non-empty page arrives.
        mNoticeAdapter=new PurchaseNoticeAdapter(getActivity());

        // Takes the title and url from the adapter item at the tapped position and opens it as a
        // "notice_view".
        mNoticeAdapter.setItemClickListener((view, postion) -> {
            Intent intent=new Intent(getActivity(),WebViewActivity.class);
            intent.putExtra("title",mNoticeAdapter.getItemData(postion).getTitle());
            intent.putExtra("url",mNoticeAdapter.getItemData(postion).getUrl());
            intent.putExtra("type","notice_view");
            startActivity(intent);
        });
    }

    /**
     * Auto-play is on only for two or more ads, and data is set only for a non-empty list; the
     * adapter and delegate are replaced on every call. getAd calls this only with non-empty lists.
     */
    private void initBanner(java.util.List<TAd> tAdList) {
        if(tAdList!=null && tAdList.size()>1){
            mBanner.setAutoPlayAble(true);
        }else {
            mBanner.setAutoPlayAble(false);
        }
        if(tAdList!=null && tAdList.size()>0){
            mBanner.setData(tAdList,null);
        }
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, TAd>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, TAd model, int position) {
                try {
                    // Images are centre-cropped with no animation; if loading throws
                    // OutOfMemoryError, the item is left without an image.
                    Glide.with(NoticeFm2.this.getActivity())
                            .load(model.getImg())
                            .centerCrop()
                            .dontAnimate()
                            .into(itemView);
                } catch (java.lang.OutOfMemoryError e) {}
            }
        });

        mBanner.setDelegate(new BGABanner.Delegate<ImageView, TAd>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, TAd model, int position) {
                // Taps on ads without a URL are ignored. Otherwise an "ad_view" analytics event
                // with the ad's number and id is logged before the page opens.
                if(!android.text.TextUtils.isEmpty(model.getUrl())){
                    Map<String, String> mobMap = new HashMap<>();
                    mobMap.put("title", ""+ model.getNo());
                    mobMap.put("id", model.getId());
                    MobclickAgent.onEvent(NoticeFm2.this.getActivity(), "ad_view", mobMap);
                    Intent intent=new Intent(NoticeFm2.this.getActivity(), WebViewActivity.class);
                    intent.putExtra("title","广告详情");
                    intent.putExtra("url",model.getUrl());
                    intent.putExtra("type","ad_view");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Offline, a toast is shown and the refresh ends at once so the header does not stay
        // spinning.
        if( LecoUtil.isNetworkAvailable(getActivity())){
            isFirst = 0;
            OFFSET = "";
            notices_stable(OFFSET,isFirst);
            getAd();
        }else {
            LecoUtil.showToast(getActivity(),"请检查网络配置");
            mRefreshLayout.endRefreshing();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The return value tells the layout whether loading-more began. Offline, it is still
        // mCanLoadMore, so endLoadingMore is called explicitly.
        if (mCanLoadMore) {
            if( LecoUtil.isNetworkAvailable(getActivity())){
                isFirst = 1;
                notices_stable(OFFSET,isFirst);
            }else {
                LecoUtil.showToast(getActivity(),"请检查网络配置");
                mRefreshLayout.endLoadingMore();
            }

        }
        return mCanLoadMore;
    }


    /**
     * Requests one page from the filter state and updates the list on the main thread. first == 0
     * means refresh (clear and replace), any other value means append.
     */
    private void notices_stable(String offset,int first) {
        MLog.e("projectPurchaseWay = "+NoticeFragment.strWay);
        MLog.e("offset = "+offset);

        Map<String, Object> map = new HashMap<>();
        map.put("offset", offset);
        map.put("limit", PAGESIZE);
        map.put("keyword", NoticeFragment.queryStr);
        // A fixed set of notice types, sent with every page request.
        map.put("types", "400,309,4001,3091,401,402");
        map.put("agent", NoticeFragment.strAgencyOrg);
        map.put("buyer", NoticeFragment.strPurchasePerson);
        map.put("directoryCode", NoticeFragment.directoryCodeStr);
        map.put("iatFrom", NoticeFragment.strStartDate);
        map.put("iatOrigin", "");
        map.put("iatTo", NoticeFragment.strEndDate);
        map.put("projectPurchaseWay", NoticeFragment.strWay);
        map.put("states", NoticeFragment.statesStr);
        // zones is sent only when an area has been chosen.
        if(NoticeFragment.mArea!=null){
            map.put("zones", NoticeFragment.mArea.getId());
        }


        Observable<Response<Object>> o = Network.getApiService().notices_stable(map);

        // Each request replaces mSubscription. It runs on the io scheduler and delivers on the
        // main thread, so the callbacks can touch views.
        mSubscription = o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                        MLog.e("获取公告列表 onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed refresh shows the no-data view. A failed load-more hides it,
                        // keeping the items already loaded.
                        if (first == 0) {
                            mRefreshLayout.endRefreshing();
                            mNoData.setVisibility(View.VISIBLE);
                        } else {
                            mRefreshLayout.endLoadingMore();
                            mNoData.setVisibility(View.GONE);
                        }
                        MLog.e("获取公告列表 onError ");
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {


                        // The indicator ends before the status is checked, so a non-200 reply
                        // still stops it. On refresh the list is cleared even when the reply then
                        // turns out unusable.
                        if (first == 0) {
                            mRefreshLayout.endRefreshing();
                            mNoticeAdapter.clearItems();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }


                        if(resultJson.code() == 200){

                            MLog.e("公告列表= "+resultJson.body().toString());

                            try {
                                // The body is re-serialised to JSON and parsed as an array. A body
                                // that is not an array throws JSONException, which is caught
                                // below, so nothing more changes.
                                JSONArray data = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));
                                // An empty array shows the no-data view, stops load-more and leaves
                                // OFFSET as it was.
                                if(data!=null && data.length()>0){
                                    mNoData.setVisibility(View.GONE);
                                    List<TNotice>  tNotices = GsonUtil.getGson().fromJson(data.toString(), new TypeToken<List<TNotice>>() {}.getType());
                                    mNoticeAdapter.addItems(tNotices);
                                    mRecyclerView.setAdapter(mNoticeAdapter);
                                    OFFSET =resultJson.headers().get("x-latest-offset");
                                    // With PAGESIZE 10, a page of 10 items allows load-more; a
                                    // page of 7 ends it.
                                    if (tNotices.size() >= PAGESIZE) {
                                        mCanLoadMore = true;
                                    } else {
                                        mCanLoadMore = false;
                                    }
                                }else{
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
     * Loads ads for location 1, filtered by the logged-in user's area if there is one, otherwise
     * by UserCache.areaId. Either id must be numeric for Long.parseLong.
     */
    private void getAd() {

        Map<String, Object> map = new HashMap<>();

        map.put("ad_location_no",1);

        // If a user is cached but has an empty area, no area is sent; it does not fall back to
        // UserCache.areaId.
        if(UserCache.mUser!=null){
            if(!TextUtils.isEmpty(UserCache.mUser.getAdmin_area_id())){
                map.put("admin_area_id",Long.parseLong(UserCache.mUser.getAdmin_area_id()));
            }
        }else{
            if(!TextUtils.isEmpty(UserCache.areaId)){
                map.put("admin_area_id",Long.parseLong(UserCache.areaId));
            }
        }

        Observable<Response<Object>> o = Network.getApiService().getNoticeAd(map);

        mAdSubscription = o.subscribeOn(Schedulers.io())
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

                        if(resultJson.code() == 200){
                            MLog.e("广告 = "+resultJson.body().toString());
                            if(resultJson.body()!=null){
                                try {
                                   JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));


                                    List<TAd> tAds = GsonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<TAd>>() {}.getType());
                                    // An empty list leaves the banner unchanged.
                                    if(tAds.size()>0){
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
         * Posts the ad id under the key "ad.id". The reply is only logged, and an error is shown
         * as a toast of its message. This also replaces mSubscription.
         */
        private void AdClick(String id){

        Map<String, Object> map = new HashMap<>();

        map.put("ad.id",id);


            Observable<Object> o = Network.getApiService().AdClick(map);

            mSubscription = o.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            LecoUtil.showToast(NoticeFm2.this.getActivity(),e.getMessage());
                        }

                        @Override
                        public void onNext(Object resultJson) {
                            MLog.e("广告点击 = "+resultJson.toString());
                        }
                    });

    }




}
