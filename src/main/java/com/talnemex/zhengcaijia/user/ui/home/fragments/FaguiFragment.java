/*
 * Shows a list of regulation entries that can be searched and filtered by region, loads it from
 * the API one page at a time, and opens a web view when an entry is tapped. onCreateView binds the
 * views and calls initUI, which wires the search box, the list, the refresh layout and the region
 * popup and ends by starting a refresh. It then fetches the region list through markets(). The
 * search action, the clear button and the region picker each only update queryStr or mArea and
 * start a refresh, so getContents does all list loading. OFFSET and mCanLoadMore track paging, and
 * mRequestSeq ensures that only the newest reply changes the list.
 */
package com.talnemex.zhengcaijia.user.ui.home.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.google.gson.reflect.TypeToken;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.fragment.BaseFragment;
import com.talnemex.zhengcaijia.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.TArea;
import com.talnemex.zhengcaijia.user.model.TFagui;
import com.talnemex.zhengcaijia.user.ui.WebViewActivity;
import com.talnemex.zhengcaijia.user.ui.home.adapter.DistrictAdapter;
import com.talnemex.zhengcaijia.user.ui.home.adapter.FaguiAdapter;
import com.talnemex.zhengcaijia.user.utils.DisplayUtil;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.talnemex.zhengcaijia.user.views.lazy.LazyFragmentPagerAdapter;
import com.talnemex.zhengcaijia.user.views.pop.SpinnerPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FaguiFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable {

    @BindView(R.id.filter)
    View mFilter;
    @BindView(R.id.question_search)
    EditText mEditText;
    @BindView(R.id.area_tv)
    TextView marea_tv;
    @BindView(R.id.refresh)
    BGARefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.no_data)
    View mNoData;

    /**
     * Trimmed search text, sent as the keyword on every list request; it changes only on the
     * search action or in clearSearch, not while the user types.
     */
    protected String queryStr = "";
    /**
     * Cursor for the next page: cleared before a refresh, then replaced from the reply's
     * x-latest-offset header; getContents treats an empty offset as a first-page load.
     */
    private String OFFSET = "";

    private FaguiAdapter mAdapter;

    /**
     * Regions from markets(); empty until that reply arrives, so a popup opened earlier lists only
     * the placeholder entry.
     */
    private List<TArea> areaList = new ArrayList<>();
    /**
     * Load-more gate, true only after a full 20-item page that also came with an offset header.
     */
    private boolean mCanLoadMore = false;
    // Identifies the latest list request; replies to older requests leave the list untouched.
    private int mRequestSeq = 0;
    /**
     * Selected region; null means no region filter, sent as empty zones.
     */
    protected TArea mArea;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fagui_layout, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // initUI uses the bound views, so it must run after binding; it also triggers the first
        // list load.
        initUI();
        // The region request runs alongside the first list load; its result is read only when the
        // popup is opened.
        markets();
        return view;
    }

    private void initUI() {
        // Only the keyboard search action commits the text; returning false leaves the editor's
        // default handling of the action in place.
        mEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                LecoUtil.hideInput(getActivity(), v);
                mEditText.setCursorVisible(false);
                queryStr = mEditText.getText().toString().trim();
                // The refresh delegate does the actual load and reads the new queryStr.
                mRefreshLayout.beginRefreshing();
            }
            return false;
        });

        // RecyclerView 设置
        mRecyclerView.setFocusable(false);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity()) {
            //禁止联动发生
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 2, R.color.item_decoration);
        mRecyclerView.addItemDecoration(decoration);

        mAdapter = new FaguiAdapter(getActivity());
        // Title and URL both come from the item at the tapped adapter position.
        mAdapter.setItemClickListener((view, position) -> {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("title", mAdapter.getItemData(position).getTitle());
            intent.putExtra("url", mAdapter.getItemData(position).getH5Url());
            startActivity(intent);
        });

        // 设置刷新、加载更多
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // A refresh clears the offset so the first page is requested; with no network the
                // spinner ends at once, otherwise it ends when getContents gets its reply.
                if (LecoUtil.isNetworkAvailable(getActivity())) {
                    OFFSET = "";

                    if (mArea != null) {
                        getContents(OFFSET, mArea.getId(), queryStr);
                    } else {
                        getContents(OFFSET, "", queryStr);
                    }
                } else {
                    LecoUtil.showToast(getActivity(), "请检查网络配置");
                    mRefreshLayout.endRefreshing();
                }
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // When mCanLoadMore is false nothing is requested, and the false return tells the
                // layout that no load started, so no endLoadingMore is needed.
                if (mCanLoadMore) {
                    if (LecoUtil.isNetworkAvailable(getActivity())) {
                        if (mArea != null) {
                            // Passes the OFFSET taken from the last reply, so the next page
                            // continues from there.
                            getContents(OFFSET, mArea.getId(), queryStr);
                        } else {
                            getContents(OFFSET, "", queryStr);
                        }
                    } else {
                        LecoUtil.showToast(getActivity(), "请检查网络配置");
                        mRefreshLayout.endLoadingMore();
                    }
                }
                return mCanLoadMore;
            }
        });

        // Calls the refresh delegate above, so the first page is requested as soon as the view is
        // built.
        mRefreshLayout.beginRefreshing();
    }

    @OnTouch(R.id.question_search)
    boolean onTouchEt(View v, MotionEvent event) {
        // Shows the cursor again on touch-down, after a search or clear has hidden it; returning
        // false lets the EditText still receive the touch for focus and the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mEditText.setCursorVisible(true);
        }
        return false;
    }

    @OnClick(R.id.clear_search)
    void clearSearch() {
        // An already empty box with no search key triggers no reload.
        if (!TextUtils.isEmpty(mEditText.getText().toString().trim()) || !TextUtils.isEmpty(queryStr)) {
            LecoUtil.hideInput(getActivity(), mEditText);
            mEditText.setText("");
            queryStr = "";
            mEditText.setCursorVisible(false);
            mRefreshLayout.beginRefreshing();
        }
    }

    @OnClick(R.id.filter)
    void filterArea() {
        showArea();
    }

    // 筛选地区
    private void showArea() {
        // A new popup is built each time it opens, holding a placeholder entry followed by the
        // current areaList.
        View layout = View.inflate(getActivity(), R.layout.area_choose_layout, null);
        SpinnerPop popupWindow = new SpinnerPop(getActivity(), mEditText);
        popupWindow.setContentView(layout);
        popupWindow.setAnimationStyle(R.style.pop_anim_style);
        // The negative y offset shifts the popup up by 46dp from its normal position below the
        // filter view.
        popupWindow.showAsDropDown(mFilter, 0, -DisplayUtil.dp2px(getActivity(), 46));
        ButterKnife.bind(popupWindow, layout);
        ExpandableListView expandableListView = ButterKnife.findById(layout, R.id.listview);
        RecyclerView area_listview = ButterKnife.findById(layout, R.id.area_list);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        area_listview.setHasFixedSize(true);
        area_listview.setLayoutManager(manager);
        area_listview.setItemAnimator(new DefaultItemAnimator());
        area_listview.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 2, R.color.item_decoration));

        View left_bg = ButterKnife.findById(layout, R.id.left_bg);
        left_bg.setOnClickListener(v -> popupWindow.dismiss());

        View dismiss = ButterKnife.findById(layout, R.id.dismiss);
        dismiss.setOnClickListener(v -> popupWindow.dismiss());

        DistrictAdapter districtAdapter = new DistrictAdapter(getActivity());
        // Placeholder with no id; the click handler below treats an empty id as removing the
        // region filter.
        TArea all = new TArea();
        all.setName("全部");
        districtAdapter.addItem(all);
        districtAdapter.addItems(areaList);
        area_listview.setAdapter(districtAdapter);
        // Tapping the placeholder sets mArea to null and shows the all label; tapping any other
        // row stores that region. In both cases the popup closes and a refresh reloads the first
        // page with the new zones.
        districtAdapter.setItemClickListener((v, position) -> {
            if (!TextUtils.isEmpty(districtAdapter.getItemData(position).getId())) {
                popupWindow.dismiss();
                mArea = districtAdapter.getItemData(position);
                marea_tv.setText(mArea.getName());
            } else {
                mArea = null;
                marea_tv.setText("全部");
            }
            popupWindow.dismiss();
            mRefreshLayout.beginRefreshing();
        });
    }

    /**
     * Fetches the region list once into areaList; error and completion callbacks do nothing, so a
     * failure leaves areaList as it was.
     */
    private void markets() {
        mSubscription = Network.getApiService().markets()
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
                        MLog.e("地区 = " + response.body());
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                try {
                                    // The body arrives as a generic object, so it is written back
                                    // to JSON text and wrapped in a JSONArray, which throws
                                    // JSONException if the body is not an array.
                                    JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                    if (jsonArray != null) {
                                        areaList = GsonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<TArea>>() {
                                        }.getType());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Requests one page of up to 20 entries for the given offset, region id and keyword; an empty
     * offset means a first-page load. Each call takes a new sequence number, which the reply
     * handlers compare against mRequestSeq.
     */
    private void getContents(final String offset, final String zones, final String keyword) {
        Map<String, Object> map = new HashMap<>();
        map.put("programCode", 1);
        map.put("offset", offset);
        map.put("limit", 20);
        map.put("zones", zones);
        map.put("keyword", keyword);
        // Example: a refresh sends seq 3, then a region pick sends seq 4 before reply 3 returns;
        // reply 3 still ends its spinner but then returns, so only reply 4 fills the list.
        final int seq = ++mRequestSeq;
        mSubscription = Network.getApiService().getContents(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The captured offset, not the current OFFSET, decides which spinner to
                        // end, because a newer reply may already have changed OFFSET.
                        if (TextUtils.isEmpty(offset)) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // The spinner ends before the staleness check, so an outdated reply still
                        // clears its indicator.
                        if (TextUtils.isEmpty(offset)) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                        if (seq != mRequestSeq) {
                            return;
                        }
                        if (response.code() == 200) {
                            if (TextUtils.isEmpty(offset)) {
                                // Old rows are cleared only once a first-page reply succeeds, so a
                                // failed refresh keeps the previous list on screen.
                                mAdapter.clearItems();
                            }
                            if (response.body() != null) {
                                try {
                                    JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                    List<TFagui> regulations = GsonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<TFagui>>() {
                                    }.getType());
                                    // The next page starts from the server-supplied header. If the
                                    // header is absent, OFFSET becomes null and load-more is
                                    // disabled until the next refresh.
                                    OFFSET = response.headers().get("x-latest-offset");
                                    // Example: a 20-item page with header value 40 allows
                                    // load-more from 40; a 13-item page, or a missing header,
                                    // turns it off.
                                    mCanLoadMore = regulations.size() >= 20 && !TextUtils.isEmpty(OFFSET);
                                    if (regulations != null && regulations.size() > 0) {
                                        mAdapter.addItems(regulations);
                                        // The adapter is attached only when rows arrive, so the
                                        // list stays empty until the first non-empty page.
                                        mRecyclerView.setAdapter(mAdapter);
                                        mNoData.setVisibility(View.GONE);
                                    } else if (TextUtils.isEmpty(offset)) {
                                        mNoData.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                mNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }
}
