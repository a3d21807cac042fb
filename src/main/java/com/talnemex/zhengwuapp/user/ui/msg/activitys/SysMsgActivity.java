/*
 * Shows the signed-in user's system messages in a list that is filled page by page from the
 * server. The refresh layout drives loading: a pull-to-refresh restarts from an empty offset and
 * replaces the list, while load-more sends the offset taken from the previous response's
 * x-latest-offset header and appends. getMsgs is the single fetch path for both, and the isFirst
 * value passed into it (0 or 1) decides whether its result clears the adapter and which indicator
 * it stops. Tapping a message sends a mark-read request when it is unread, and opens its URL in
 * WebViewActivity when it has one.
 */
package com.talnemex.zhengwuapp.user.ui.msg.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.model.TMessage;
import com.talnemex.zhengwuapp.user.ui.WebViewActivity;
import com.talnemex.zhengwuapp.user.ui.msg.adapter.SysMsgAdapter;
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

/**
 * desc   :  系统消息列表
 */

public class SysMsgActivity extends UserInfoBasedActvity implements BGARefreshLayout.BGARefreshLayoutDelegate {


    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;
    @BindView(R.id.title)
    TextView mTitle;

    /**
     * Set after each successful page: true only when that page held at least PAGESIZE items.
     * Load-more reads it to decide whether to request again.
     */
    private boolean mCanLoadMore = false;

    private SysMsgAdapter msgAdapter;

    /**
     * 0 for a refresh and 1 for load-more. It is passed into getMsgs, which keeps the value for
     * that request's callbacks.
     */
    private int isFirst = 0;
    /**
     * Paging cursor. It is empty for the first page, and otherwise holds the x-latest-offset
     * header from the last successful response.
     */
    private String OFFSET = "";
    private int PAGESIZE = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mUserCache, mUnbinder and mSubscription are inherited fields. mUserCache must be set
        // before initRefresh, because the refresh callbacks read login state and the session from
        // it.
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.recycler_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        // The first request's result arrives later on the main thread. By then initUI has run and
        // created msgAdapter, which onNext uses.
        initRefresh();
        initUI();
    }

    @Override
    public void onUserInfoUpdated(boolean isSuccess, int operation) {
        // A successful user-info update reloads the list from the first page through the refresh
        // callback.
        if (isSuccess) {
            mRefreshLayout.beginRefreshing();
        }
    }


    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);
        mTitle.setText(getResources().getString(R.string.sys_msg));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getBaseContext(), 1, 2, R.color.item_decoration);
        mRecyclerView.addItemDecoration(itemDecoration);
        msgAdapter = new SysMsgAdapter(getBaseContext());
        // Positions index the adapter's current items, which a refresh clears and refills.
        msgAdapter.setItemClickListener((view, postion) -> {
            // The mark-read request is fire-and-forget, and this handler does not change the
            // item's read flag itself.
            if (!msgAdapter.getItemData(postion).isRead()) {
                markReadId(msgAdapter.getItemData(postion).getId(), mUserCache.getUserSession());
            }
            // A message with an empty or null URL is only marked read, and nothing is opened.
            if (!TextUtils.isEmpty(msgAdapter.getItemData(postion).getUrl())) {
                Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                intent.putExtra("title", "系统消息");
                intent.putExtra("url", "" + msgAdapter.getItemData(postion).getUrl());
                startActivity(intent);
            }
        });
    }

    private void initRefresh() {
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getBaseContext(), true));
        mRefreshLayout.setDelegate(this);
        // Starts the first load as soon as the screen is created, through
        // onBGARefreshLayoutBeginRefreshing.
        mRefreshLayout.beginRefreshing();
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Every path must end the refreshing state, or the header indicator stays shown. When
        // offline, a toast is also shown; a logged-out user sees the list unchanged.
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            // Resetting both makes the request fetch the first page, and makes onNext clear the
            // old items before adding the new ones.
            OFFSET = "";
            isFirst = 0;
            if (mUserCache.isLogined()) {
                getMsgs(OFFSET, "Comm", mUserCache.getUserSession(), isFirst);
            } else {
                mRefreshLayout.endRefreshing();
            }
        } else {
            mRefreshLayout.endRefreshing();
            LecoUtil.showToast(getBaseContext(), "请检查网络配置");
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // OFFSET keeps the last header value, so the server continues after the previous page.
        if (mCanLoadMore) {
            if (LecoUtil.isNetworkAvailable(getBaseContext())) {
                isFirst = 1;
                if (mUserCache.isLogined()) {
                    getMsgs(OFFSET, "Comm", mUserCache.getUserSession(), isFirst);
                } else {
                    mRefreshLayout.endLoadingMore();
                }
            } else {
                mRefreshLayout.endLoadingMore();
                LecoUtil.showToast(getBaseContext(), "请检查网络配置");
            }
        }
        // Returning false tells the layout there is nothing more to load. When it returns true,
        // either getMsgs or one of the early endLoadingMore calls ends the loading state.
        return mCanLoadMore;
    }


    /**
     * 获取系统消息
     *
     * @param offset
     * @param type
     * @param sessionId
     * @param first
     */
    private void getMsgs(String offset, String type, String sessionId, final int first) {
        MLog.e("我的消息列表");
        // Request parameters are the cursor, the message category and the page size. Both callers
        // pass Comm as the category.
        Map<String, Object> map = new HashMap<>();
        map.put("offset", offset);
        map.put("info_type", type);
        map.put("limit", PAGESIZE);
        mSubscription = Network.getApiService().getMsgs(sessionId, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only stops the indicator, so the list and OFFSET keep their
                        // previous values.
                        if (first == 0) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> orderList) {
                        // The indicator is stopped, and on a refresh the old items are dropped,
                        // before the status check. A refresh that gets a non-200 code or a null
                        // body therefore leaves the list empty.
                        if (first == 0) {
                            msgAdapter.clearItems();
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                        if (orderList.code() == 200 && orderList.body() != null) {
                            try {
                                // The body arrives as an untyped Object, so it is written back to
                                // JSON and parsed as a JSONArray, then read as a list of TMessage.
                                // If the body is not an array, JSONException skips this page.
                                JSONArray jsonObject = new JSONArray(GsonUtil.getGson().toJson(orderList.body()));
                                List<TMessage> tMessages = GsonUtil.getGson().fromJson(jsonObject.toString(),
                                        new TypeToken<List<TMessage>>() {
                                        }.getType());
                                msgAdapter.addItems(tMessages);
                                mRecyclerView.setAdapter(msgAdapter);
                                // The next load-more sends this header value as its offset.
                                OFFSET = orderList.headers().get("x-latest-offset");
                                // With PAGESIZE 10, a page of 10 messages enables load-more and a
                                // page of 7 ends it. A full last page leads to one more request,
                                // which may come back empty.
                                if (tMessages.size() >= PAGESIZE) {
                                    mCanLoadMore = true;
                                } else {
                                    mCanLoadMore = false;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    /**
     * 将系统消息设置为已读
     *
     * @param id
     * @param token
     */
    private void markReadId(String id, String token) {
        // Sends the id together with the session token. Success, failure and the response body are
        // all ignored, and this assignment replaces the mSubscription reference held for the list
        // request.
        mSubscription = Network.getApiService().markReadId(token, id)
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
                    public void onNext(Response<Object> orderList) {

                    }
                });
    }


}
