/*
 * Shows fee messages (info type "Fee") as a paged pull-to-refresh list, and requests pages only
 * while the user cache reports a login. Refresh and load-more both go through getMsgs. The isFirst
 * flag, 0 or 1, tells the callbacks whether to clear the list and which indicator to end. Each
 * good reply moves the OFFSET cursor to the "x-latest-offset" header and sets mCanLoadMore from
 * the page size, which gates the next load-more. Item taps mark unread messages read and open a
 * message's URL in a web view.
 */
package com.talnemex.zhengcaijia.user.ui.msg.activitys;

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
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.model.TMessage;
import com.talnemex.zhengcaijia.user.ui.WebViewActivity;
import com.talnemex.zhengcaijia.user.ui.msg.adapter.SysMsgAdapter;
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

public class CostMsgActivity extends UserInfoBasedActvity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;

    @BindView(R.id.title)
    TextView mTitle;

    private SysMsgAdapter msgAdapter;
    /**
     * True only after the latest successful page came back full; it is false until the first page
     * arrives.
     */
    private boolean mCanLoadMore = false;
    /**
     * Set to 0 by a refresh and 1 by a load-more before getMsgs is called.
     */
    private int isFirst = 0;
    /**
     * Cursor sent as "offset": it is emptied on refresh, replaced by the response's
     * "x-latest-offset" header after each success, and null if that header is missing.
     */
    private String OFFSET = "";
    /**
     * Page size sent as "limit" and compared with the item count of each page.
     */
    private int PAGESIZE = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.recycler_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        // The first fetch starts here, before initUI builds msgAdapter. This works only because
        // replies are delivered on the main thread after onCreate has finished.
        initRefresh();
        initUI();
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        if (success) {
            mRefreshLayout.beginRefreshing();
        }
    }

    private void initUI() {
        StatusBarUtil.setColor(CostMsgActivity.this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText("费用");
        // This layout manager refuses vertical scrolling, so the list does not scroll on its own.
        final LinearLayoutManager manager = new LinearLayoutManager(getBaseContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL, 2, R.color.item_decoration);
        mRecyclerView.addItemDecoration(itemDecoration);
        msgAdapter = new SysMsgAdapter(getBaseContext());
        // Each tap calls markReadId only for unread items, and opens WebViewActivity only when the
        // item has a non-empty URL.
        msgAdapter.setItemClickListener((v,position) -> {
            if (!msgAdapter.getItemData(position).isRead()) {
                markReadId(msgAdapter.getItemData(position).getId(),mUserCache.getUserSession());
            }
            if(!TextUtils.isEmpty(msgAdapter.getItemData(position).getUrl())){
                Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                intent.putExtra("title", msgAdapter.getItemData(position).getTitle()+"");
                intent.putExtra("url", msgAdapter.getItemData(position).getUrl()+"");
                startActivity(intent);
            }
        });
    }

    private void initRefresh() {
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getBaseContext(), true));
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.beginRefreshing();
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            OFFSET = "";
            isFirst = 0;
            // When not logged in, the spinner is stopped and no request is made; the list keeps
            // its items.
            if (mUserCache.isLogined()) {
                getMsgs(OFFSET, "Fee", mUserCache.getUserSession(),isFirst);//费用
            } else {
                mRefreshLayout.endRefreshing();
            }
        } else {
            mRefreshLayout.endRefreshing();
            LecoUtil.showToast(getBaseContext(), "请检查网络配置");
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returns mCanLoadMore even when the request is skipped for lack of a login, after ending
        // the load-more indicator.
        if (mCanLoadMore) {
            if (LecoUtil.isNetworkAvailable(getBaseContext())) {
                isFirst = 1;
                if (mUserCache.isLogined()) {
                    getMsgs(OFFSET, "Fee", mUserCache.getUserSession(),isFirst);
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


    /**
     * The first argument is captured by the observer, so each reply ends the indicator of the
     * action that started it.
     */
    private void getMsgs(String offset, String infoType, String userSession,int first) {
        Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        params.put("info_type", infoType);
        params.put("limit", PAGESIZE);
        mSubscription = Network.getApiService()
                .getMsgs(userSession,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors end the indicator and change nothing else, so the next load-more
                        // retries the same offset.
                        if (first==0){
                            mRefreshLayout.endRefreshing();
                        }else {
                            mRefreshLayout.endLoadingMore();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // Clearing happens before the status check, so a refresh that gets 401 or
                        // 403 empties the list.
                        if (first==0){
                            msgAdapter.clearItems();
                            mRefreshLayout.endRefreshing();
                        }else {
                            mRefreshLayout.endLoadingMore();
                        }
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                try {
                                    // The untyped body is turned back into JSON; a body that is
                                    // not a JSON array makes the JSONArray constructor throw,
                                    // which is caught and printed.
                                    JSONArray currentArray = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                    final List<TMessage> objMsg = GsonUtil.getGson().fromJson(currentArray.toString(), new TypeToken<List<TMessage>>() {
                                    }.getType());
                                    msgAdapter.addItems(objMsg);
                                    mRecyclerView.setAdapter(msgAdapter);
                                    OFFSET = response.headers().get("x-latest-offset");
                                    // For example, 10 messages with PAGESIZE 10 enables load-more,
                                    // while 3 disables it.
                                    if (objMsg.size() >= PAGESIZE) {
                                        mCanLoadMore = true;
                                    } else {
                                        mCanLoadMore = false;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (response.code() == 401 || response.code() == 403) {
                            // An expired or rejected session triggers a token refresh with the
                            // cached refresh token; this page is not fetched again here.
                            if (mUserCache != null) {
                                mUserCache.refreshToken(mUserCache.getmRefreshToken());
                            }
                        }
                    }
                });
    }

    /**
     * Marks the message with the given id as read.
     *
     * @param msgId
     * @param userSession
     */
    private void markReadId(String msgId, String userSession) {
        // The reply is not inspected, and the item's read flag in the adapter stays as it was.
        mSubscription = Network.getApiService()
                .markReadId(userSession,msgId)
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
                    public void onNext(Response<Object> response) {

                    }
                });
    }

}
