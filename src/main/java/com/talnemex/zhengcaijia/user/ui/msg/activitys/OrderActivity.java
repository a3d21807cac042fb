/*
 * Shows a paged list of "Contract" messages for the logged-in user in a pull-to-refresh
 * RecyclerView, and opens a message's URL in WebViewActivity when it is tapped. The refresh
 * layout's delegate callbacks call getMsgs with isFirst 0 to fetch the first page again or 1 to
 * fetch the next page. The response callback uses that flag to end the matching spinner and to
 * decide whether to clear the adapter first. OFFSET and mCanLoadMore carry the paging state from
 * one request to the next: the server's offset header becomes the next cursor, and a full page
 * enables load-more. Tapping an unread item also sends a mark-read request.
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

public class OrderActivity extends UserInfoBasedActvity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;
    /**
     * Set after each successfully parsed page and checked by onBGARefreshLayoutBeginLoadingMore,
     * so load-more stays off until a page of at least PAGESIZE items arrives.
     */
    private boolean mCanLoadMore = false;
    /**
     * 0 means refresh and 1 means load-more. getMsgs receives its own final copy, so a running
     * request's callbacks keep the value that was current when it was sent.
     */
    private int isFirst = 0;
    /**
     * Paging cursor sent as "offset". The empty string asks for the first page, and the
     * x-latest-offset header of each successful page replaces it.
     */
    private String OFFSET = "";
    /**
     * Sent as "limit" and compared with the returned count. For example, 10 items gives 10 >= 10
     * and keeps load-more enabled, while 7 items turns it off.
     */
    private int PAGESIZE = 10;
    private SysMsgAdapter msgAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.recycler_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        // initRefresh runs before initUI creates msgAdapter. The request it starts delivers its
        // result through the main-thread scheduler, so onNext runs after onCreate has returned and
        // the adapter already exists.
        initRefresh();
        initUI();
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        // A successful user-info update reloads the list from the first page through the refresh
        // delegate. A failed update leaves the current list as it is.
        if (success) {
            mRefreshLayout.beginRefreshing();
        }

    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText("合同");
        // Vertical scrolling is switched off in the layout manager, so the RecyclerView never
        // scrolls its own content.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                getBaseContext(), LinearLayoutManager.VERTICAL, 1, R.color.item_decoration);
        mRecyclerView.addItemDecoration(itemDecoration);
        msgAdapter = new SysMsgAdapter(getBaseContext());
        // s is the adapter position. The mark-read call does not change the local item, so it
        // still reads as unread until the list is reloaded. An item without a URL opens nothing.
        msgAdapter.setItemClickListener((view, s) -> {
            if (!msgAdapter.getItemData(s).isRead()) {
                markReadId(msgAdapter.getItemData(s).getId(), mUserCache.getUserSession());
            }
            if (!TextUtils.isEmpty(msgAdapter.getItemData(s).getUrl())) {
                Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                intent.putExtra("title", "" + msgAdapter.getItemData(s).getTitle());
                intent.putExtra("url", "" + msgAdapter.getItemData(s).getUrl());
                intent.putExtra("type", "affirm_contract");
                startActivity(intent);
            }
        });

    }

    private void initRefresh() {
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getBaseContext(), true));
        mRefreshLayout.setDelegate(this);
        // Starting the refresh calls onBGARefreshLayoutBeginRefreshing, and that callback performs
        // the first load.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // When the device is offline or the user is logged out, the spinner is ended at once so it
        // does not stay in the refreshing state. Only the offline case shows a toast.
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            // Clearing the cursor makes the request fetch the first page again.
            OFFSET = "";
            isFirst = 0;
            if (mUserCache.isLogined()) {
                getMsgs(OFFSET, "Contract", mUserCache.getUserSession(), isFirst);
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
        // While mCanLoadMore is false no request is sent, and returning false tells the layout
        // that there is nothing more to load.
        if (mCanLoadMore) {
            if (LecoUtil.isNetworkAvailable(getBaseContext())) {
                isFirst = 1;
                // This path reuses the OFFSET returned by the previous page and does not check the
                // login state.
                getMsgs(OFFSET, "Contract", mUserCache.getUserSession(), isFirst);
            } else {
                mRefreshLayout.endLoadingMore();
                LecoUtil.showToast(getBaseContext(), "请检查网络配置");
            }
        }
        return mCanLoadMore;
    }


    private void getMsgs(String offset, String type, String token, final int isFirst) {
        Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        params.put("info_type", type);
        params.put("limit", PAGESIZE);
        // The request runs on the io scheduler and its callbacks run on the main thread, which
        // they need because they touch views and the adapter.
        mSubscription = Network.getApiService().getMsgs(token, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the spinner that this request started is ended. The list and the
                        // paging state keep their values on failure.
                        if (isFirst == 0) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // A refresh clears the adapter before the status code is checked, so a
                        // refresh that comes back with any code other than 200 leaves the list
                        // empty.
                        if (isFirst == 0) {
                            msgAdapter.clearItems();
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                try {
                                    // The body arrives as a generic Object. It is serialized back
                                    // to JSON, parsed by JSONArray (which throws JSONException
                                    // unless the JSON is an array), then parsed again by Gson into
                                    // TMessage objects.
                                    JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                    List<TMessage> list = GsonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<TMessage>>() {
                                    }.getType());
                                    msgAdapter.addItems(list);
                                    mRecyclerView.setAdapter(msgAdapter);
                                    // These lines run only after both parses succeed. A
                                    // JSONException leaves OFFSET and mCanLoadMore unchanged.
                                    OFFSET = response.headers().get("x-latest-offset");
                                    if (list.size() >= PAGESIZE) {
                                        mCanLoadMore = true;
                                    } else {
                                        mCanLoadMore = false;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (response.code() == 401 || response.code() == 403) {
                            // On 401 or 403, a token refresh is requested with the stored refresh
                            // token. This page request is not retried here.
                            if (mUserCache != null) {
                                mUserCache.refreshToken(mUserCache.getmRefreshToken());
                            }
                        }
                    }
                });
    }

    private void markReadId(String id, String token) {
        // The result is ignored in every callback. The assignment also replaces mSubscription, so
        // the field then points to this call rather than to any page request that is still
        // running.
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
                    public void onNext(Response<Object> response) {
                    }
                });
    }
}
