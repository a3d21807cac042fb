/*
 * Shows the goods of one catalog in a pull-to-refresh list that loads further pages, with an
 * optional brand filter and per-item recommended prices. onCreate reads the intent extras, builds
 * the UI and starts the first refresh, then fetches the catalog's brands into the filter adapter.
 * Each refresh resets the paging offset and reloads the first page for the current search text and
 * brand; each load-more sends the offset the server returned in a response header. The RecoDg
 * dialog writes a recommended price into the tapped item and into the mGoods JSON array. next
 * hands that array, with the extras, to AnswerStep4Activity.
 */
package com.talnemex.zhengwuapp.user.ui.counsel.activitys;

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
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.BaseActivity;
import com.talnemex.zhengwuapp.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.model.TBrand;
import com.talnemex.zhengwuapp.user.model.TGoods;
import com.talnemex.zhengwuapp.user.ui.counsel.adapter.RecommendGoodsAdapter;
import com.talnemex.zhengwuapp.user.ui.counsel.adapter.SingleTypeAdapter;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;
import com.talnemex.zhengwuapp.user.views.pop.SpinnerPop;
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
 * 采购-列表-推荐配置
 */
public class AnswerStep3Activity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.right_tv)
    TextView mRightTv;

    @BindView(R.id.filter)
    View mFilterBtn;

    @BindView(R.id.question_search)
    EditText mSearch;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Goods rows are shown here, and catalogGoods clears and fills it.
     */
    private RecommendGoodsAdapter mAdapter;
    /**
     * Brand list for the filter popup: created in initUI, filled once by catalogBrands, and reused
     * by every popup, so the highlighted brand persists between openings.
     */
    private SingleTypeAdapter mSingleTypeAdapter;

    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;
    /**
     * Starts false, so load-more does nothing until a page has come back full.
     */
    private boolean mCanLoadMore = false;

    /**
     * The id, catalog and params extras are passed on unchanged to the next step; catalog is also
     * the catalog id sent with both requests.
     */
    private String id;
    private String catalog;
    private String params;

    /**
     * Holds one object per recommended goods, with keys id, price and pub_price; refreshing the
     * list does not touch it.
     */
    private JSONArray mGoods = new JSONArray();

    /**
     * 0 marks a refresh and 1 a load-more; catalogGoods receives it as first to choose which
     * indicator to end and whether to clear the list.
     */
    private int isFirst = 0;
    /**
     * An empty offset requests the first page; after each 200 response it holds the
     * x-latest-offset header value.
     */
    private String OFFSET = "";
    private int PAGESIZE = 10;

    /**
     * An empty value means no brand filter; it is sent as the brand query parameter.
     */
    private String mBrandId = "";
    private RecyclerView mFilter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.answer_step3_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        APP.getInstance().addActivityStep(this);

        Intent mIntent = getIntent();
        // The extras are read before initUI, because initUI reads catalog and the refresh it
        // starts sends it.
        if (null != mIntent) {
            params = mIntent.getStringExtra("params");
            catalog = mIntent.getStringExtra("catalog");
            id = mIntent.getStringExtra("id");
        }

        initUI();

        // This runs after initUI because its response fills mSingleTypeAdapter, which initUI
        // creates.
        catalogBrands(catalog);
    }

    private void initUI() {

        // The "other" catalog gets no brand filter button.
        if (catalog.equals("other")) {
            mFilterBtn.setVisibility(View.GONE);
        } else {
            mFilterBtn.setVisibility(View.VISIBLE);
        }

        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getBaseContext(), true));
        // The delegate is set before beginRefreshing so that the first load goes through
        // onBGARefreshLayoutBeginRefreshing.
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.beginRefreshing();

        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);

        mTitle.setText("采购咨询-推荐配置");

        mRightTv.setText("下一步");

        // This layout manager reports that it cannot scroll vertically, so the RecyclerView itself
        // never scrolls up or down.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext()) {
            @Override
            public boolean canScrollVertically() {
                //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
                return false;
            }
        };
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // 添加分割线
        DividerItemDecoration mDecor = new DividerItemDecoration(getBaseContext(), 1, 2, R.color.item_decoration);
        mRecyclerView.addItemDecoration(mDecor);

        mAdapter = new RecommendGoodsAdapter(getBaseContext());
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setItemClickListener(new RecommendGoodsAdapter.ItemClickListener() {

            @Override
            public void onItemClick(View itemView, int postion) {


            }

            @Override
            public void onItemRecommendClick(View itemView, int postion) {
                // The dialog gets the row position so it can refresh just that row after a
                // successful submit.
                RecoDg mNormalDialog = new RecoDg(AnswerStep3Activity.this, mAdapter.getItemData(postion), postion);
                mNormalDialog.show();
            }
        });

        mSingleTypeAdapter = new SingleTypeAdapter(getBaseContext());

    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.right_tv)
    void next() {

        // goods carries mGoods as text, e.g. [{"id":"7","price":"99.5","pub_price":false}].
        Intent mIntent = new Intent(getBaseContext(), AnswerStep4Activity.class);
        mIntent.putExtra("id", id);
        mIntent.putExtra("goods", mGoods.toString());
        mIntent.putExtra("params", params);
        mIntent.putExtra("catalog", catalog);
        startActivity(mIntent);
    }

    @OnClick(R.id.filter)
    void filterBrand() {

        // Each tap builds a new popup, anchored below mRightTv. Its brand list uses the shared
        // mSingleTypeAdapter, and mFilter is reassigned to the new list.
        View mPopView = View.inflate(getBaseContext(), R.layout.recommend_filter_layout, null);
        SpinnerPop mSpinnerPop = new SpinnerPop(this, mRightTv);
        mSpinnerPop.setContentView(mPopView);
        mSpinnerPop.setAnimationStyle(R.style.pop_anim_style);
        mSpinnerPop.showAsDropDown(mRightTv, 0, 0);

        ButterKnife.bind(mSpinnerPop, mPopView);

        mFilter = ButterKnife.findById(mPopView, R.id.brand_list);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFilter.setHasFixedSize(true);
        mFilter.setLayoutManager(mLayoutManager);
        mFilter.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration mDecor = new DividerItemDecoration(getBaseContext(), 1, 10, android.R.color.white);
        mFilter.addItemDecoration(mDecor);

        mFilter.setAdapter(mSingleTypeAdapter);

        // Picking a brand highlights it, stores its id and starts a refresh. The refresh resets
        // the offset and reloads the first page filtered by that brand, then the popup closes.
        mSingleTypeAdapter.setItemClickListener((itemView, postion) -> {

            mSingleTypeAdapter.setCurrentSelect(postion);

            mBrandId = mSingleTypeAdapter.getItemData(postion).getId();

            mRefreshLayout.beginRefreshing();

            mSpinnerPop.dismiss();
        });

        // Tapping the left backdrop only closes the popup and leaves the filter as it is.
        ButterKnife.findById(mPopView, R.id.left_bg).setOnClickListener(v -> {
            mSpinnerPop.dismiss();
        });

        ButterKnife.findById(mPopView, R.id.clear_filter).setOnClickListener(v -> {

            // Clears the highlight and the chosen brand, then reloads from the first page.
            mSingleTypeAdapter.setCurrentSelect(-1);

            mBrandId = "";

            mRefreshLayout.beginRefreshing();

            mSpinnerPop.dismiss();

        });

    }

    /**
     * Dialog that edits the recommended price and toggle of one goods item. A valid submit writes
     * both into the item and into mGoods.
     */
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
         * Follows the toggle while the dialog is open, starting from the item's own value; on
         * submit it is stored on the item and, negated, as pub_price.
         */
        private boolean togg;

        public RecoDg(Context context, TGoods mTGoods, int postion) {
            super(context);

            this.mTGoods = mTGoods;
            this.postion = postion;
        }

        @Override
        public View onCreateView() {

            widthScale(0.7f);
            View mContentView = View.inflate(getBaseContext(), R.layout.recommed_dialog_layout, null);
            // The fields are bound here so that setUiBeforShow can use them.
            ButterKnife.bind(this, mContentView);
            return mContentView;
        }

        @Override
        public void setUiBeforShow() {

            // Items loaded by catalogGoods start with togg true, so the toggle opens switched on
            // until a submit stores another value.
            if (mTGoods.isTogg()) {
                togg = true;
                mtoggle_btn.setToggleOn();
            } else {
                togg = false;
                mtoggle_btn.setToggleOff();
            }

            mtoggle_btn.setOnToggleChanged(on -> {
                togg = on;
            });

            // The input is prefilled with an earlier recommended price if there is one, else with
            // the market price, and the cursor is placed at its end.
            if (TextUtils.isEmpty(mTGoods.getTuijian())) {
                mPrice.setText(mTGoods.getPrice());
            } else {
                mPrice.setText(mTGoods.getTuijian());
            }

            mPrice.setSelection(mPrice.getText().toString().length());

            mPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The rules below run in order on the local s. Each setText fires this watcher
                    // again with the shortened text. Without a dot, more than 10 characters are
                    // cut to the first 10: "12345678901" becomes "1234567890".
                    if (s.length() > 10 && !s.toString().contains(".")) {
                        s = s.toString().subSequence(0, 10);
                        mPrice.setText(s);
                        mPrice.setSelection(s.length());
                    }

                    // More than two digits after the dot are cut: for "3.14159", 7-1-1=5>2, so
                    // characters 0 to 3 remain, giving "3.14".
                    if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {

                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        mPrice.setText(s);
                        mPrice.setSelection(s.length());
                    }

                    // A lone "." becomes "0." with the cursor after the dot, at position 2.
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        mPrice.setText(s);
                        mPrice.setSelection(2);
                    }

                    // A leading 0 followed by anything but a dot is cut back to "0": "05" becomes
                    // "0", while "0.5" is kept.
                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {

                        if (!s.toString().substring(1, 2).equals(".")) {

                            mPrice.setText(s.subSequence(0, 1));
                            mPrice.setSelection(1);

                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            mCancel.setOnClickListener(v -> dismiss());

            mSubmit.setOnClickListener(v -> {

                // An empty entry shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(mPrice.getText().toString().trim())) {
                    LecoUtil.showToast(getBaseContext(), "请输入推荐价格");
                    return;
                }

                double price = Double.parseDouble(mPrice.getText().toString().trim());

                double shichang = Double.parseDouble(mTGoods.getPrice());

                // A price equal to the market price is accepted: 100 against 100 passes, while
                // 100.01 gets the toast and the dialog stays open.
                if (price <= shichang) {
                    // The item itself is updated so that its row can show the new price and flags.
                    mTGoods.setTuijian(mPrice.getText().toString().trim());

                    mTGoods.setTogg(togg);

                    mTGoods.setRecommend(true);

                    // Entries are upserted by goods id. A matching entry gets its price and
                    // pub_price overwritten; otherwise a new object is appended, so a submit never
                    // adds a second entry for an id already present. pub_price is the inverse of
                    // the toggle: toggle on gives false.
                    if (mGoods.length() > 0) {
                        // 已推荐过的商品只更新价格，否则追加一条
                        boolean found = false;
                        for (int i = 0; i < mGoods.length(); i++) {

                            try {
                                if (mGoods.getJSONObject(i).getString("id").equals(mTGoods.getId())) {
                                    mGoods.getJSONObject(i).put("price", mPrice.getText().toString().trim());
                                    mGoods.getJSONObject(i).put("pub_price", !togg);
                                    found = true;
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (!found) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("id", mTGoods.getId());
                                jsonObject.put("price", mPrice.getText().toString().trim());
                                jsonObject.put("pub_price", !togg);
                                mGoods.put(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", mTGoods.getId());
                            jsonObject.put("price", mPrice.getText().toString().trim());
                            jsonObject.put("pub_price", !togg);
                            mGoods.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                    // Only the tapped row is rebound before the dialog closes.
                    mAdapter.notifyItemChanged(postion);

                    dismiss();
                } else {
                    LecoUtil.showToast(getBaseContext(), "推荐价格不能高于市场价格");
                }

            });

        }

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Without a network connection the indicator is ended at once, since no request will end
        // it.
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            // The offset is reset and isFirst set to 0, so the first page is requested with the
            // current search text and brand.
            OFFSET = "";
            isFirst = 0;
            catalogGoods(OFFSET, catalog, mSearch.getText().toString().trim(), isFirst);
        } else {
            LecoUtil.showToast(getBaseContext(), "请检查网络配置");
            mRefreshLayout.endRefreshing();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The return value tells the layout whether loading started; while it is false no request
        // is sent.
        if (mCanLoadMore) {
            if (LecoUtil.isNetworkAvailable(getBaseContext())) {

                isFirst = 1;
                // This sends the offset from the last 200 response, so pages follow on from each
                // other.
                catalogGoods(OFFSET, catalog, mSearch.getText().toString().trim(), isFirst);

            } else {
                LecoUtil.showToast(getBaseContext(), "请检查网络配置");
                mRefreshLayout.endLoadingMore();
            }
        }

        return mCanLoadMore;
    }

    private void catalogGoods(String offset, String id, String name, int first) {

        // The query sends brand, limit 10, name (the trimmed search text) and offset; the id
        // argument is the catalog and selects the path.
        Map<String, Object> map = new HashMap<>();
        map.put("brand", "" + mBrandId);
        map.put("limit", PAGESIZE);
        map.put("name", name);
        map.put("offset", offset);


        // The request runs on an io thread and its results arrive on the main thread, where the
        // views can be changed.
        mSubscription = Network.getApiService()
                .catalogGoods(id, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the indicator matching the request kind is ended, and the
                        // list is left as it was.
                        if (first == 0) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {

                        // A refresh clears the list before new rows are added, while a load-more
                        // appends. The indicator ends before the status check, so it also stops on
                        // 401, 500 and other codes.
                        if (first == 0) {
                            mAdapter.clearItems();
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }

                        MLog.e("目录商品列表 = " + String.valueOf(resultJson.body()));
                        switch (resultJson.code()) {
                            case 200:

                                // 下一页的偏移量由响应头返回
                                OFFSET = resultJson.headers().get("x-latest-offset");

                                try {
                                    // The body is turned back into JSON text by Gson and parsed as
                                    // a JSONArray. A body that is not an array throws
                                    // JSONException, which is printed, leaving the list as it was
                                    // after the clear.
                                    JSONArray data = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));

                                    if (null != data) {

                                        List<TGoods> tGoodses = GsonUtil.getGson().fromJson(data.toString(), new TypeToken<List<TGoods>>() {
                                        }.getType());

                                        for (TGoods tGoods : tGoodses) {

                                            // Each loaded item starts with its toggle on.
                                            tGoods.setTogg(true);

                                            mAdapter.addItem(tGoods);
                                        }

                                        // A full page suggests there may be more: 10 items set
                                        // true, while 7 set false and stop load-more.
                                        mCanLoadMore = tGoodses.size() >= PAGESIZE;

                                        mRecyclerView.setAdapter(mAdapter);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                break;

                            // These codes only show a toast; any other non-200 code is ignored.
                            case 401:
                                LecoUtil.showToast(getBaseContext(), "Unauthorized");
                                break;
                            case 403:
                                LecoUtil.showToast(getBaseContext(), "Forbidden");
                                break;
                            case 404:
                                LecoUtil.showToast(getBaseContext(), "Not Found");
                                break;
                            case 500:
                                LecoUtil.showToast(getBaseContext(), "系统错误");
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Fetches the catalog's brands once, from onCreate, and appends them to the filter adapter.
     * Errors and non-200 codes leave the filter list empty without any message.
     */
    private void catalogBrands(String id) {
        mSubscription = Network.getApiService()
                .catalogBrands(id)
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

                        MLog.e("目录品牌列表 = " + String.valueOf(resultJson.body()));

                        switch (resultJson.code()) {
                            case 200:

                                try {
                                    // This uses the same round-trip as catalogGoods; a non-array
                                    // body is printed and nothing is added.
                                    JSONArray data = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));

                                    if (null != data) {
                                        List<TBrand> tBrands = GsonUtil.getGson().fromJson(data.toString(), new TypeToken<List<TBrand>>() {
                                        }.getType());

                                        mSingleTypeAdapter.addItems(tBrands);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;

                            default:
                                break;
                        }
                    }
                });
    }
}
