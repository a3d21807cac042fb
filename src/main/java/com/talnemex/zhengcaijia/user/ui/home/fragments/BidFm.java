/*
 * Lists the logged-in user's bid notices in a pull-to-refresh RecyclerView and lets the user open
 * a notice, modify a quote, place a bid or withdraw a quote. A refresh can come from initUI, from
 * a BID_LIST broadcast or from pulling down. It first fetches a list of ids in getBidList, then
 * pkgDetails posts those ids back and replaces the adapter contents with the full TQuote records
 * it gets. Fetching and every row action go ahead only when the user's org_class_no contains "5".
 * Callbacks run on the main thread, and each request stores its subscription in mSubscription,
 * replacing the previous one.
 */
package com.talnemex.zhengcaijia.user.ui.home.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.reflect.TypeToken;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.fragment.UserInfoBasedFragment;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.TQuote;
import com.talnemex.zhengcaijia.user.model.TQuoteId;
import com.talnemex.zhengcaijia.user.ui.WebViewActivity;
import com.talnemex.zhengcaijia.user.ui.home.adapter.BidAdapter;
import com.talnemex.zhengcaijia.user.ui.quote.activitys.InstructionActivity;
import com.talnemex.zhengcaijia.user.ui.quote.activitys.QuoteBidModifyActivity;
import com.talnemex.zhengcaijia.user.utils.DisplayUtil;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BidFm extends UserInfoBasedFragment implements BGARefreshLayout.BGARefreshLayoutDelegate{

    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    private BidAdapter mBidAdapter;
    //是否加载更多
    private boolean mCanLoadMore = false;

    /**
     * 广播名称
     */
    public static final String BID_LIST = "bid list updated broadcast action";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cache must be set before initUI, because initUI starts the first refresh and the
        // refresh delegate reads login state and the session key from it.
        mUserCache = UserCache.getInstance(getActivity());
        View view = inflater.inflate(R.layout.refresh_recycler_layout, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        initUI();

        // The receiver is registered with the activity here and unregistered in onDestroyView, so
        // the two calls must stay paired. Any BID_LIST broadcast sent while the view exists
        // reloads the list.
        IntentFilter intentFilter = new IntentFilter(BID_LIST);
        getActivity().registerReceiver(broadcastReceiver, intentFilter);

        return view;
    }

    @Override
    public void onDestroyView() {
        // This matches the registration in onCreateView. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so this must run exactly once per
        // onCreateView.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroyView();
    }

    /**
     * Set to 0 by a pull-down refresh and to 1 by a load-more request, then passed to getBidList
     * as operate.
     */
    private int isFirst = 0;
    /**
     * Reset to empty on every pull-down refresh and passed to getBidList as offset.
     */
    private String OFFSET = "";
    private int PAGESIZE = 10;
    private List<TQuoteId> mTQuoteIds = new ArrayList<>();

    private void initUI() {
        // With canScrollVertically returning false, the RecyclerView never scrolls on its own and
        // depends on its container to show rows beyond the visible area.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        //线性下横列划线
        int space = DisplayUtil.dp2px(getActivity(), 10);
        // space is 10 dp turned into pixels for the current screen, used as the divider thickness
        // between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, space, R.color.item_decoration);
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        mBidAdapter = new BidAdapter(getActivity());
        mBidAdapter.setItemClickListener(new BidAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // Both values are read from the row at the tapped position, so that row must still
                // be in the adapter at that index when the tap happens.
                intent.putExtra("title", mBidAdapter.getItemData(position).getNoticeTitle());
                intent.putExtra("url", mBidAdapter.getItemData(position).getNoticeUrl());
                intent.putExtra("type", "demand_push_view");
                intent.putExtra("type2", "竞价");
                startActivity(intent);
            }

            @Override
            public void onItemHandle2Click(View view, int position) {
                // Only users whose org_class_no contains "5" can withdraw, and a tap from anyone
                // else does nothing. UserCache.mUser must be non-null here, since it is read
                // without a check.
                if (UserCache.mUser.getOrg_class_no().contains("5")) {

                    NormalDialog mNormalDialog = new NormalDialog(getActivity());
                    mNormalDialog.content("您确定要撤回您的报价吗?")//
                            .style(NormalDialog.STYLE_TWO)
                            .btnNum(2).isTitleShow(false)
                            .btnText("取消", "确定")
                            .titleTextSize(16.0f).show();

                    // The listeners follow the button texts in order: the first, "取消", only closes
                    // the dialog, and the second, "确定", closes it and sends the withdrawal.
                    mNormalDialog.setOnBtnClickL(
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                mNormalDialog.dismiss();
                            }
                        },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                mNormalDialog.dismiss();
                                if (LecoUtil.isNetworkAvailable(getActivity())) {
                                    // The quote id is read at confirm time using the position
                                    // captured when the row was tapped, and "inquiry" is passed as
                                    // the src type.
                                    deleteQuote(mUserCache.getUserSession(),mBidAdapter.getItemData(position).getId(),"inquiry",position);
                                } else {
                                    LecoUtil.showToast(getActivity(), "请检查网络配置");
                                }
                            }
                    });
                }
            }

            @Override
            public void onItemHandleClick(View view, int position) {
                if (UserCache.mUser.getOrg_class_no().contains("5")) {
                    // The whole row item goes to the modify screen as a Serializable extra under
                    // "data", so the item type must be serializable or the cast fails.
                    Intent intent = new Intent(getActivity(), QuoteBidModifyActivity.class);
                    intent.putExtra("data", (Serializable) mBidAdapter.getItemData(position));
                    startActivity(intent);
                }
            }

            @Override
            public void onItemBidClick(View view, int position) {
                if (UserCache.mUser.getOrg_class_no().contains("5")) {
                    // This uses the same "data" extra as the modify screen, plus type "bid" to
                    // tell InstructionActivity which flow it is in.
                    Intent intent = new Intent(getActivity(), InstructionActivity.class);
                    intent.putExtra("data", (Serializable) mBidAdapter.getItemData(position));
                    intent.putExtra("type","bid");
                    startActivity(intent);
                }
            }
        });

        // The fragment is its own delegate, so refreshData's beginRefreshing leads to
        // onBGARefreshLayoutBeginRefreshing, and a load-more gesture calls
        // onBGARefreshLayoutBeginLoadingMore.
        mRefreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder viewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        mRefreshLayout.setRefreshViewHolder(viewHolder);

        // The first load starts only after the layout, the adapter and the delegate are all in
        // place.
        refreshData();
    }

    /**
     * This is a field, so it exists before onCreateView registers it. Each broadcast goes through
     * the same refresh path as a pull-down.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };

    /**
     * Reloading goes through the refresh layout rather than calling getBidList directly, so the
     * spinner shows and the network, login and class checks in the delegate all apply.
     */
    protected void refreshData() {
        mRefreshLayout.beginRefreshing();

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        //在这里获取网络数据
        if (LecoUtil.isNetworkAvailable(getActivity())) {
            // Both paging values are reset so that a pull-down always starts from the first page.
            OFFSET = "";
            isFirst = 0;
            // If the user is not logged in or not in class "5", the spinner is stopped at once and
            // the list keeps whatever it held.
            if (mUserCache.isLogined() && UserCache.mUser.getOrg_class_no().contains("5")) {
                getBidList(mUserCache.getUserSession(),OFFSET, isFirst);
            } else {
                mRefreshLayout.endRefreshing();
            }
        } else {
            LecoUtil.showToast(getActivity(), "请检查网络配置");
            mRefreshLayout.endRefreshing();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // While mCanLoadMore is false, nothing is requested and false is returned, which tells the
        // layout there is nothing more to load.
        if (mCanLoadMore) {
            if (LecoUtil.isNetworkAvailable(getActivity())) {
                isFirst = 1;
                if (mUserCache.isLogined() && UserCache.mUser.getOrg_class_no().contains("5")) {
                    getBidList(mUserCache.getUserSession(),OFFSET, isFirst);
                } else {
                    mRefreshLayout.endRefreshing();
                }
            } else {
                LecoUtil.showToast(getActivity(), "请检查网络配置");
                mRefreshLayout.endLoadingMore();
            }
        }
        return mCanLoadMore;
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        // A logout empties the list, so no row of the former user is left to tap or redraw.
        if (!success) {
            mBidAdapter.clearItems();
        }
    }

    /**
     * 获取数据
     */
    private void getBidList(String key, String offset, int operate){
        // The search text, src and time filter are read from QuoteFragment's static fields, so the
        // filters set on that screen also shape this list.
        MLog.e("ddd QuoteFragment.timeState = " + QuoteFragment.timeState);
        Map<String, Object> args = new HashMap<>();
        args.put("noticeTitle", QuoteFragment.queryStr);
        args.put("src", "inquiry");
        args.put("timeState", QuoteFragment.timeState);
        mSubscription = Network.getApiService()
                .getBidList(key, args)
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
                        mRefreshLayout.endRefreshing();
                        MLog.e("onError " + e.getMessage());
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // The spinner stops on any response, including non-200 ones, and a "bid
                        // count" broadcast is sent whatever the status code.
                        mRefreshLayout.endRefreshing();
                        Intent intent = new Intent("bid count");
                        getActivity().sendBroadcast(intent);
                        if (response.code() == 200) {
                            // On a 200 response the list is cleared first. If the id list is
                            // empty, no details request follows and the screen stays empty.
                            mBidAdapter.clearItems();
                            try {
                                // The body is turned back into JSON text and parsed as an array. A
                                // body that is not an array throws JSONException, which is only
                                // logged, and the list stays cleared.
                                JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                mTQuoteIds = GsonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<TQuoteId>>() {
                                }.getType());
                                if (mTQuoteIds.size() > 0) {
                                    // The raw array text is posted to pkgDetails, not the parsed
                                    // mTQuoteIds.
                                    pkgDetails(key,jsonArray.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void pkgDetails(String key, String ids) {
        MLog.e("ids = " + ids);
        // ids is sent verbatim as the request body, with a UTF-8 JSON content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ids);

        mSubscription = Network.getApiService()
                .pkgDetails(key, body)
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
                        MLog.e("onError " + e.getMessage());
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if (response.code() == 200) {
                            // Clearing before addItems makes each successful details response
                            // replace the list instead of appending to it.
                            mBidAdapter.clearItems();
                            MLog.e("包详情 = " + response.body().toString());
                            try {
                                JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                List<TQuote> listData = GsonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<TQuote>>() {
                                }.getType());
                                mBidAdapter.addItems(listData);
                                // The same adapter is attached again after every load, which makes
                                // the RecyclerView redraw from the new items.
                                mRecyclerView.setAdapter(mBidAdapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // Reading errorBody consumes its stream and can throw IOException.
                                // Both the body and any such exception are only logged, and the
                                // list is left unchanged.
                                MLog.e("errorbody = "+response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 撤回报价
     */
    private void deleteQuote(String key, final String quoteId, String src, final int position){
        // The src argument is sent under the key "type"; the only caller passes "inquiry".
        Map<String, Object> args = new HashMap<>();
        args.put("type",src);

        mSubscription = Network.getApiServiceNoGson()
                .deleteQuote(key, quoteId, args)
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
                        // On failure the screen does not change and the user sees no message, so
                        // the row still shows its quote.
                        MLog.e("onError " + e.getMessage());
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if (response.code() == 200) {
                            LecoUtil.showToast(getActivity(), "已撤回报价");
                            // On success the row is kept, and its quoteId is set to "" and
                            // redrawn. The row is looked up by its id in the current list.
                            for (int i = 0; i < mBidAdapter.getItemCount(); i++) {
                                // Only the first row whose id matches is changed. If a refresh
                                // removed that row in the meantime, nothing is redrawn.
                                if (quoteId.equals(mBidAdapter.getItemData(i).getId())) {
                                    mBidAdapter.getItemData(i).setQuoteId("");
                                    mBidAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        } else {
                            try {
                                MLog.e("errorbody = "+response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
