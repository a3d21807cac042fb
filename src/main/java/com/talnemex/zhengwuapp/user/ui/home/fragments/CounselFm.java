/*
 * Shows one catalog's counsel questions in a pull-to-refresh list that loads further pages on
 * demand. The BGA refresh layout drives every fetch: a refresh restarts from an empty offset and
 * clears the list, and a load-more continues from the offset header of the last reply. The search
 * keyword is read from CounselFragment's static mKey, so every page filters by the same text.
 * Tapping a question opens WebActivity with that question's details.
 */
package com.talnemex.zhengwuapp.user.ui.home.fragments;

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
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.fragment.UserInfoBasedFragment;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.model.TCounselQuestion;
import com.talnemex.zhengwuapp.user.ui.WebActivity;
import com.talnemex.zhengwuapp.user.ui.home.adapter.CounselAdapter;
import com.talnemex.zhengwuapp.user.utils.DisplayUtil;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CounselFm extends UserInfoBasedFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    private CounselAdapter mCounselAdapter;

    /**
     * This is set only after a successful reply, when that page came back full. While it is false,
     * load-more requests are refused.
     */
    private boolean mCanLoadMore = false;

    /**
     * This is the paging cursor sent as "offset". It is reset to "" on refresh and replaced with
     * the x-latest-offset response header after each 200 reply.
     */
    private String OFFSET = "";
    /**
     * 0 marks a refresh and 1 marks a load-more. The value is passed to getQuestions so the reply
     * ends the matching indicator.
     */
    private int isFirst = 0;
    /**
     * This is sent as "limit" and also used as the full-page threshold that decides whether more
     * pages exist.
     */
    private int PAGESIZE = 10;
    private String catalog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mUserCache = UserCache.getInstance(getActivity());
        View view = View.inflate(getActivity(), R.layout.refresh_recycler_layout, null);
        mUnbinder = ButterKnife.bind(this, view);
        // The pager adapter in CounselFragment sets the "catalog" argument, and every request for
        // this page is tied to it.
        catalog = getArguments().getString("catalog");
        initRefresh();
        initUI();
        return view;
    }

    @Override
    public void onUserInfoUpdated(boolean isSuccess, int actionType) {

    }

    private void initRefresh() {
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        mRefreshLayout.setDelegate(this);
        // Starting a refresh makes the layout call onBGARefreshLayoutBeginRefreshing, which
        // fetches the first page.
        refreshData();
    }

    public void refreshData() {
        try {
            // Any exception from starting the refresh is printed and otherwise ignored.
            mRefreshLayout.beginRefreshing();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        // The list never scrolls vertically on its own.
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
        // This adds a 10dp item_decoration-coloured divider between questions.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                getActivity(), 1, DisplayUtil.dp2px(getActivity(), 10.0F), R.color.item_decoration);
        mRecyclerView.addItemDecoration(itemDecoration);
        mCounselAdapter = new CounselAdapter(getActivity());
        // The tapped position indexes the adapter's current items. "" + catalog passes the text
        // "null" if the argument was missing.
        mCounselAdapter.setItemClickListener((view, position) -> {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", mCounselAdapter.getItemData(position).getUrl());
            intent.putExtra("title", mCounselAdapter.getItemData(position).getTitle());
            intent.putExtra("catalog", "" + catalog);
            intent.putExtra("id", mCounselAdapter.getItemData(position).getId());
            startActivity(intent);
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Without a network the refresh indicator is closed at once and no request is made.
        if (LecoUtil.isNetworkAvailable(getActivity())) {
            OFFSET = "";
            isFirst = 0;
            if (mUserCache.isLogined()) {
                // Logged-in users send their session token, and guests send an empty token.
                getQuestions(mUserCache.getUserSession(), catalog, CounselFragment.mKey, OFFSET, isFirst);
            } else {
                getQuestions("", catalog, CounselFragment.mKey, OFFSET, isFirst);
            }
        } else {
            mRefreshLayout.endRefreshing();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // The return value tells the layout whether a load-more is under way. When mCanLoadMore is
        // false, nothing is fetched and false is returned.
        if (mCanLoadMore) {
            if (LecoUtil.isNetworkAvailable(getActivity())) {
                isFirst = 1;
                if (mUserCache.isLogined()) {
                    getQuestions(mUserCache.getUserSession(), catalog, CounselFragment.mKey, OFFSET, isFirst);
                } else {
                    getQuestions("", catalog, CounselFragment.mKey, OFFSET, isFirst);
                }
            } else {
                mRefreshLayout.endLoadingMore();
            }
        }
        return mCanLoadMore;
    }

    /**
     * The page argument is the offset cursor string, not a page number. The request's parameters
     * are catalog, keyword, offset and limit.
     */
    private void getQuestions(String token, String catalog, String keyword, String page, final int first) {
        MLog.e("getQuestions catalog = " + catalog);
        Map<String, Object> map = new HashMap<>();
        map.put("catalog", catalog);
        map.put("keyword", keyword);
        map.put("offset", page);
        map.put("limit", PAGESIZE);
        // The request runs on the io scheduler, and the reply is handled on the main thread where
        // the views are touched.
        mSubscription = Network.getApiService()
                .getQuestions(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MLog.e("onError " + e.getMessage());
                        // A failed request closes only the indicator that matches the request type
                        // and leaves the list and paging state as they were.
                        if (first == 0) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        // On refresh the list is cleared before the status code is checked. A
                        // non-200 refresh therefore leaves the list empty and stops loading more.
                        if (first == 0) {
                            mRefreshLayout.endRefreshing();
                            mCounselAdapter.clearItems();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                        if (resultJson.code() == 200) {
                            OFFSET = resultJson.headers().get("x-latest-offset");
                            try {
                                // The body is converted to JSON text by Gson and parsed as an
                                // array. A body that is not an array raises JSONException, which
                                // is printed, and no items are added.
                                JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));
                                if (jsonArray != null) {
                                    List<TCounselQuestion> tCounselQuestions = (List) GsonUtil.getGson().fromJson(jsonArray.toString(),  new TypeToken<List<TCounselQuestion>>(){}.getType());
                                    // With PAGESIZE 10, a reply of 10 items enables another
                                    // load-more, and a reply of 7 marks the end of the list.
                                    if (tCounselQuestions.size() >= PAGESIZE) {
                                        mCanLoadMore = true;
                                    } else {
                                        mCanLoadMore = false;
                                    }
                                    mCounselAdapter.addItems(tCounselQuestions);
                                    // The adapter is set again after each successful page.
                                    mRecyclerView.setAdapter(mCounselAdapter);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (first == 0) {
                            mCanLoadMore = false;
                        }
                    }
                });
    }
}
