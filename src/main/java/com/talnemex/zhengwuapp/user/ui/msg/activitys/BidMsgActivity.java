/*
 * Shows the bidding messages (info type "Bidding") for the cached user session in a
 * pull-to-refresh list that loads in pages of PAGESIZE. A pull-down refresh resets the paging
 * cursor and asks getMsgs for the first page. A load-more reuses the cursor that the last response
 * sent in its x-latest-offset header. getMsgs sends the request on an IO thread, handles the reply
 * on the main thread, and sets mCanLoadMore from the page size, which decides whether the next
 * load-more runs. Tapping an item marks it read on the server if it is unread, and opens its URL
 * in WebViewActivity.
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
 * Registers itself as the refresh delegate, so the layout calls back into the two
 * onBGARefreshLayout methods below.
 */
public class BidMsgActivity extends UserInfoBasedActvity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;

    private SysMsgAdapter msgAdapter;

    /**
     * True only after a page returned at least PAGESIZE items; while it is false, load-more
     * requests are refused.
     */
    private boolean mCanLoadMore = false;
    /**
     * 0 marks a pull-down refresh and 1 a load-more; getMsgs receives the value so its callbacks
     * know which spinner to stop and whether to clear the list.
     */
    private int isFirst = 0;
    /**
     * Paging cursor sent as "offset"; empty asks for the first page, otherwise it holds the
     * x-latest-offset header from the last successful reply.
     */
    private String OFFSET = "";
    /**
     * Sent as "limit" and also the test for mCanLoadMore: a full page of 10 suggests more may
     * follow.
     */
    private int PAGESIZE = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化缓存
        mUserCache = UserCache.getInstance(this);
        // The user cache is set before initRefresh, because the refresh callbacks read the session
        // token from it.
        setContentView(R.layout.recycler_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        // initRefresh starts the first load before initUI creates msgAdapter; the reply that uses
        // the adapter is delivered through the main-thread scheduler, so it runs after onCreate
        // has returned.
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
        mTitle.setText("竞价");

        // The layout manager reports that it cannot scroll vertically, so the RecyclerView does
        // not scroll its rows itself.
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

        // An unread item sends a mark-read request; then, whether read or not, an item with a
        // non-empty URL opens in WebViewActivity with its title and URL as extras.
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
        // With this activity as delegate, beginRefreshing leads to
        // onBGARefreshLayoutBeginRefreshing and the first-page request.
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.beginRefreshing();
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // With no network no request is sent, so the spinner is stopped here because no callback
        // would stop it.
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            OFFSET = "";
            isFirst = 0;
            getMsgs(OFFSET, "Bidding", mUserCache.getUserSession(), isFirst);
        } else {
            mRefreshLayout.endRefreshing();
            LecoUtil.showToast(getBaseContext(), "请检查网络配置");
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The return value tells the layout whether a load-more is under way; when the last page
        // was shorter than PAGESIZE nothing is requested.
        if (mCanLoadMore) {
            if (LecoUtil.isNetworkAvailable(getBaseContext())) {
                isFirst = 1;
                // Keeps OFFSET from the previous reply so the server continues after the items
                // already shown.
                getMsgs(OFFSET, "Bidding", mUserCache.getUserSession(), isFirst);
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
        // For a first refresh the query is offset "", info_type "Bidding", limit 10.
        final Map<String, Object> map = new HashMap<>();
        map.put("offset", offestUrl);
        map.put("info_type", info_type);
        map.put("limit", PAGESIZE);

        // The request runs on an IO thread and its results arrive on the main thread, where views
        // may be touched; the subscription is kept in mSubscription.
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
                        // Inside these callbacks isFirst is this method's parameter, fixed when
                        // the call was made, not the field.
                        if (isFirst == 0) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> mResultJson) {
                        // A refresh clears the old items as soon as any reply arrives, so a
                        // non-200 reply leaves the list empty; a load-more keeps what is shown.
                        if (isFirst == 0) {
                            msgAdapter.clearItems();
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }

                        // 获取数据成功
                        if (mResultJson.code() == 200 && mResultJson.body() != null) {
                            try {
                                // The body arrives as a generic object; it is written back to JSON
                                // and parsed as a JSONArray, which throws JSONException if it is
                                // not an array, before Gson maps it to TMessage objects.
                                JSONArray rootList = new JSONArray(GsonUtil.getGson().toJson(mResultJson.body()));

                                List<TMessage> mTMessage = GsonUtil.getGson().fromJson(rootList.toString(),
                                        new TypeToken<List<TMessage>>() {
                                        }.getType());

                                msgAdapter.addItems(mTMessage);
                                mRecyclerView.setAdapter(msgAdapter);
                                // The next load-more sends this header value as its offset.
                                OFFSET = mResultJson.headers().get("x-latest-offset");
                                // Example: 10 items with PAGESIZE 10 allow another load-more; 7
                                // items mark the end of the list.
                                if (mTMessage.size() >= PAGESIZE) {
                                    mCanLoadMore = true;
                                } else {
                                    mCanLoadMore = false;
                                }
                            } catch (JSONException e) {
                                // On a JSONException nothing is added, and OFFSET and mCanLoadMore
                                // keep their previous values.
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
        // Sends the mark-read request and ignores its result and any error; the item shown in the
        // list is not changed here.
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
