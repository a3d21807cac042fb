/*
 * Shows one catalog's counsel questions as a paged list under a pull-to-refresh layout and opens a
 * tapped question in WebActivity. Each refresh or load-more goes from the refresh layout's
 * delegate callbacks into getQuestions, which sends the catalog, the search key shared through
 * CounselFragment.mKey, the stored offset and the page size. On a 200 reply, the offset is
 * replaced from the "x-latest-offset" header and the page is appended to CounselAdapter. A refresh
 * first sets the offset back to empty, so the list restarts from the first page. mCanLoadMore
 * decides whether a later load-more request is sent at all.
 */
package com.talnemex.zhengcaijia.user.ui.home.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.reflect.TypeToken;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.fragment.UserInfoBasedFragment;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.TCounselQuestion;
import com.talnemex.zhengcaijia.user.ui.WebActivity;
import com.talnemex.zhengcaijia.user.ui.home.adapter.CounselAdapter;
import com.talnemex.zhengcaijia.user.utils.DisplayUtil;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 首页-咨询-Fm
 */
public class CounselFm extends UserInfoBasedFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Filled by ButterKnife.bind in onCreateView; used by the delegate callbacks to end the
     * refreshing or loading indicator.
     */
    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    private CounselAdapter mCounselAdapter;
    /**
     * True only after a page came back with at least PAGESIZE items, e.g. 10 of 10; a page of 7
     * turns it off. Starts false, so load-more does nothing before the first full page.
     */
    private boolean mCanLoadMore = false;

    private String catalog;
    /**
     * Paging cursor from the last successful reply's header. It is sent back unchanged on
     * load-more and reset to "" on refresh.
     */
    private String OFFSET = "";
    /**
     * Mirrors the type passed to getQuestions: 0 for a refresh, 1 for load-more.
     */
    private int isFirst = 0;
    private int PAGESIZE = 10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be set before initRefresh, because the refresh started there reads mUserCache in
        // the delegate.
        mUserCache = UserCache.getInstance(getActivity());
        View view = View.inflate(getActivity(), R.layout.refresh_recycler_layout, null);
        mUnbinder = ButterKnife.bind(this, view);
        // The arguments must carry "catalog"; CounselFragment's adapter sets it when it creates
        // each page.
        catalog = getArguments().getString("catalog");

        initRefresh();
        initUI();
        return view;
    }

    private void initRefresh() {
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        mRefreshLayout.setDelegate(this);

        // Starts the first load as soon as the view is built. Replies are delivered on a later
        // main-thread turn, so the adapter made in initUI exists by the time onNext runs.
        refreshData();
    }

    // 手动刷新
    public void refreshData() {
        try {
            // Goes through the refresh layout rather than calling getQuestions directly, so the
            // indicator shows and onBGARefreshLayoutBeginRefreshing does the request. Any
            // exception is printed and swallowed, so CounselFragment's loops over all pages keep
            // going.
            mRefreshLayout.beginRefreshing();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        // 默认竖向
        LinearLayoutManager manager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                // The list itself never scrolls vertically.
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());            // 动画
        /*LinearLayoutManager.HORIZONTAL：水平方向 0
         LinearLayoutManager.VERTICAL：垂直方向 1*/
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, DisplayUtil.dp2px(getActivity(), 10), R.color.item_decoration);
        mRecyclerView.addItemDecoration(decoration); // divider

        mCounselAdapter = new CounselAdapter(getActivity());
        // Reads the tapped item by position at click time and passes its url, title and id, plus
        // this page's catalog, to WebActivity.
        mCounselAdapter.setItemClickListener((view, position) -> {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", mCounselAdapter.getItemData(position).getUrl());
            intent.putExtra("title", mCounselAdapter.getItemData(position).getTitle());
            intent.putExtra("catalog", catalog + "");
            intent.putExtra("id", mCounselAdapter.getItemData(position).getId());
            startActivity(intent);
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Without a network, the indicator is closed right away and nothing is sent.
        if (LecoUtil.isNetworkAvailable(getActivity())) {
            OFFSET = "";
            isFirst = 0;
            // Logged-in users send their session; guests send an empty session string.
            if (mUserCache.isLogined()) {
                getQuestions(mUserCache.getUserSession(), catalog, CounselFragment.mKey, OFFSET, isFirst);
            } else {
                getQuestions("", catalog, CounselFragment.mKey, OFFSET, isFirst);
            }
        } else {
            mRefreshLayout.endRefreshing();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // No request is made while the last page was short or a refresh returned non-200.
        if (!mCanLoadMore) {
            return mCanLoadMore;
        }
        if (LecoUtil.isNetworkAvailable(getActivity())) {
            isFirst = 1;
            if (mUserCache.isLogined()) {
                getQuestions(mUserCache.getUserSession(), catalog, CounselFragment.mKey, OFFSET, isFirst);
            } else {
                getQuestions("", catalog, CounselFragment.mKey, OFFSET, isFirst);
            }
        } else {
            // Only the indicator is closed; mCanLoadMore and OFFSET are kept, so a later attempt
            // resumes from the same offset.
            mRefreshLayout.endLoadingMore();
        }
        return mCanLoadMore;
    }

    /**
     * 获取咨询问题列表
     *
     * @param type 0 刷新 1 加载更多
     */
    private void getQuestions(String session, String catalog, String keyword, String offset, int type) {
        // Builds the query from the arguments only; the offset passed in is the field's value at
        // call time.
        MLog.e("getQuestions catalog = " + catalog);
        Map<String, Object> map = new HashMap<>();
        map.put("catalog", catalog);
        map.put("keyword", keyword);
        map.put("offset", offset);
        // PAGESIZE is both the requested limit and the threshold used below to decide whether
        // another page may exist.
        map.put("limit", PAGESIZE);
        mSubscription = Network.getApiService()
                .getQuestions(session, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, only the matching indicator is closed; items, offset and
                        // mCanLoadMore stay as they were.
                        MLog.e("onError " + e.getMessage());
                        if (type == 0) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // The old items are cleared before the status code is checked. A non-200
                        // refresh therefore leaves the list empty and stops loading more.
                        if (type == 0) {
                            mRefreshLayout.endRefreshing();
                            mCounselAdapter.clearItems();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }

                        if (response.code() == 200) {
                            // The cursor for the next load-more comes from the reply header, not
                            // from the body.
                            OFFSET = response.headers().get("x-latest-offset");
                            try {
                                // The body is turned back into JSON text and parsed as an array. A
                                // body that is not an array throws JSONException and is printed,
                                // leaving the list and mCanLoadMore as they were.
                                JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                if (jsonArray != null) {
                                    List<TCounselQuestion> data = GsonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<TCounselQuestion>>() {
                                    }.getType());
                                    if (data.size() >= PAGESIZE) {
                                        mCanLoadMore = true;
                                    } else {
                                        mCanLoadMore = false;
                                    }
                                    mCounselAdapter.addItems(data);
                                    // The adapter is attached again after every successful page.
                                    mRecyclerView.setAdapter(mCounselAdapter);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (type == 0) {
                            // A non-200 load-more keeps mCanLoadMore as it was, so the user can
                            // try again.
                            mCanLoadMore = false;
                        }
                    }
                });
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        // nothing to do...
    }
}
