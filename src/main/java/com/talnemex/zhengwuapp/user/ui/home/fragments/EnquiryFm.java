/*
 * Shows the logged-in user's enquiry (询价) packages in a pull-to-refresh list and handles actions
 * on its rows. A refresh runs getBidList, which sends the search text and time filter held in
 * QuoteFragment's static fields and gets back an id list. That JSON array is passed on to
 * pkgDetails, and its response replaces the adapter's items. Row clicks open the notice, edit a
 * quote, withdraw a quote through deleteQuote, or check the balance before opening the quote form.
 * A broadcast with the ENQUIRY_LIST action starts a refresh, using a receiver registered in
 * onCreateView and unregistered in onDestroyView.
 */
package com.talnemex.zhengwuapp.user.ui.home.fragments;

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
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.fragment.UserInfoBasedFragment;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.model.TQuote;
import com.talnemex.zhengwuapp.user.model.TQuoteId;
import com.talnemex.zhengwuapp.user.ui.WebViewActivity;
import com.talnemex.zhengwuapp.user.ui.home.adapter.BidAdapter;
import com.talnemex.zhengwuapp.user.ui.quote.activitys.InstructionActivity;
import com.talnemex.zhengwuapp.user.ui.quote.activitys.QuoteModifyActivity;
import com.talnemex.zhengwuapp.user.utils.DisplayUtil;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;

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
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 询价
 */

public class EnquiryFm extends UserInfoBasedFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Broadcast action this fragment listens for. Any intent sent with this exact string reloads
     * the list.
     */
    public static final String ENQUIRY_LIST = "enquirt list updated broadcast action";

    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    private boolean mCanLoadMore = false;
    /**
     * Set to 0 by a pull-to-refresh and to 1 by a load-more, then passed to getBidList.
     */
    private int isFirst = 0;
    /**
     * Paging offset, reset to an empty string on every full refresh.
     */
    private String OFFSET = "";
    private int PAGESIZE = 10;
    /**
     * Id records from the latest list response. The withdraw handler reads this list at the same
     * position as the adapter row to choose the quote type.
     */
    private List<TQuoteId> mTQuoteIds = new ArrayList<>();

    private BidAdapter mBidAdapter;
    @Override
    public void onUserInfoUpdated(boolean login, int type) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Assigned before initUI, because the refresh started there calls mUserCache to check
        // login and read the session.
        mUserCache = UserCache.getInstance(getActivity());
        View view = inflater.inflate(R.layout.refresh_recycler_layout, container, false);

        // Binding has to come before initUI, which uses mRecyclerView and mRefreshLayout at once.
        mUnbinder = ButterKnife.bind(this, view);

        initUI();

        IntentFilter intentFilter = new IntentFilter(ENQUIRY_LIST);
        // Registered on every view creation and paired with the unregister in onDestroyView, so
        // each created view has exactly one registration.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);

        return view;
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroyView();
    }

    private void initUI() {

        // Vertical scrolling is turned off here, so the RecyclerView itself never scrolls
        // vertically.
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

        // Divider spacing is 10dp, converted to pixels for the current screen density.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                getActivity(),
                1,
                DisplayUtil.dp2px(getActivity(), 10),
                R.color.item_decoration);

        mRecyclerView.addItemDecoration(itemDecoration);

        mBidAdapter = new BidAdapter(getActivity());

        mBidAdapter.setItemClickListener(new BidAdapter.ItemClickListener() {
            //公告详情
            @Override
            public void onItemClick(View view, int postion) {

                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // Title and URL come from the adapter item at the clicked position.
                intent.putExtra("title", mBidAdapter.getItemData(postion).getNoticeTitle());
                intent.putExtra("url", mBidAdapter.getItemData(postion).getNoticeUrl());
                intent.putExtra("type", "demand_push_view");
                intent.putExtra("type2", "询价");
                startActivity(intent);
            }

            //撤回报价
            @Override
            public void onItemHandle2Click(View view, int postion) {

                // Row actions run only when the user's org class number contains the character
                // "5". This is a substring test, so "5", "15" and "53" all pass, and anything else
                // does nothing silently.
                if (UserCache.mUser.getOrg_class_no().contains("5")) {
                    final NormalDialog mNormalDialog = new NormalDialog(getActivity());
                    mNormalDialog.content("您确定要撤回您的报价吗?")
                            .style(1)
                            .btnNum(2)
                            .isTitleShow(false)
                            .btnText("取消", "确定")
                            .titleTextSize(16)
                            .show();
                    // The first button ("取消") only closes the dialog. The second ("确定") closes it
                    // and sends the withdrawal.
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
                                        String type = "";
                                        // The type is picked from the src prefix of the id record.
                                        // For example, "gpw..." gives "gpw_enquiry" and "xzc..."
                                        // gives "xzc_enquiry"; any other prefix leaves the type as
                                        // an empty string, and that is still sent.
                                        if (mTQuoteIds.get(postion).getSrc().startsWith("gpw")) {
                                            type = "gpw_enquiry";
                                        } else if (mTQuoteIds.get(postion).getSrc().startsWith("xzc")) {
                                            type = "xzc_enquiry";
                                        }
                                        // When the user is not logged in, the confirmed withdrawal
                                        // does nothing and shows no message.
                                        if (mUserCache.isLogined()) {
                                            deleteQuote(mUserCache.getUserSession(), mBidAdapter.getItemData(postion).getId(), type, postion);
                                        }
                                    } else {
                                        LecoUtil.showToast(getActivity(), "请检查网络配置");
                                    }
                                }
                            });
                }
            }

            //编辑
            @Override
            public void onItemHandleClick(View view, int postion) {

                if (UserCache.mUser.getOrg_class_no().contains("5")) {
                    Intent intent = new Intent(getActivity(), QuoteModifyActivity.class);
                    // The whole item is passed under "data" as a Serializable extra for the edit
                    // screen.
                    intent.putExtra("data", (Serializable) mBidAdapter.getItemData(postion));
                    startActivity(intent);
                }
            }

            //给出报价
            @Override
            public void onItemBidClick(View view, int postion) {

                if (UserCache.mUser.getOrg_class_no().contains("5")) {
                    if (LecoUtil.isNetworkAvailable(getActivity())) {
                        // A successful balance check is required before the quote form opens; see
                        // balance.
                        balance(mUserCache.getUserSession(), postion);
                    } else {
                        LecoUtil.showToast(getActivity(), "请检查网络连接");
                    }
                }
            }
        });

        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));

        // Starts the first load as soon as the view is ready.
        refreshData();
    }

    protected void refreshData() {
        // Shows the refresh header, and the layout then calls onBGARefreshLayoutBeginRefreshing
        // through the delegate set above.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

        if (LecoUtil.isNetworkAvailable(getActivity())) {
            // A full refresh restarts paging from the beginning.
            OFFSET = "";
            isFirst = 0;
            if (mUserCache.isLogined()) {
                getBidList(mUserCache.getUserSession(), OFFSET, isFirst);
            } else {
                // When the user is not logged in, the spinner stops and the current list stays as
                // it is.
                mRefreshLayout.endRefreshing();
            }
        } else {
            LecoUtil.showToast(getActivity(), "请检查网络配置");
            mRefreshLayout.endRefreshing();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        // The value returned tells the refresh layout whether a load-more is running. False means
        // it shows no loading footer.
        if (mCanLoadMore) {
            if (LecoUtil.isNetworkAvailable(getActivity())) {
                isFirst = 1;
                if (mUserCache.isLogined()) {
                    getBidList(mUserCache.getUserSession(), OFFSET, isFirst);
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

    private void getBidList(final String token, String page, int first) {

        MLog.e("ddd QuoteFragment.timeState = " + QuoteFragment.timeState);

        Map<String, Object> map = new HashMap<>();
        // Filter values come from QuoteFragment's static fields, so the search text and time state
        // set there decide what this list shows.
        map.put("noticeTitle", QuoteFragment.queryStr);
        map.put("src", "enquiry");
        map.put("timeState", QuoteFragment.timeState);
        mSubscription = Network.getApiService()
                .getBidList(token, map)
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
                    public void onNext(Response<Object> resultJson) {
                        // The spinner stops when the id list arrives, even though the details come
                        // later in pkgDetails.
                        mRefreshLayout.endRefreshing();
                        // The "bid count" broadcast goes out on every response, whatever its
                        // status code.
                        Intent intent = new Intent("bid count");
                        getActivity().sendBroadcast(intent);
                        if (resultJson.code() == 200) {

                            // Items are cleared before parsing. If the id list is empty,
                            // pkgDetails is skipped and the list stays empty.
                            mBidAdapter.clearItems();
                            try {
                                // The body is turned back into JSON with Gson and read as an
                                // array. A body that is not an array throws JSONException, which
                                // is caught below, and the list stays cleared.
                                JSONArray jsonObject = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));

                                mTQuoteIds = GsonUtil.getGson().fromJson(jsonObject.toString(), new TypeToken<List<TQuoteId>>() {
                                }.getType());
                                if (mTQuoteIds.size() > 0) {
                                    // The same JSON array text is sent unchanged as the request
                                    // body for the details call.
                                    pkgDetails(token, jsonObject.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void pkgDetails(String token, String ids) {

        MLog.e("ids = " + ids);

        // Sends the id array as a raw JSON request body with UTF-8 charset.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ids);

        mSubscription = Network.getApiService()
                .pkgDetails(token, requestBody)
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
                        mRefreshLayout.endRefreshing();
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        mRefreshLayout.endRefreshing();
                        if (resultJson.code() == 200) {

                            // Cleared again so that only the details from this response are shown.
                            mBidAdapter.clearItems();

                            MLog.e("包详情 = " + resultJson.body().toString());

                            try {
                                JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));
                                List<TQuote> tQuotes = GsonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<TQuote>>() {
                                }.getType());

                                mBidAdapter.addItems(tQuotes);
                                // The adapter is attached again after each successful load.
                                mRecyclerView.setAdapter(mBidAdapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {

                            // On a status other than 200, only the error body is logged, and the
                            // list stays cleared from the previous step.
                            try {
                                MLog.e("errorbody = " + resultJson.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void deleteQuote(final String token, final String pkgid, String type, final int pos) {
        Map<String, Object> map = new HashMap<>();
        // The quote type chosen in the dialog goes in as the "type" parameter.
        map.put("type", type);
        mSubscription = Network.getApiServiceNoGson()
                .deleteQuote(token, pkgid, map)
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
                    public void onNext(Response<Object> resultJson) {

                        if (resultJson.code() == 200) {
                            LecoUtil.showToast(getActivity(), "已撤回报价");
                            // Looks up the row by package id instead of the position passed in,
                            // and stops at the first match. Clearing quoteId locally marks the
                            // quote as withdrawn without fetching the list again.
                            for (int i = 0; i < mBidAdapter.getItemCount(); i++) {
                                if (pkgid.equals(mBidAdapter.getItemData(i).getId())) {
                                    mBidAdapter.getItemData(i).setQuoteId("");
                                    mBidAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        } else {

                            try {
                                MLog.e("errorbody = " + resultJson.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Reloads the list whenever a broadcast with the ENQUIRY_LIST action arrives while the view
     * exists.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };

    private void balance(final String token, final int postion) {
        // The item is captured when the call starts, so the form receives that row even if the
        // list is reloaded before the response comes back.
        final TQuote item = mBidAdapter.getItemData(postion);

        mSubscription = Network.getApiServiceNoGson()
                .balance(token)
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
                    public void onNext(Response<Object> resultJson) {

                        // A 200 response opens the quote instructions screen with the item under
                        // "data" and type "enq".
                        if (resultJson.code() == 200) {
                            Intent intent = new Intent(getActivity(), InstructionActivity.class);
                            intent.putExtra("data", (Serializable) item);
                            intent.putExtra("type", "enq");
                            startActivity(intent);
                        } else if (resultJson.code() == 400) {
                            try {
                                String s = resultJson.errorBody().string();
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject.has("msg")) {
                                    LecoUtil.showToast(getActivity(), jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LecoUtil.showToast(getActivity(), "系统错误");
                        }
                    }
                });
    }
}
