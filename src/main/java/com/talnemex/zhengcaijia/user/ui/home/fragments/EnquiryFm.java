/*
 * Shows the signed-in user's enquiry quotes in a pull-to-refresh list, and lets a qualifying user
 * open, withdraw, modify or bid on each row. Every reload goes through the refresh layout, which
 * calls back into onBGARefreshLayoutBeginRefreshing. A reload starts on creation, on a pull, or
 * when the ENQUIRY_LIST broadcast arrives. getBidList fetches the quote ids filtered by
 * QuoteFragment's static query and time state, then pkgDetails posts those ids back and fills the
 * adapter with the full TQuote rows. Withdrawing reads the source from mTQuoteIds and the id from
 * the adapter, both at the same position. All network replies are handled on the main thread and
 * store their subscription in the shared mSubscription.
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
import com.talnemex.zhengcaijia.user.ui.quote.activitys.QuoteModifyActivity;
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
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own refresh delegate, so pull and load-more gestures on mRefreshLayout land in the
 * two BGARefreshLayout callbacks below.
 */
public class EnquiryFm extends UserInfoBasedFragment implements BGARefreshLayout.BGARefreshLayoutDelegate{

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;

    private BidAdapter mBidAdapter;
    /**
     * Gates load-more: while false, the load-more callback skips all work and returns false, so
     * the layout treats the gesture as not handled.
     */
    private boolean mCanLoadMore = false;
    /**
     * 0 marks a fresh refresh and 1 a load-more request; the value is handed to getBidList.
     */
    private int isFirst = 0;
    /**
     * Reset to an empty string at the start of every pull-to-refresh.
     */
    private String OFFSET = "";
    private int PAGESIZE = 10;
    /**
     * Action that other screens broadcast to make this list reload; the receiver registered in
     * onCreateView filters on exactly this string.
     */
    public static final String ENQUIRY_LIST="enquirt list updated broadcast action";
    /**
     * Ids from the last getBidList reply, in reply order; the withdraw handler reads a row's
     * source prefix here by adapter position.
     */
    private List<TQuoteId> mTQuoteIds = new ArrayList<TQuoteId>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be set before initUI, because the refresh that initUI starts reads the login state
        // and session from mUserCache.
        mUserCache = UserCache.getInstance(getActivity());
        View view = inflater.inflate(R.layout.refresh_recycler_layout, container, false);
        // Binding must come before initUI, which uses mRecyclerView and mRefreshLayout straight
        // away.
        mUnbinder = ButterKnife.bind(this, view);
        initUI();
        // refresh the enquiry list whenever it is reported as updated
        IntentFilter filter = new IntentFilter(ENQUIRY_LIST);
        // Registered on the activity, so it must be balanced by the unregister in onDestroyView or
        // the activity keeps a reference to this fragment.
        getActivity().registerReceiver(broadcastReceiver, filter);
        return view;
    }

    /**
     * Runs on the main thread and only restarts the refresh animation, which in turn triggers the
     * full two-step load.
     */
    BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each view lifecycle registers and
        // unregisters exactly once; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroyView();
    }

    private void initUI() {
        // Vertical scrolling is switched off, so the RecyclerView never scrolls by itself and drag
        // gestures are left to the surrounding refresh layout.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The 10dp gap is converted to pixels for the current screen density before being drawn
        // between rows.
        DividerItemDecoration divider = new DividerItemDecoration(
                getActivity(), LinearLayoutManager.VERTICAL, DisplayUtil.dp2px(getActivity(),10f), R.color.item_decoration);
        mRecyclerView.addItemDecoration(divider);
        // The adapter is created here but only attached to the RecyclerView in pkgDetails, after
        // the first successful details reply.
        mBidAdapter = new BidAdapter(getActivity());
        mBidAdapter.setItemClickListener(new BidAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the tapped row's notice in the web view, passing its title and url plus
                // two fixed type strings.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title",mBidAdapter.getItemData(position).getNoticeTitle());
                intent.putExtra("url", mBidAdapter.getItemData(position).getNoticeUrl());
                intent.putExtra("type", "demand_push_view");
                intent.putExtra("type2","询价");
                startActivity(intent);
            }

            @Override
            public void onItemHandle2Click(View view, final int position) {// 撤回
                // Only users whose org class string contains "5" may withdraw; contains matches a
                // substring, so "15" passes as well as "5", while "3" makes the tap do nothing at
                // all.
                if(UserCache.mUser.getOrg_class_no().contains("5")) {
                    final NormalDialog mNormalDialog = new NormalDialog(getActivity());
                    mNormalDialog.content("您确定要撤回您的报价吗?")
                            .style(NormalDialog.STYLE_TWO)
                            .btnNum(2)
                            .isTitleShow(false)
                            .btnText("取消", "确定").titleTextSize(16);
                    mNormalDialog.show();
                    // The first listener belongs to the first button text, cancel, and only closes
                    // the dialog; the second, confirm, runs the withdrawal.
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
                                    // The network check runs only after the user confirms, so the
                                    // toast appears after the dialog has closed.
                                    if (LecoUtil.isNetworkAvailable(getActivity())) {
                                        String src = "";
                                        // Maps the row's source prefix to the type sent with the
                                        // delete: "gpw..." gives "gpw_enquiry", "xzc..." gives
                                        // "xzc_enquiry", and any other source leaves src empty.
                                        if (mTQuoteIds.get(position).getSrc().startsWith("gpw")) {
                                            src = "gpw_enquiry";
                                        } else if (mTQuoteIds.get(position).getSrc().startsWith("xzc")) {
                                            src = "xzc_enquiry";
                                        }
                                        // When the user is logged out, confirming does nothing and
                                        // shows no message.
                                        if(mUserCache.isLogined()) {
                                            deleteQuote(mUserCache.getUserSession(), mBidAdapter.getItemData(position).getId(),src, position);
                                        }
                                    } else {
                                        LecoUtil.showToast(getActivity(), "请检查网络配置");
                                    }
                                }
                            }
                    );
                }
            }

            @Override
            public void onItemHandleClick(View view, int position) {//修改
                if(UserCache.mUser.getOrg_class_no().contains("5")) {
                    Intent intent = new Intent(getActivity(), QuoteModifyActivity.class);
                    // The whole TQuote row is passed to the modify screen, so it must stay
                    // Serializable.
                    intent.putExtra("data", (Serializable) mBidAdapter.getItemData(position));
                    startActivity(intent);
                }
            }

            @Override
            public void onItemBidClick(View view, int position) {//竞价
                if(UserCache.mUser.getOrg_class_no().contains("5")) {
                    if (LecoUtil.isNetworkAvailable(getActivity())) {
                        // Bidding first checks the account balance; balance decides whether the
                        // bid screen opens.
                        balance(mUserCache.getUserSession(), position);
                    } else {
                        LecoUtil.showToast(getActivity(), "请检查网络连接");
                    }
                }
            }
        });
        // Delegate and header holder must be in place before refreshData, otherwise
        // beginRefreshing would have no callback to run and no header to show.
        mRefreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshData();
    }

    /**
     * Only starts the refresh animation; the layout then calls onBGARefreshLayoutBeginRefreshing,
     * which does the actual loading.
     */
    protected void refreshData() {
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        // A logout empties the list, so no row of the former user is left to tap or redraw.
        if (!success) {
            mBidAdapter.clearItems();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Every branch either starts getBidList, whose handlers end the refresh, or ends it here,
        // so the spinner is not left running.
        if (LecoUtil.isNetworkAvailable(getActivity())) {
            OFFSET = "";
            isFirst = 0;
            if(mUserCache.isLogined()) {
                getBidList(mUserCache.getUserSession(),OFFSET,isFirst);
            }else{
                mRefreshLayout.endRefreshing();
            }
        } else {
            LecoUtil.showToast(getActivity(), "请检查网络配置");
            mRefreshLayout.endRefreshing();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        if (mCanLoadMore) {
            if (LecoUtil.isNetworkAvailable(getActivity())) {
                isFirst= 1;
                if(mUserCache.isLogined()) {
                    getBidList(mUserCache.getUserSession(),OFFSET,isFirst);
                }else{
                    mRefreshLayout.endRefreshing();
                }
            } else {
                LecoUtil.showToast(getActivity(), "请检查网络配置");
                mRefreshLayout.endLoadingMore();
            }
        }
        // The return value tells the layout whether a load-more was accepted; it is the same flag
        // that gated the work above.
        return mCanLoadMore;
    }

    // loads the quote ids of the enquiry list, then their package details
    private void getBidList(final String token, final String offset, final int isFirst) {
        MLog.e("ddd"+" QuoteFragment.timeState = "+ QuoteFragment.timeState);
        Map<String,Object> body = new HashMap<>();
        // Filters come from QuoteFragment's static fields, so this list follows whatever search
        // text and time state were last set there.
        body.put("noticeTitle",QuoteFragment.queryStr);
        body.put("src","enquiry");
        body.put("timeState",QuoteFragment.timeState);
        mSubscription = Network.getApiService()
                .getBidList(token,body)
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
                    public void onNext(Response<Object> objectResponse) {
                        mRefreshLayout.endRefreshing();
                        // The "bid count" broadcast is sent on every reply, before the status code
                        // is checked.
                        Intent intent = new Intent("bid count");
                        getActivity().sendBroadcast(intent);

                        if (objectResponse.code() == 200) {
                            // Clearing before parsing means a 200 reply that fails to parse still
                            // leaves the list empty.
                            mBidAdapter.clearItems();
                            try {
                                // The reply is turned back into JSON text by Gson; the JSONArray
                                // constructor throws JSONException if the reply is not an array,
                                // and that is caught below.
                                JSONArray jsonArray =
                                        new JSONArray(GsonUtil.getGson().toJson(objectResponse.body()));
                                List<TQuoteId> quoteIds = GsonUtil.getGson().fromJson(jsonArray.toString(),
                                        new TypeToken<List<TQuoteId>>() {
                                        }.getType());

                                // Replaced even when the reply is empty; then pkgDetails is
                                // skipped and the list stays cleared.
                                mTQuoteIds = quoteIds;
                                if(mTQuoteIds.size() > 0){
                                    // The same array text, unchanged, becomes the body of the
                                    // details request.
                                    pkgDetails(token,jsonArray.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void pkgDetails(final String token, String ids) {
        MLog.e("ids = " + ids);
        // Sends the id array as a raw JSON body rather than letting the API layer serialize it.
        RequestBody body =  RequestBody.create(MediaType.parse("application/json;charset=utf-8"),ids);
        mSubscription = Network.getApiService()
                .pkgDetails(token,body)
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
                    public void onNext(Response<Object> objectResponse) {
                        mRefreshLayout.endRefreshing();
                        if (objectResponse.code() == 200) {
                            // Cleared again so a reload that ends here does not append to rows
                            // added since the ids step.
                            mBidAdapter.clearItems();
                            MLog.e("包详情 = " +objectResponse.body().toString());
                            try {
                                JSONArray jsonArray =
                                        new JSONArray(GsonUtil.getGson().toJson(objectResponse.body()));
                                    List<TQuote> tQuotes = GsonUtil.getGson().fromJson(jsonArray.toString(),
                                            new TypeToken<List<TQuote>>() {}.getType());
                                    mBidAdapter.addItems(tQuotes);
                                    // Attaching the adapter here makes the RecyclerView show it
                                    // only once real data has arrived.
                                    mRecyclerView.setAdapter(mBidAdapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            try {
                                // The error body can be read only once, so it is logged directly
                                // and not reused.
                                MLog.e("errorbody = " +objectResponse.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void deleteQuote(String userSession, final String quoteId,String src, final int pos) {
        Map<String,Object> body = new HashMap<>();
        body.put("type", src);
        mSubscription = Network.getApiServiceNoGson()
                .deleteQuote(userSession, quoteId, body)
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
                        // Only a 200 reply changes anything; any other status is logged and the
                        // user sees no message.
                        if (response.code() == 200) {
                            LecoUtil.showToast(getActivity(), "已撤回报价");
                            // The row stays in the list: the first row whose id matches gets its
                            // quote id set to "" and the whole list is redrawn, so a withdrawn
                            // quote shows as unquoted rather than disappearing.
                            for (int i = 0; i < mBidAdapter.getItemCount(); i++) {
                                if (quoteId.equals(mBidAdapter.getItemData(i).getId())) {
                                    mBidAdapter.getItemData(i).setQuoteId("");
                                    mBidAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }else{
                            try {
                                MLog.e("errorbody = " +response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void balance(String userSession, final int position) {
        // Taken when the row is tapped, before the balance request is sent.
        final TQuote item = mBidAdapter.getItemData(position);
        mSubscription = Network.getApiServiceNoGson()
                .balance(userSession)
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
                        if (response.code() == 200) {//jump to bid
                            Intent intent = new Intent(getActivity(), InstructionActivity.class);
                            // The item was taken when the row was tapped, so a reload finishing
                            // before this reply does not change which item is passed.
                            intent.putExtra("data", (Serializable) item);
                            intent.putExtra("type","enq");
                            startActivity(intent);
                        } else if (response.code() == 400) {
                            try {
                                String string = response.errorBody().string();
                                JSONObject jsonObject = new JSONObject(string);
                                if(jsonObject.has("msg")) {
                                    LecoUtil.showToast(getActivity(), jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }else{
                            // Any status other than 200 or 400 shows a generic system error toast.
                            LecoUtil.showToast(getActivity(), "系统错误");
                        }
                    }
                });
    }

}
