/*
 * Lists the goods of one catalog, a page at a time, with pull-to-refresh, a name search and a
 * brand filter. The user sets a recommended price and a toggle on each goods row through a dialog,
 * and next() forwards the result to AnswerStep4Activity. onCreate reads the intent extras, sets up
 * the views and starts the first refresh. It also loads the brand list once for the filter popup.
 * Every refresh or load-more goes through catalogGoods, which shares OFFSET, isFirst and
 * mCanLoadMore with the refresh callbacks. RecoDg writes each recommendation into the mGoods JSON
 * array, which refreshes never clear.
 */
package com.talnemex.zhengcaijia.user.ui.counsel.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.flyco.dialog.widget.base.BaseDialog;
import com.flyco.roundview.RoundTextView;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.TBrand;
import com.talnemex.zhengcaijia.user.model.TGoods;
import com.talnemex.zhengcaijia.user.ui.counsel.adapter.RecommendGoodsAdapter;
import com.talnemex.zhengcaijia.user.ui.counsel.adapter.SingleTypeAdapter;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.talnemex.zhengcaijia.user.views.pop.SpinnerPop;
import com.zcw.togglebutton.ToggleButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 推荐配置
 */
public class AnswerStep3Activity extends UserInfoBasedActvity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.right_tv)
    TextView mRightTv;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.question_search)
    EditText mSearch;
    @BindView(R.id.filter)
    View mFilterBtn;
    /**
     * Reassigned every time the filter popup is opened, because each popup inflates a new content
     * view.
     */
    private RecyclerView mFilter;

    /**
     * All three come from the launching intent and are forwarded unchanged to the next step.
     * catalog is also the path value for both network calls, and the value "other" hides the
     * filter button.
     */
    private String params;
    private String catalog;
    private String id;

    /**
     * Recomputed after each successful page: true only when the page held at least PAGESIZE items.
     */
    private boolean mCanLoadMore = false;  //上拉加载
    private RecommendGoodsAdapter mAdapter;//推荐商品列表适配器
    private SingleTypeAdapter mSingleTypeAdapter;//筛选品牌列表适配器
    /**
     * One object per recommended goods id, with the keys id, price and pub_price. It is sent as
     * text in next().
     */
    private JSONArray mGoods = new JSONArray();

    /**
     * 0 means a refresh that replaces the list, and 1 means load-more, which appends to it. The
     * response callbacks read the copy passed into catalogGoods, not this field.
     */
    private int isFirst = 0;  //下拉刷新or上拉加载 载值
    private String OFFSET = "";//商品列表 首次加载为空 上拉加载从response.header汇总返回该值
    private int PAGESIZE = 10;//商品列表 每页加载个数
    private String mBrandId = "";//选中分类品牌 id

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mUserCache is used later to refresh the token on 401 and 403 responses.
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.answer_step3_layout);
        // Binding has to come before initUI, which uses every bound view.
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        APP.getInstance().addActivityStep(this);
        Intent intent = getIntent();
        if (intent != null) {
            params = intent.getStringExtra("params");
            catalog = intent.getStringExtra("catalog");
            id = intent.getStringExtra("id");
        }
        initUI();
        // The brand request runs alongside the first goods refresh that initUI starts.
        catalogBrands(catalog);
    }

    private void initUI() {
        // The brand list is still loaded for the "other" catalog, but no button can open it.
        if (catalog.equals("other")) {
            mFilterBtn.setVisibility(View.GONE);
        } else {
            mFilterBtn.setVisibility(View.VISIBLE);
        }
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getBaseContext(), true));
        mRefreshLayout.setDelegate(this);
        // A search action only starts a refresh, and the refresh reads the current search text.
        // Returning false lets the editor's default action handling go on.
        mSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                LecoUtil.hideInput(getBaseContext(), v);
                mRefreshLayout.beginRefreshing();
            }
            return false;
        });
        // The goods request started here answers on the main thread after initUI has returned, so
        // the adapter assigned further down already exists by then.
        mRefreshLayout.beginRefreshing();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText("采购咨询-推荐配置");
        mRightTv.setText("下一步");
        // Turns off the list's own vertical scrolling.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration decoration = new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL, 2, R.color.item_decoration);
        mRecyclerView.addItemDecoration(decoration);
        mAdapter = new RecommendGoodsAdapter(getBaseContext());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(new RecommendGoodsAdapter.ItemClickListener() {
            @Override
            public void onItemRecommendClick(View view, int position) {
                // The position is passed so the dialog can redraw just that row after a submit.
                RecoDg dg = new RecoDg(AnswerStep3Activity.this, mAdapter.getItemData(position), position);
                dg.show();
            }

            @Override
            public void onItemClick(View view, int position) {

            }
        });
        // Filled by catalogBrands and attached to a popup list only when the filter is opened.
        // Because it is kept here, the brand items and the current selection carry over between
        // popups.
        mSingleTypeAdapter = new SingleTypeAdapter(getBaseContext());
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.right_tv)
    void next() {
        // goods carries the JSON text of mGoods, which is "[]" if nothing has been recommended.
        Intent intent = new Intent(getBaseContext(), AnswerStep4Activity.class);
        intent.putExtra("id", id);
        intent.putExtra("goods", mGoods.toString());
        intent.putExtra("params", params);
        intent.putExtra("catalog", catalog);
        startActivity(intent);
    }

    @OnClick(R.id.filter)
    void filterBrand() {
        // Builds a new popup each time, anchored below mRightTv.
        View contentView = View.inflate(getBaseContext(), R.layout.recommend_filter_layout, null);
        SpinnerPop spinnerPop = new SpinnerPop(this, mRightTv);
        spinnerPop.setContentView(contentView);
        spinnerPop.setAnimationStyle(R.style.pop_anim_style);
        spinnerPop.showAsDropDown(mRightTv, 0, 0);
        ButterKnife.bind(spinnerPop, contentView);
        mFilter = (RecyclerView) ButterKnife.findById(contentView, R.id.brand_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFilter.setHasFixedSize(true);
        mFilter.setLayoutManager(mLayoutManager);
        mFilter.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration decoration = new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL, 10, android.R.color.white);
        mFilter.addItemDecoration(decoration);
        mFilter.setAdapter(mSingleTypeAdapter);
        // Picking a brand stores its id and refreshes, so the list restarts from the first page
        // filtered by that brand together with the current search text.
        mSingleTypeAdapter.setItemClickListener((view1, position) -> {
            mSingleTypeAdapter.setCurrentSelect(position);
            mBrandId = mSingleTypeAdapter.getItemData(position).getId();
            mRefreshLayout.beginRefreshing();
            spinnerPop.dismiss();
        });
        ButterKnife.findById(contentView,R.id.left_bg).setOnClickListener(view -> spinnerPop.dismiss());
        ButterKnife.findById(contentView,R.id.clear_filter).setOnClickListener(view -> {
            // -1 clears the selection, and the empty brand id is sent as brand "" on the refresh
            // that follows.
            mSingleTypeAdapter.setCurrentSelect(-1);
            mBrandId = "";
            mRefreshLayout.beginRefreshing();
            spinnerPop.dismiss();
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            // A refresh always starts from the first page: the offset is emptied and the list will
            // be cleared when the response arrives.
            OFFSET = "";
            isFirst = 0;
            catalogGoods(OFFSET, catalog, mSearch.getText().toString().trim(), isFirst);  //下拉刷新
        } else {
            LecoUtil.showToast(getBaseContext(), "请检查网络配置");
            // Without a network nothing is requested, so the indicator is stopped here.
            mRefreshLayout.endRefreshing();
        }

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Load-more reuses the OFFSET taken from the previous page's header. The return value
        // reports whether a further page is expected; when it is false nothing is requested.
        if (mCanLoadMore) {
            if (LecoUtil.isNetworkAvailable(getBaseContext())) {
                isFirst = 1;
                catalogGoods(OFFSET, catalog, mSearch.getText().toString().trim(), isFirst);
            } else {
                LecoUtil.showToast(getBaseContext(), "请检查网络配置");
                mRefreshLayout.endLoadingMore();
            }
        }
        return mCanLoadMore;
    }

    /**
     * 某一分类商品列表
     */
    private void catalogGoods(String offset,
                              String catalog,
                              String terms_name,
                              final int isFirst) {
        Map<String, Object> options = new HashMap<>();
        // The brand is sent as a string; an empty one comes from a cleared filter. limit is the
        // fixed page size.
        options.put("brand", "" + mBrandId);
        options.put("limit", PAGESIZE);
        options.put("name", terms_name);
        options.put("offset", offset);
        // The request runs on an IO thread, and all callbacks, including the adapter updates, run
        // on the main thread.
        mSubscription = Network.getApiService().catalogGoods(catalog, options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed request only the indicator that this call started is
                        // stopped, and the list, OFFSET and mCanLoadMore stay as they were.
                        if (isFirst == 0) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if (isFirst == 0) {
                            // On a refresh the list is cleared before the status code is checked,
                            // so a refresh that gets a 401 or 500 leaves the list empty.
                            mAdapter.clearItems();
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                        MLog.e("目录商品列表 = " + response.body());
                        int code = response.code();
                        switch (code) {
                            case 200:
                                // Saved for the next load-more request.
                                OFFSET = response.headers().get("x-latest-offset");
                                try {
                                    // The body, already parsed into generic objects, is turned
                                    // back into JSON text and parsed again as a list of TGoods.
                                    JSONArray array = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                    if (array != null) {
                                        List<TGoods> list = GsonUtil.getGson().fromJson(array.toString(), new TypeToken<List<TGoods>>() {
                                        }.getType());
                                        // With PAGESIZE 10, a page of 10 keeps load-more enabled,
                                        // while a page of 7 disables it until the next refresh.
                                        mCanLoadMore = list.size() >= PAGESIZE;
                                        for (TGoods goods : list) {
                                            // Every fetched item starts with togg true, which
                                            // RecoDg uses as the toggle's initial state.
                                            goods.setTogg(true);
                                            mAdapter.addItem(goods);
                                        }
                                        // Setting the adapter again makes the list re-read all of
                                        // its items.
                                        mRecyclerView.setAdapter(mAdapter);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 401:
                                // On 401 and 403 only a token refresh is asked for; this request
                                // is not retried, so the user has to refresh again.
                                if (mUserCache != null) {
                                    mUserCache.refreshToken(mUserCache.getmRefreshToken());
                                }
                                break;
                            case 403:
                                if (mUserCache != null) {
                                    mUserCache.refreshToken(mUserCache.getmRefreshToken());
                                }
                                break;
                            case 404:
                                // 404 and 500 only show a message. Any other status code is
                                // ignored without a message.
                                LecoUtil.showToast(getBaseContext(), "Not Found");
                                break;
                            case 500:
                                LecoUtil.showToast(getBaseContext(), "系统错误");
                                break;
                        }
                    }
                });

    }

    /**
     * 目录品牌列表
     */
    private void catalogBrands(String slug) {
        // Called only once, from onCreate. Errors and non-200 codes are ignored, which leaves the
        // filter popup with an empty brand list.
        mSubscription = Network.getApiService().catalogBrands(slug)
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
                        MLog.e("目录品牌列表 = " + response.body());
                        int code = response.code();
                        switch (code) {
                            case 200:
                                try {
                                    JSONArray array = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                    if (array != null) {
                                        List<TBrand> list = GsonUtil.getGson().fromJson(array.toString(), new TypeToken<List<TBrand>>() {
                                        }.getType());
                                        // Appends the brands to the adapter; they are shown the
                                        // next time the filter popup is opened.
                                        mSingleTypeAdapter.addItems(list);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 401:
                                break;
                            case 403:
                                break;
                            case 404:
                                break;
                            case 500:
                                break;
                        }
                    }
                });
    }

    /**
     * Nothing on this screen reacts to user-info updates.
     */
    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {

    }

    //推荐商品弹出框
    class RecoDg extends BaseDialog<RecoDg> {
        @BindView(R.id.price)
        EditText mPrice;
        @BindView(R.id.toggle_btn)
        ToggleButton mtoggle_btn;
        @BindView(R.id.submit)
        RoundTextView mSubmit;
        @BindView(R.id.cancel)
        RoundTextView mCancel;
        private TGoods mTGoods;
        private int postion;
        /**
         * Follows the toggle while the dialog is open and is copied into the goods object and
         * mGoods only on a successful submit.
         */
        private boolean togg;

        public RecoDg(Context context, TGoods tGoods, int position) {
            super(context);
            this.mTGoods = tGoods;
            this.postion = position;
        }

        @Override
        public View onCreateView() {
            // The dialog is 70% of the width, and its fields are bound as soon as the view is
            // inflated.
            widthScale(0.7f);
            View mView = View.inflate(getBaseContext(), R.layout.recommed_dialog_layout, null);
            ButterKnife.bind(this, mView);
            return mView;
        }

        @Override
        public void setUiBeforShow() {
            // Starts from the goods item's own flag, which list loading sets to true.
            if (mTGoods.isTogg()) {
                togg = true;
                mtoggle_btn.setToggleOn();
            } else {
                togg = false;
                mtoggle_btn.setToggleOff();
            }
            mtoggle_btn.setOnToggleChanged(on -> this.togg = on);

            // Shows the earlier recommended price if there is one, otherwise the market price,
            // with the cursor placed at the end.
            if (TextUtils.isEmpty(mTGoods.getTuijian())) {
                mPrice.setText(mTGoods.getPrice());
            } else {
                mPrice.setText(mTGoods.getTuijian());
            }
            mPrice.setSelection(mPrice.getText().toString().length());
            mPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int position, int i1, int i2) {
                    // Calling setText here fires this watcher again with the trimmed text. Without
                    // a dot the input is capped at 10 characters, for example "12345678901"
                    // becomes "1234567890".
                    if (s.length() > 10 && !s.toString().contains(".")) {
                        s = s.toString().subSequence(0, 10);
                        mPrice.setText(s);
                        mPrice.setSelection(s.length());
                    }
                    //判断最大小数位
                    if (s.toString().contains(".")) {
                        // At most two decimals are kept: for "3.141" the length is 5 and the dot
                        // is at index 1, so 5-1-1 = 3 > 2 and the text is cut to "3.14".
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                            mPrice.setText(s);
                            mPrice.setSelection(s.length());
                        }
                    }
                    //判断是否输入 "."
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        mPrice.setText(s);
                        mPrice.setSelection(2);
                    }
                    // 判断 0 :防止重复 0
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            mPrice.setText(s.subSequence(0, 1));
                            mPrice.setSelection(1);
                            return;
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            mCancel.setOnClickListener(view -> {
                dismiss();
            });
            mSubmit.setOnClickListener(view -> {
                // Empty input and a lone dot are rejected before parsing.
                if (TextUtils.isEmpty(mPrice.getText().toString().trim()) || mPrice.getText().toString().trim().equals(".")) {
                    LecoUtil.showToast(getBaseContext(), "请输入推荐价格");
                    return;
                }
                // The recommendation may equal the market price but not exceed it: with a price of
                // "100", "99.5" is accepted and "100.01" is refused.
                double tuijian = Double.parseDouble(mPrice.getText().toString().trim());
                double price = Double.parseDouble(mTGoods.getPrice());
                if (tuijian <= price) {
                    // Updating the goods object itself lets both the list row and a reopened
                    // dialog show the new values.
                    mTGoods.setTuijian(mPrice.getText().toString().trim());
                    mTGoods.setTogg(togg);
                    mTGoods.setRecommend(true);
                    // 已推荐过的商品只更新价格，否则追加一条
                    boolean found = false;
                    // Looks up the id in mGoods so each goods id appears at most once; a repeated
                    // submit overwrites its price and pub_price.
                    for (int i = 0; i < mGoods.length(); i++) {
                        try {
                            if (mGoods.getJSONObject(i).getString("id").equals(mTGoods.getId())) {
                                mGoods.getJSONObject(i).put("price", mPrice.getText().toString().trim());
                                // pub_price is stored as the opposite of the toggle state.
                                mGoods.getJSONObject(i).put("pub_price", !togg);
                                found = true;
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The first submit for an id appends a new entry.
                    if (!found) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("id", mTGoods.getId());
                            object.put("price", mPrice.getText().toString().trim());
                            object.put("pub_price", !togg);
                            mGoods.put(object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only this row is redrawn, and only when the submit was accepted.
                    mAdapter.notifyItemChanged(postion);
                    dismiss();
                } else {
                    LecoUtil.showToast(getBaseContext(), "推荐价格不能高于市场价格");
                }
            });
        }
    }
}
