/*
 * Shows the signed-in user's contract messages in a pull-to-refresh list and opens a tapped
 * message's link in a web view. A pull-down refresh clears the offset cursor and asks getMsgs for
 * the first page with info type Contract. A pull-up load-more reuses the cursor that the last
 * response returned in its x-latest-offset header. The getMsgs observer clears the adapter only
 * for a first page, appends the parsed TMessage items and uses the page size to decide whether
 * another load-more is allowed. Tapping an unread item also sends a mark-read request whose result
 * is ignored.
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
 * 合同信息 列表详情
 */
public class OrderActivity extends UserInfoBasedActvity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.title)
    TextView mTitle;
    private SysMsgAdapter msgAdapter;
    /**
     * Set after each parsed page: true only when the page was full (at least PAGESIZE items), and
     * only then does load-more send another request.
     */
    private boolean mCanLoadMore = false;
    /**
     * 0 marks a pull-down refresh and 1 marks a load-more. getMsgs receives this as first to
     * decide whether to clear the list and which indicator to stop.
     */
    private int isFirst = 0;
    /**
     * Paging cursor sent as the offset parameter. It is empty for the first page, and after each
     * parsed page it holds the x-latest-offset response header.
     */
    private String OFFSET = "";
    /**
     * Requested page size, also used as the paging threshold: a page of 10 messages enables
     * load-more, a page of 7 disables it.
     */
    private int PAGESIZE = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.recycler_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);

        // beginRefreshing may start a request before initUI creates msgAdapter. That works because
        // results are observed on the main thread and so are delivered after onCreate has
        // returned.
        initRefresh();
        initUI();
    }

    @Override
    public void onUserInfoUpdated(boolean success, int requestCode) {
        // A successful user-info update reloads the list from the first page through the normal
        // refresh path.
        if (success) {
            mRefreshLayout.beginRefreshing();
        }
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);
        mTitle.setText("合同");
        // The layout manager reports that it cannot scroll vertically, so the RecyclerView does
        // not scroll its items vertically itself.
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
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getBaseContext(), 1, 1, R.color.item_decoration);
        mRecyclerView.addItemDecoration(itemDecoration);
        msgAdapter = new SysMsgAdapter(getBaseContext());
        msgAdapter.setItemClickListener(new SysMsgAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Items are looked up in the adapter by the clicked position. An unread item
                // triggers a mark-read request before any navigation.
                if (!msgAdapter.getItemData(postion).isRead()) {
                    markReadId(msgAdapter.getItemData(postion).getId(), mUserCache.getUserSession());
                }
                // Only items with a non-empty URL open the web view. The empty-string prefix turns
                // a null title into the text null rather than passing a null extra.
                if (!TextUtils.isEmpty(msgAdapter.getItemData(postion).getUrl())) {
                    Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                    intent.putExtra("title", "" + msgAdapter.getItemData(postion).getTitle());
                    intent.putExtra("url", "" + msgAdapter.getItemData(postion).getUrl());
                    intent.putExtra("type", "affirm_contract");
                    startActivity(intent);
                }
            }
        });
    }

    private void initRefresh() {
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getBaseContext(), true));
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.beginRefreshing();
    }

    @OnClick(R.id.title_back)
    void back() {
        finish();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Without a network connection the spinner is stopped at once and a toast is shown, so the
        // layout does not stay in the refreshing state.
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            // A refresh always restarts from the first page: the cursor is cleared and isFirst is
            // set to 0, so the response replaces the list instead of extending it.
            OFFSET = "";
            isFirst = 0;
            // Logged-out users get no request; the refresh indicator just ends.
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
        // When the last page was short, no request is sent and false is returned, telling the
        // refresh layout there is nothing more to load.
        if (mCanLoadMore) {
            if (LecoUtil.isNetworkAvailable(getBaseContext())) {
                isFirst = 1;
                getMsgs(OFFSET, "Contract", mUserCache.getUserSession(), isFirst);
            } else {
                mRefreshLayout.endLoadingMore();
                LecoUtil.showToast(getBaseContext(), "请检查网络配置");
            }
        }
        return mCanLoadMore;
    }

    private void getMsgs(String page, String type, String token, final int first) {
        // offset is empty for the first page, info_type selects the Contract category and limit
        // carries PAGESIZE as an Integer.
        Map<String, Object> map = new HashMap();
        map.put("offset", page);
        map.put("info_type", type);
        map.put("limit", PAGESIZE);

        mSubscription = Network.getApiService().getMsgs(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only stops the indicator that matches the request kind. The
                        // list, the cursor and mCanLoadMore keep their values.
                        if (first == 0) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        // The first page clears the adapter before the status check, so a refresh
                        // answered with a non-200 status or an empty body leaves the list empty.
                        if (first == 0) {
                            msgAdapter.clearItems();
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }

                        if (resultJson.code() == 200 && resultJson.body() != null) {
                            JSONArray jsonObject;
                            try {
                                // The body is serialized back to JSON with Gson and parsed as a
                                // JSONArray. A body that is not a JSON array throws JSONException,
                                // so no items are added and OFFSET and mCanLoadMore stay
                                // unchanged.
                                jsonObject = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));
                                List<TMessage> tMessages = GsonUtil.getGson().fromJson(jsonObject.toString(), new TypeToken<List<TMessage>>() {
                                }.getType());
                                msgAdapter.addItems(tMessages);
                                mRecyclerView.setAdapter(msgAdapter);
                                // The cursor for the next load-more comes from the response
                                // header, not the body, and is stored only after the items were
                                // added.
                                OFFSET = resultJson.headers().get("x-latest-offset");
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

    private void markReadId(String id, String token) {
        // The response and any error are ignored; the call only reports message id as read to the
        // server.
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
                    public void onNext(Response<Object> resultJson) {


                    }
                });
    }
}
