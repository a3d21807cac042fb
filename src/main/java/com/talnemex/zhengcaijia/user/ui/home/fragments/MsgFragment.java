package com.talnemex.zhengcaijia.user.ui.home.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.flyco.roundview.RoundTextView;
import com.google.gson.reflect.TypeToken;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.fragment.UserInfoBasedFragment;
import com.talnemex.zhengcaijia.user.common.UrlConstant;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.model.TMessage;
import com.talnemex.zhengcaijia.user.ui.LoginActivity;
import com.talnemex.zhengcaijia.user.ui.YewuWebViewActivity;
import com.talnemex.zhengcaijia.user.ui.home.activitys.FragmentHostActivity;
import com.talnemex.zhengcaijia.user.ui.msg.activitys.BidMsgActivity;
import com.talnemex.zhengcaijia.user.ui.msg.activitys.CostMsgActivity;
import com.talnemex.zhengcaijia.user.ui.msg.activitys.EnquiryMsgActivity;
import com.talnemex.zhengcaijia.user.ui.msg.activitys.GoodsCostActivity;
import com.talnemex.zhengcaijia.user.ui.msg.activitys.MsgSettingActivity;
import com.talnemex.zhengcaijia.user.ui.msg.activitys.OrderActivity;
import com.talnemex.zhengcaijia.user.ui.msg.activitys.PurchaseCounselMsgActivity;
import com.talnemex.zhengcaijia.user.ui.msg.activitys.SysMsgActivity;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.talnemex.zhengcaijia.user.views.lazy.LazyFragmentPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 首页消息fm：每类消息的未读数、最新一条的标题和时间；专家账号显示业务面板
 */
public class MsgFragment extends UserInfoBasedFragment implements LazyFragmentPagerAdapter.Laziable,
        BGARefreshLayout.BGARefreshLayoutDelegate {
    // 消息类别，顺序与 mCounts/mTimes/mTips 一致
    private static final String[] INFO_TYPES = {"Comm", "Contract", "Bidding", "Enquiry", "Goods", "Fee", "Advisor"};

    BGARefreshLayout mRefreshLayout;
    ImageView setting;
    View mLoginTip;
    RoundTextView mSysCount;
    RoundTextView morder_count;
    RoundTextView mbid_count;
    RoundTextView menquiry_count;
    RoundTextView mgoods_count;
    RoundTextView mcost_count;
    RoundTextView mmsg_count;
    View goods_item;
    View fee_item;
    View contact_item;
    View enq_item;
    TextView sysTime;
    TextView sysTip;
    TextView orderTime;
    TextView orderTip;
    TextView bidTime;
    TextView bidTip;
    TextView enqTime;
    TextView enqTip;
    TextView goodsTime;
    TextView goodsTip;
    TextView costTime;
    TextView costTip;
    TextView cgTime;
    TextView cgTip;
    TextView mTitle;
    View mMsg;
    View mYeWu;
    LinearLayout mPingjia;
    LinearLayout myMsg;

    private RoundTextView[] mCounts;
    private TextView[] mTimes;
    private TextView[] mTips;
    // 一次刷新发出的请求都回来后才收起下拉
    private int mPending = 0;
    // 一次刷新里 401/403 只刷新一次 token
    private boolean mTokenRefreshed = false;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mUserCache = UserCache.getInstance(getActivity());
        View view = inflater.inflate(R.layout.msg_fm_layout, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mCounts = new RoundTextView[]{mSysCount, morder_count, mbid_count, menquiry_count, mgoods_count, mcost_count, mmsg_count};
        mTimes = new TextView[]{sysTime, orderTime, bidTime, enqTime, goodsTime, costTime, cgTime};
        mTips = new TextView[]{sysTip, orderTip, bidTip, enqTip, goodsTip, costTip, cgTip};
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), false));
        mRefreshLayout.setDelegate(this);
        mLoginTip.setOnClickListener(v -> startActivity(new Intent(getActivity(), LoginActivity.class)));
        showPanel();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        mSubscriptions.clear();
        super.onDestroyView();
    }

    /**
     * 登录、退出、用户信息更新后：重新决定显示哪个面板，并重新加载或清空
     */
    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        if (mUnbinder == null) {
            return;
        }
        showPanel();
        refresh();
    }

    /**
     * 已登录时下拉刷新；未登录时显示登录提示并清空各类消息
     */
    private void refresh() {
        if (mUserCache.isLogined()) {
            mLoginTip.setVisibility(View.GONE);
            mRefreshLayout.beginRefreshing();
        } else {
            mLoginTip.setVisibility(View.VISIBLE);
            for (int i = 0; i < INFO_TYPES.length; i++) {
                showCount(i, 0);
                showLatest(i, null);
            }
        }
    }

    /**
     * 专家（单位类别含 ZCJEXPERT）看业务面板，其他人看消息；供应商（5）有全部消息，
     * 采购人（3、4）没有商品和费用消息，专家没有合同、询价、商品、费用消息
     */
    private void showPanel() {
        String orgClass = UserCache.mUser == null ? null : UserCache.mUser.getOrg_class_no();
        boolean expert = orgClass != null && orgClass.toUpperCase().contains("ZCJEXPERT");
        boolean supplier = "5".equals(orgClass);
        boolean purchaser = "3".equals(orgClass) || "4".equals(orgClass);
        mTitle.setText(expert ? "业务" : "消息");
        mYeWu.setVisibility(expert ? View.VISIBLE : View.GONE);
        mMsg.setVisibility(expert ? View.GONE : View.VISIBLE);
        // 用户信息未取到时不按角色隐藏
        boolean known = orgClass != null;
        contact_item.setVisibility(!known || supplier || purchaser ? View.VISIBLE : View.GONE);
        enq_item.setVisibility(!known || supplier || purchaser ? View.VISIBLE : View.GONE);
        goods_item.setVisibility(!known || supplier ? View.VISIBLE : View.GONE);
        fee_item.setVisibility(!known || supplier ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        if (!mUserCache.isLogined()) {
            mRefreshLayout.endRefreshing();
            return;
        }
        if (!LecoUtil.isNetworkAvailable(getActivity())) {
            mRefreshLayout.endRefreshing();
            LecoUtil.showToast(getActivity(), "请检查网络配置");
            return;
        }
        mPending = INFO_TYPES.length * 2;
        mTokenRefreshed = false;
        for (int i = 0; i < INFO_TYPES.length; i++) {
            getUnreadCount(i, mUserCache.getUserSession());
            getLatest(i, mUserCache.getUserSession());
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    /**
     * 某类消息的未读数
     */
    private void getUnreadCount(final int index, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("info_type", INFO_TYPES[index]);
        mSubscriptions.add(Network.getApiService()
                .unreadCount(token, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        done();
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        done();
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                try {
                                    JSONObject count = new JSONObject(GsonUtil.getGson().toJson(response.body()));
                                    showCount(index, count.optInt("count"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (response.code() == 401 || response.code() == 403) {
                            refreshToken();
                        }
                    }
                }));
    }

    /**
     * 某类消息的最新一条
     */
    private void getLatest(final int index, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("offset", "");
        params.put("info_type", INFO_TYPES[index]);
        params.put("limit", 1);
        mSubscriptions.add(Network.getApiService()
                .getMsgs(token, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        done();
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        done();
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                try {
                                    List<TMessage> msgs = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(response.body()),
                                            new TypeToken<List<TMessage>>() {
                                            }.getType());
                                    showLatest(index, msgs.size() > 0 ? msgs.get(0) : null);
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (response.code() == 401 || response.code() == 403) {
                            refreshToken();
                        }
                    }
                }));
    }

    private void done() {
        mPending--;
        if (mPending <= 0 && mRefreshLayout != null) {
            mRefreshLayout.endRefreshing();
        }
    }

    private void refreshToken() {
        if (!mTokenRefreshed) {
            mTokenRefreshed = true;
            mUserCache.refreshToken(mUserCache.getmRefreshToken());
        }
    }

    private void showCount(int index, int count) {
        if (mCounts == null || mCounts[index] == null) {
            return;
        }
        if (count > 0) {
            mCounts[index].setText(count > 99 ? "99+" : String.valueOf(count));
            mCounts[index].setVisibility(View.VISIBLE);
        } else {
            mCounts[index].setVisibility(View.GONE);
        }
    }

    private void showLatest(int index, TMessage msg) {
        if (mTimes == null || mTimes[index] == null) {
            return;
        }
        if (msg == null) {
            mTimes[index].setText("");
            mTips[index].setText("暂无消息");
        } else {
            mTimes[index].setText(new SimpleDateFormat("MM-dd HH:mm").format(msg.getTimestamp()));
            mTips[index].setText(msg.getTitle());
        }
    }

    /**
     * 消息列表页只在登录后打开，未登录去登录
     */
    private void toMsgList(Class<?> cls) {
        if (mUserCache.isLogined()) {
            startActivity(new Intent(getActivity(), cls));
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /**
     * 业务页面：SERVER_BASE_URL2 下的 H5 页面，不带 token
     */
    private void toYewu(String title, String page) {
        startActivity(new Intent(getActivity(), YewuWebViewActivity.class)
                .putExtra("title", title)
                .putExtra("url", UrlConstant.SERVER_BASE_URL2 + "h5/yewu/" + page));
    }

    void setting() {
        startActivity(new Intent(getActivity(), MsgSettingActivity.class));
    }

    void sysMsg() {
        toMsgList(SysMsgActivity.class);
    }

    void orderMsg() {
        toMsgList(OrderActivity.class);
    }

    void bidMsg() {
        toMsgList(BidMsgActivity.class);
    }

    void enquiryMsg() {
        toMsgList(EnquiryMsgActivity.class);
    }

    void goodsMsg() {
        toMsgList(GoodsCostActivity.class);
    }

    void costMsg() {
        toMsgList(CostMsgActivity.class);
    }

    void purchaseCounselMsg() {
        toMsgList(PurchaseCounselMsgActivity.class);
    }

    /**
     * 业务面板里的“我的消息”：切到消息列表
     */
    void tomy_msg() {
        mTitle.setText("消息");
        mYeWu.setVisibility(View.GONE);
        mMsg.setVisibility(View.VISIBLE);
    }

    void togeren() {
        toYewu("个人信息", "geren");
    }

    void totongjifenxi() {
        toYewu("统计分析", "tongjifenxi");
    }

    void toxiangmu() {
        toYewu("项目信息", "xiangmu");
    }

    void topingbiaoxinxi() {
        toYewu("评标信息", "pingbiaoxinxi");
    }

    void topingjia() {
        toYewu("评价", "pingjia");
    }

    void topingjia1() {
        toYewu("我的评价", "pingjia1");
    }

    void toquestion() {
        toPage(QuestionSearchFm.class);
    }

    void tozhengce() {
        toPage(ZixunFragment.class);
    }

    /**
     * 常见问题、政策咨询：应用内的页面
     */
    private void toPage(Class<?> page) {
        startActivity(new Intent(getActivity(), FragmentHostActivity.class).putExtra("page", page.getName()));
    }
}
