/*
 * Lists fee messages (info type "Fee") in a pull-to-refresh view, fetched page by page with the
 * cached user session. Refresh and load-more both first check the network and the login state. A
 * refresh then calls getMsgs with an empty cursor, and a load-more calls it with the offset saved
 * from the last reply's x-latest-offset header. The reply, handled on the main thread, fills the
 * adapter and sets mCanLoadMore, which gates the next load-more. Tapping an item marks it read
 * when unread and opens any URL it carries in WebViewActivity.
 */
package com.talnemex.zhengwuapp.user.ui.msg.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
 * Registers itself as the refresh delegate, so the layout drives loading through the two
 * onBGARefreshLayout methods below.
 */
public class CostMsgActivity extends UserInfoBasedActvity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;

    private SysMsgAdapter msgAdapter;

    /**
     * Set only from the size of the last parsed page; false blocks load-more until a full page
     * arrives.
     */
    private boolean mCanLoadMore = false;
    /**
     * 0 for a pull-down refresh, 1 for a load-more; passed into getMsgs so its callbacks stop the
     * right spinner and clear the list only on refresh.
     */
    private int isFirst = 0;
    /**
     * Cursor sent as "offset": empty means the first page, otherwise it holds the last reply's
     * x-latest-offset header.
     */
    private String OFFSET = "";
    /**
     * Page size sent as "limit"; a reply with at least this many items enables the next load-more.
     */
    private int PAGESIZE = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化缓存
        mUserCache = UserCache.getInstance(this);
        // mUserCache must be ready before initRefresh, since the refresh path reads the login
        // state and session token from it.
        setContentView(R.layout.recycler_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        // The first load starts before initUI creates msgAdapter; the reply that needs the adapter
        // comes through the main-thread scheduler, after onCreate returns.
        initRefresh();
        initUI();
    }

    @Override
    public void onUserInfoUpdated(boolean isSuccess, int event) {
        if (isSuccess) {
            mRefreshLayout.beginRefreshing();
        }
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);
        mTitle.setText("费用");

        // This layout manager refuses vertical scrolling, so the RecyclerView does not scroll its
        // rows itself.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // RecycleView DividerItem
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(getBaseContext(), 1, 2, R.color.item_decoration);
        mRecyclerView.addItemDecoration(itemDecoration);

        msgAdapter = new SysMsgAdapter(getBaseContext());

        // Unread items trigger a mark-read request; independent of that, an item with a non-empty
        // URL opens WebViewActivity with its title and URL.
        msgAdapter.setItemClickListener((view, postion) -> {
            if (!msgAdapter.getItemData(postion).isRead()) {
                markReadId(msgAdapter.getItemData(postion).getId(), mUserCache.getUserSession());
            }

            if (!TextUtils.isEmpty(msgAdapter.getItemData(postion).getUrl())) {
                Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                intent.putExtra("title", "" + msgAdapter.getItemData(postion).getTitle());
                intent.putExtra("url", "" + msgAdapter.getItemData(postion).getUrl());
                startActivity(intent);
            }
        });

    }

    private void initRefresh() {
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getBaseContext(), true));
        // With this activity as delegate, beginRefreshing runs onBGARefreshLayoutBeginRefreshing
        // and so the first-page request.
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.beginRefreshing();
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Offline, no request goes out, so the spinner is ended here, since no network callback
        // will end it.
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            OFFSET = "";
            isFirst = 0;
            // When logged out no request is sent, and the refresh is ended here.
            if (mUserCache.isLogined()) {
                getMsgs(OFFSET, "Fee", mUserCache.getUserSession(), isFirst);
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
        // Returns whether a load-more was started; false also covers the case where the last page
        // held fewer than PAGESIZE items.
        if (mCanLoadMore) {
            if (LecoUtil.isNetworkAvailable(getBaseContext())) {
                isFirst = 1;
                // When logged out no request is sent, and the load-more is ended here.
                if (mUserCache.isLogined()) {
                    getMsgs(OFFSET, "Fee", mUserCache.getUserSession(), isFirst);
                } else {
                    mRefreshLayout.endLoadingMore();
                }
            } else {
                mRefreshLayout.endLoadingMore();
                LecoUtil.showToast(getBaseContext(), "请检查网络配置");
            }
        }
        return mCanLoadMore;
    }

    /*
     * function: 获取消息列表
     * */
    private void getMsgs(String offestUrl, String info_type, String token, int isFirst) {
        // A first refresh sends offset "", info_type "Fee", limit 10.
        final Map<String, Object> map = new HashMap<>();
        map.put("offset", offestUrl);
        map.put("info_type", info_type);
        map.put("limit", PAGESIZE);

        // The call runs on an IO thread and reports on the main thread so the callbacks can update
        // views; the subscription is kept in mSubscription.
        mSubscription = Network.getApiService()
                .getMsgs(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // isFirst here is the method parameter captured for this call, so a later
                        // change to the field does not affect which spinner stops.
                        if (isFirst == 0) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> mResultJson) {
                        // On refresh the old items are cleared for any reply, even a non-200 one,
                        // which then leaves the list empty; load-more keeps existing items.
                        if (isFirst == 0) {
                            msgAdapter.clearItems();
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }

                        // 获取数据成功
                        if (mResultJson.code() == 200 && mResultJson.body() != null) {
                            try {
                                // The untyped body is written back to JSON and checked as a
                                // JSONArray (JSONException if not an array), then Gson turns it
                                // into a list of TMessage.
                                JSONArray rootList = new JSONArray(GsonUtil.getGson().toJson(mResultJson.body()));

                                List<TMessage> mTMessage = GsonUtil.getGson().fromJson(rootList.toString(),
                                        new TypeToken<List<TMessage>>() {
                                        }.getType());

                                msgAdapter.addItems(mTMessage);
                                mRecyclerView.setAdapter(msgAdapter);
                                // Saved as the cursor for the next load-more request.
                                OFFSET = mResultJson.headers().get("x-latest-offset");
                                // Example: a page of 10 with PAGESIZE 10 keeps load-more enabled;
                                // a page of 4 disables it.
                                if (mTMessage.size() >= PAGESIZE) {
                                    mCanLoadMore = true;
                                } else {
                                    mCanLoadMore = false;
                                }
                            } catch (JSONException e) {
                                // A parse failure adds no items and leaves OFFSET and mCanLoadMore
                                // unchanged.
                                e.printStackTrace();
                            }
                        }

                    }

                });
    }


    /*
     * function: 标记为已阅读
     * */
    private void markReadId(String msgId, String sessionToken) {
        // Sends the mark-read request and drops its result and any error; the displayed item is
        // not updated here.
        mSubscription = Network.getApiService()
                .markReadId(sessionToken, msgId)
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
                    public void onNext(Response<Object> resultJson) {

                    }

                });
    }


}
