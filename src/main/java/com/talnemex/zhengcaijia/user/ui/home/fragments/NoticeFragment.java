/*
 * Hosts the notice screen: three tabs that swap child list fragments, a search box, and a
 * slide-down filter popup with a nested area picker. Search text and filter choices are written to
 * protected static fields, and each change ends by calling refreshData on every child fragment
 * created so far. onCreateView binds views, resets those statics, shows the first tab, starts the
 * asynchronous area download, and builds the date pickers and filter adapters. The filter popup
 * and its views are rebuilt on each opening. The adapters are kept, so selections persist until
 * reset.
 */
package com.talnemex.zhengcaijia.user.ui.home.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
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

import com.flyco.roundview.RoundTextView;
import com.google.gson.reflect.TypeToken;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.base.fragment.BaseFragment;
import com.talnemex.zhengcaijia.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengcaijia.user.common.diver.SpacesItemDecoration;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.TArea;
import com.talnemex.zhengcaijia.user.model.TPurchaseWay;
import com.talnemex.zhengcaijia.user.model.TStr2;
import com.talnemex.zhengcaijia.user.ui.home.adapter.DistrictAdapter;
import com.talnemex.zhengcaijia.user.ui.home.adapter.PurchaseTypeMultiSelectAdapter;
import com.talnemex.zhengcaijia.user.ui.home.adapter.SortSingleSelectAdapter;
import com.talnemex.zhengcaijia.user.ui.home.adapter.TypeSingleSelectAdapter;
import com.talnemex.zhengcaijia.user.utils.DisplayUtil;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.talnemex.zhengcaijia.user.views.customdatepicker.CustomDatePicker;
import com.talnemex.zhengcaijia.user.views.lazy.LazyFragmentPagerAdapter;
import com.talnemex.zhengcaijia.user.views.pop.SpinnerPop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 通知
 */

public class NoticeFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable {
    /**
     * Search input. Its IME search action and the clear button both push its text into queryStr.
     */
    @BindView(R.id.question_search)
    EditText mEditText;
    @BindView(R.id.purchase_notice)
    RoundTextView mPurchaseNotice;
    @BindView(R.id.alter_notice)
    RoundTextView mAlterNotice;
    @BindView(R.id.result_notice)
    RoundTextView mResultNotice;
    /**
     * Anchor for both popups, which drop down from it shifted up by 46dp.
     */
    @BindView(R.id.filter)
    View mFilter;

    /**
     * Views inside the filter popup. They are looked up again every time filter() runs and stay
     * null before the first opening. resetFilter and submitFilter, reached only from popup
     * buttons, act on the latest popup.
     */
    private TextView mDistrict;
    private EditText mPurchasePerson;
    private EditText mAgencyOrg;
    private TextView mStartDate, mEndDate;
    private RecyclerView mSortList, mPurchaseTypeList, mTypeList;

    /**
     * These criteria are static, so they outlive this fragment instance and are shared with any
     * code that reads them. initUI and resetFilter clear them to empty strings and a null area.
     */
    protected static String strStartDate = "";// 开始时间
    protected static String strEndDate = "";// 结束时间
    /**
     * Null means no area filter. The popup then shows 全部.
     */
    protected static TArea mArea;// 地区
    protected static String directoryCodeStr = "";// 项目类别
    /**
     * Holds the code of the chosen status option, for example "4,6" for 正常 or "8" for 已暂停.
     */
    protected static String statesStr = "";// 状态，多状态英文逗号(,)分隔
    /**
     * Comma-joined ids of the chosen purchase ways, for example "100,6001". Empty when none is
     * chosen.
     */
    protected static String strWay = "";// 方式
    protected static String queryStr = "";// 搜索框
    protected static String strPurchasePerson = "";// 采购人
    protected static String strAgencyOrg = "";// 代理机构

    /**
     * Child fragments, created lazily on first display of their tab. A null field means that tab
     * has not been shown, and refresh calls skip it.
     */
    private NoticeFm1 noticeFm1;
    private NoticeFm2 noticeFm2;
    private NoticeFm3 noticeFm3;

    /**
     * Built once in initFilter and reattached to new RecyclerViews each time the popup opens,
     * which is why selections survive closing the popup.
     */
    private SortSingleSelectAdapter sortSingleSelectAdapter;
    private PurchaseTypeMultiSelectAdapter purchaseTypeMultiSelectAdapter;
    private TypeSingleSelectAdapter typeSingleSelectAdapter;

    /**
     * Replaced wholesale by markets() when a download succeeds. It stays empty if the request
     * fails, and filter() then retries.
     */
    private List<TArea> areaList = new ArrayList<>();
    private CustomDatePicker customDatePicker1, customDatePicker2;
    /**
     * Matches the "yyyy-MM-dd HH:mm" strings the date pickers take and return.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notice_layout, container, false);
        // Binding must come before initUI, which attaches a listener to mEditText.
        mUnbinder = ButterKnife.bind(this, view);
        initUI();
        initFm1();
        // Starts the area request without waiting. areaList may still be empty if the user opens
        // the area picker quickly.
        markets();
        initDatePicker();
        initFilter();
        return view;
    }

    /**
     * Clears every static criterion so a new instance does not inherit a previous instance's
     * filters.
     */
    private void initUI() {
        queryStr = "";
        statesStr = "";
        directoryCodeStr = "";
        strWay = "";
        strPurchasePerson = "";
        strAgencyOrg = "";
        strStartDate = "";
        strEndDate = "";
        mArea = null;

        // On the keyboard's search action, this hides the keyboard, stores the trimmed text and
        // refreshes every existing tab. Returning false leaves the event unconsumed.
        mEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                LecoUtil.hideInput(getActivity(), v);// 隐藏软件盘
                mEditText.setCursorVisible(false);//失去光标
                queryStr = mEditText.getText().toString().trim();
                if (noticeFm1 != null) {
                    noticeFm1.refreshData();
                }
                if (noticeFm2 != null) {
                    noticeFm2.refreshData();
                }
                if (noticeFm3 != null) {
                    noticeFm3.refreshData();
                }
            }

            return false;
        });
    }

    private void initDatePicker() {
        Date date = new Date();
        // Date uses years since 1900 and zero-based months, so getYear()+10 with month 11 and day
        // 31 gives 31 December ten years past the current year, at midnight.
        Date endDate = new Date(date.getYear() + 10, 11, 31);

        // 起始日期
        customDatePicker1 = new CustomDatePicker(getActivity(), selected -> {
            //selected  返回的选择时间
            mStartDate.setText(selected.split(" ")[0]);
        }, "2010-01-01 00:00", sdf.format(endDate));

        customDatePicker1.showSpecificTime(false); // 不显示时和分

        customDatePicker1.setIsLoop(false); // 不允许循环滚动

        // 结束日期
        customDatePicker2 = new CustomDatePicker(getActivity(), selected -> {
            //selected  返回的选择时间
            mEndDate.setText(selected.split(" ")[0]);
        }, "2010-01-01 00:00", sdf.format(endDate));

        customDatePicker2.showSpecificTime(false); // 不显示时和分

        customDatePicker2.setIsLoop(true); // 允许循环滚动
    }

    /**
     * Single-select lists hold TStr2 entries of a label and a query code, and the multi-select
     * list holds purchase-way ids. submitFilter reads the selected positions back out.
     */
    private void initFilter() {
        sortSingleSelectAdapter = new SortSingleSelectAdapter(getActivity());
        sortSingleSelectAdapter.addItem(new TStr2("不限", ""));// 全部状态
        // The two blank entries fill out the first row of the three-column grid used in filter(),
        // so the three real options share the second row. Their code is empty, like 不限.
        sortSingleSelectAdapter.addItem(new TStr2("", ""));
        sortSingleSelectAdapter.addItem(new TStr2("", ""));
        sortSingleSelectAdapter.addItem(new TStr2("正常", "4,6"));// 常规
        sortSingleSelectAdapter.addItem(new TStr2("已暂停", "8"));// 已暂停
        sortSingleSelectAdapter.addItem(new TStr2("已取消", "7"));// 取消

        purchaseTypeMultiSelectAdapter = new PurchaseTypeMultiSelectAdapter(getActivity());
        purchaseTypeMultiSelectAdapter.addItem(new TPurchaseWay(100, "公开招标"));// 公开招标
        purchaseTypeMultiSelectAdapter.addItem(new TPurchaseWay(200, "邀请招标"));// 邀请招标
        purchaseTypeMultiSelectAdapter.addItem(new TPurchaseWay(300, "竞争性谈判"));// 竞争性谈判
        purchaseTypeMultiSelectAdapter.addItem(new TPurchaseWay(400, "询价"));// 询价
        purchaseTypeMultiSelectAdapter.addItem(new TPurchaseWay(500, "单一来源"));// 单一来源
        // Id 600 is the parent of the 600x entries below. Each id is a separate selectable item,
        // and the chosen ids go into strWay verbatim.
        purchaseTypeMultiSelectAdapter.addItem(new TPurchaseWay(600, "协议供货"));// 协议供货-父级
        //协议供货标签选项
        purchaseTypeMultiSelectAdapter.addItem(new TPurchaseWay(6001, "协议竞价"));// 协议竞价
        purchaseTypeMultiSelectAdapter.addItem(new TPurchaseWay(6002, "电子反拍"));// 电子反拍
        purchaseTypeMultiSelectAdapter.addItem(new TPurchaseWay(6003, "网上询价"));// 网上询价
        purchaseTypeMultiSelectAdapter.addItem(new TPurchaseWay(700, "定点采购"));// 定点采购
        purchaseTypeMultiSelectAdapter.addItem(new TPurchaseWay(800, "竞争性磋商"));// 竞争性磋商

        typeSingleSelectAdapter = new TypeSingleSelectAdapter(getActivity());
        typeSingleSelectAdapter.addItem(new TStr2("不限", ""));// 不限
        typeSingleSelectAdapter.addItem(new TStr2("", ""));
        typeSingleSelectAdapter.addItem(new TStr2("", ""));
        typeSingleSelectAdapter.addItem(new TStr2("服务类", "A"));// 服务类
        typeSingleSelectAdapter.addItem(new TStr2("工程类", "B"));// 工程类
        typeSingleSelectAdapter.addItem(new TStr2("货物类", "C"));// 货物类
    }

    /**
     * On the first call noticeFm1 is null, so existing children are looked up by tag; a recreated
     * child FragmentManager may already hold them. Only the missing fragment is added, which
     * avoids stacking duplicates in R.id.fragment.
     */
    private void initFm1() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (noticeFm1 == null) {
            noticeFm1 = (NoticeFm1) getChildFragmentManager().findFragmentByTag("noticeFm1");
            noticeFm2 = (NoticeFm2) getChildFragmentManager().findFragmentByTag("noticeFm2");
            noticeFm3 = (NoticeFm3) getChildFragmentManager().findFragmentByTag("noticeFm3");
        }
        if (noticeFm1 == null) {
            noticeFm1 = new NoticeFm1();
            transaction.add(R.id.fragment, noticeFm1, "noticeFm1");
        }
        // Hiding every existing child before showing the target in the same transaction leaves
        // exactly one visible.
        hideFragment(transaction);
        transaction.show(noticeFm1);
        transaction.commit();
    }

    /**
     * Relies on initFm1 having run first to pick up a tagged noticeFm2 restored with the child
     * manager.
     */
    private void initFm2() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (noticeFm2 == null) {
            noticeFm2 = new NoticeFm2();
            transaction.add(R.id.fragment, noticeFm2, "noticeFm2");
        }
        hideFragment(transaction);
        transaction.show(noticeFm2);
        transaction.commit();
    }

    private void initFm3() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (noticeFm3 == null) {
            noticeFm3 = new NoticeFm3();
            transaction.add(R.id.fragment, noticeFm3, "noticeFm3");
        }
        hideFragment(transaction);
        transaction.show(noticeFm3);
        transaction.commit();
    }

    /**
     * 隐藏Fragment
     *
     * @param transaction
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (noticeFm1 != null) {
            transaction.hide(noticeFm1);
        }
        if (noticeFm2 != null) {
            transaction.hide(noticeFm2);
        }
        if (noticeFm3 != null) {
            transaction.hide(noticeFm3);
        }
    }

    /**
     * 采购公告
     */
    @OnClick(R.id.purchase_notice)
    void notice1() {
        // Selected tab is bold with color_3, the others normal with color_ad. notice2 and notice3
        // mirror this pattern.
        mPurchaseNotice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mAlterNotice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mResultNotice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        mPurchaseNotice.setTextColor(getResources().getColor(R.color.color_3));
        mAlterNotice.setTextColor(getResources().getColor(R.color.color_ad));
        mResultNotice.setTextColor(getResources().getColor(R.color.color_ad));

        initFm1();
    }

    /**
     * 变更公告
     */
    @OnClick(R.id.alter_notice)
    void notice2() {
        mPurchaseNotice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mAlterNotice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mResultNotice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        mPurchaseNotice.setTextColor(getResources().getColor(R.color.color_ad));
        mAlterNotice.setTextColor(getResources().getColor(R.color.color_3));
        mResultNotice.setTextColor(getResources().getColor(R.color.color_ad));

        initFm2();
    }

    /**
     * 中标公告
     */
    @OnClick(R.id.result_notice)
    void notice3() {
        mPurchaseNotice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mAlterNotice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mResultNotice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        mPurchaseNotice.setTextColor(getResources().getColor(R.color.color_ad));
        mAlterNotice.setTextColor(getResources().getColor(R.color.color_ad));
        mResultNotice.setTextColor(getResources().getColor(R.color.color_3));

        initFm3();
    }

    /**
     * 筛选
     */
    @OnClick(R.id.filter)
    void filter() {
        // An empty list means no successful download yet, so the request is fired again. The
        // result arrives asynchronously and only affects area pickers opened after it lands.
        if (areaList.size() == 0) {
            markets();
        }

        View view = View.inflate(getActivity(), R.layout.filter_layout, null);
        SpinnerPop pop = new SpinnerPop(getActivity(), mEditText);
        pop.setContentView(view);
        pop.setAnimationStyle(R.style.pop_anim_style);
        // A negative y offset lifts the popup 46dp so it overlaps the anchor's row.
        pop.showAsDropDown(mFilter, 0, -DisplayUtil.dp2px(getActivity(), 46));
        ButterKnife.bind(pop, view);

        mDistrict = ButterKnife.findById(view, R.id.district_tv);
        mPurchasePerson = ButterKnife.findById(view, R.id.purchase_person);
        mAgencyOrg = ButterKnife.findById(view, R.id.agency_org);
        mStartDate = ButterKnife.findById(view, R.id.start_date);
        mEndDate = ButterKnife.findById(view, R.id.end_date);
        mSortList = ButterKnife.findById(view, R.id.sort_list);
        mPurchaseTypeList = ButterKnife.findById(view, R.id.purchase_type_list);
        mTypeList = ButterKnife.findById(view, R.id.type_list);

        // All three option lists use a three-column vertical grid. This is the layout the padding
        // entries in initFilter assume.
        GridLayoutManager sortManager = new GridLayoutManager(getActivity(), 3);
        sortManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSortList.setLayoutManager(sortManager);

        GridLayoutManager purchaseTypeManager = new GridLayoutManager(getActivity(), 3);
        purchaseTypeManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPurchaseTypeList.setLayoutManager(purchaseTypeManager);

        GridLayoutManager typeManager = new GridLayoutManager(getActivity(), 3);
        typeManager.setOrientation(LinearLayoutManager.VERTICAL);
        mTypeList.setHasFixedSize(true);
        mTypeList.setLayoutManager(typeManager);

        // 设置item之间的间隔
        SpacesItemDecoration decoration = new SpacesItemDecoration(10);
        mTypeList.addItemDecoration(decoration);
        mSortList.addItemDecoration(decoration);
        mPurchaseTypeList.addItemDecoration(decoration);

        mSortList.setAdapter(sortSingleSelectAdapter);
        mPurchaseTypeList.setAdapter(purchaseTypeMultiSelectAdapter);
        mTypeList.setAdapter(typeSingleSelectAdapter);

        // The popup is prefilled from the static criteria, so reopening shows the last submitted
        // area and dates.
        if (mArea == null) {
            mDistrict.setText("全部");
        } else {
            mDistrict.setText(mArea.getName() + "");
        }
        mStartDate.setText(strStartDate);
        mEndDate.setText(strEndDate);

        // 全屏黑遮罩
        ButterKnife.findById(view, R.id.left_bg).setOnClickListener(v -> {
            pop.dismiss();
            LecoUtil.hideInput(getActivity(), v);
        });

        // 重置
        ButterKnife.findById(view, R.id.reset).setOnClickListener(v -> {
            LecoUtil.hideInput(getActivity(), v);
            resetFilter();
        });

        // 提交
        ButterKnife.findById(view, R.id.submit).setOnClickListener(v -> {
            pop.dismiss();
            LecoUtil.hideInput(getActivity(), v);
            submitFilter();
        });

        // 选择区域
        ButterKnife.findById(view, R.id.area).setOnClickListener(v -> {
            LecoUtil.hideInput(getActivity(), v);
            showArea();
        });

        // 采购起始日期
        ButterKnife.findById(view, R.id.start_date).setOnClickListener(v -> {
            // Opens the picker and then moves its selection to the current time.
            customDatePicker1.show("2010-01-01 00:00");
            customDatePicker1.setSelectedTime(sdf.format(new Date()));
        });

        // 采购结束日期
        ButterKnife.findById(view, R.id.end_date).setOnClickListener(v -> {
            customDatePicker2.show("2010-01-01 00:00");
            customDatePicker2.setSelectedTime(sdf.format(new Date()));
        });
    }

    /**
     * 搜索框获得焦点
     *
     * @param v
     * @param e
     * @return
     */
    @OnTouch(R.id.question_search)
    boolean onTouchEt(View v, MotionEvent e) {
        // Shows the cursor on the first touch after a search hid it. Returning false lets the
        // EditText still handle the touch for focus and the keyboard.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mEditText.setCursorVisible(true);
        }
        return false;
    }

    @OnClick(R.id.clear_search)
    void clearSearch() {
        // This only acts when the box holds non-blank text or a search key is set, so clearing an
        // empty box with no key triggers no refresh.
        if (!TextUtils.isEmpty(mEditText.getText().toString().trim()) || !TextUtils.isEmpty(queryStr)) {
            // Clears both the box and queryStr so the search state matches the empty input before
            // refreshing.
            LecoUtil.hideInput(getActivity(), mEditText);
            mEditText.setText("");
            queryStr = "";
            mEditText.setCursorVisible(false);//失去光标

            if (noticeFm1 != null) {
                noticeFm1.refreshData();
            }
            if (noticeFm2 != null) {
                noticeFm2.refreshData();
            }
            if (noticeFm3 != null) {
                noticeFm3.refreshData();
            }
        }
    }

    /**
     * 重置选项
     */
    private void resetFilter() {
        // -1 is the "nothing selected" value that submitFilter checks for.
        if (typeSingleSelectAdapter != null) {
            typeSingleSelectAdapter.setCurrentSelect(-1);
        }
        if (sortSingleSelectAdapter != null) {
            sortSingleSelectAdapter.setCurrentSelect(-1);
        }
        if (purchaseTypeMultiSelectAdapter != null) {
            purchaseTypeMultiSelectAdapter.clearAllSelect();
        }

        // The search box is cleared here too, so reset drops the keyword along with the filters.
        mEditText.setText("");
        mEditText.setCursorVisible(false);//失去光标
        queryStr = "";
        mDistrict.setText("全部");
        mStartDate.setText("");
        mEndDate.setText("");
        mPurchasePerson.setText("");
        mAgencyOrg.setText("");

        queryStr = "";
        statesStr = "";
        directoryCodeStr = "";
        strWay = "";
        strPurchasePerson = "";
        strAgencyOrg = "";
        strStartDate = "";
        strEndDate = "";
        mArea = null;
    }

    /**
     * 提交筛选条件
     */
    private void submitFilter() {
        // Text fields are copied as trimmed strings. Empty dates leave the date criteria empty.
        strPurchasePerson = mPurchasePerson.getText().toString().trim();
        strAgencyOrg = mAgencyOrg.getText().toString().trim();
        strStartDate = mStartDate.getText().toString().trim();
        strEndDate = mEndDate.getText().toString().trim();

        // With no selection, directoryCodeStr keeps its previous value, which is empty after a
        // reset. Choosing 服务类 stores "A".
        if (typeSingleSelectAdapter != null && typeSingleSelectAdapter.getCurrentSelect() != -1) {
            TStr2 tProjectTypeSelect = typeSingleSelectAdapter.getItemData(typeSingleSelectAdapter.getCurrentSelect());
            directoryCodeStr = tProjectTypeSelect.getStrCode();
        }

        // Each selected position maps to its item's id with a trailing comma. Choosing 公开招标 and
        // 协议竞价 builds "100,6001,". The order follows the adapter's position list.
        ArrayList<Integer> multiSelectPosition = purchaseTypeMultiSelectAdapter.getMultiSelectPositions();
        strWay = "";
        if (multiSelectPosition != null) {
            for (Integer integer : multiSelectPosition) {
                TPurchaseWay way = purchaseTypeMultiSelectAdapter.getItemData(integer);
                strWay += way.getId() + ",";
            }
        }
        // Strips the trailing comma: "100,6001," becomes "100,6001". An empty strWay is left as
        // is.
        if (strWay.length() > 1) {
            strWay = strWay.substring(0, strWay.length() - 1);
        }

        // Like the type list, an unselected status list leaves statesStr unchanged.
        if (sortSingleSelectAdapter != null && sortSingleSelectAdapter.getCurrentSelect() != -1) {
            statesStr = sortSingleSelectAdapter.getItemData(sortSingleSelectAdapter.getCurrentSelect()).getStrCode();
        }

        // Every tab created so far reloads, not just the visible one, so hidden tabs do not show
        // stale results when revisited.
        if (noticeFm1 != null) {
            noticeFm1.refreshData();
        }
        if (noticeFm2 != null) {
            noticeFm2.refreshData();
        }
        if (noticeFm3 != null) {
            noticeFm3.refreshData();
        }
    }

    /**
     * 展示行政区域
     */
    private void showArea() {
        View view = View.inflate(getActivity(), R.layout.area_choose_layout, null);
        SpinnerPop pop1 = new SpinnerPop(getActivity(), mEditText);
        pop1.setContentView(view);
        pop1.setAnimationStyle(R.style.pop_anim_style);
        pop1.showAsDropDown(mFilter, 0, -DisplayUtil.dp2px(getActivity(), 46));
        ButterKnife.bind(pop1, view);

        ExpandableListView expandableListView = ButterKnife.findById(view, R.id.listview);
        RecyclerView recyclerView = ButterKnife.findById(view, R.id.area_list);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 2, R.color.item_decoration));

        // 全屏黑遮罩
        ButterKnife.findById(view, R.id.left_bg).setOnClickListener(v -> {
            pop1.dismiss();
        });

        // 返回
        ButterKnife.findById(view, R.id.dismiss).setOnClickListener(v -> {
            pop1.dismiss();
        });

        DistrictAdapter adapter = new DistrictAdapter(getActivity());
        TArea tArea1 = new TArea();
        // An entry without an id is how the click handler recognizes "all areas".
        tArea1.setName("全部");// id为空，以默认为标志查全部
        adapter.addItem(tArea1);
        adapter.addItems(areaList);
        recyclerView.setAdapter(adapter);

        // mArea changes immediately on tap, not on submit, while the popup's district label shows
        // the tapped name. A real area also closes this popup, but 全部 clears mArea and leaves it
        // open.
        adapter.setItemClickListener(new DistrictAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mDistrict.setText(adapter.getItemData(position).getName());
                if (!TextUtils.isEmpty(adapter.getItemData(position).getId())) {
                    pop1.dismiss();
                    mArea = adapter.getItemData(position);
                } else {
                    mArea = null;
                }
            }
        });
    }

    /**
     * 获 取 地 区
     */
    private void markets() {
        mSubscription = Network.getApiService()
                .markets()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Failures are ignored. areaList stays as it was, and filter() retries when it
                    // is empty.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Response<Object> objectResponse) {
                        MLog.e("地区 = " + String.valueOf(objectResponse.body()));
                        // Only a 200 response with a body is used. Other responses leave areaList
                        // unchanged.
                        if (objectResponse.code() == 200 && objectResponse.body() != null) {
                            try {
                                // The body, which Gson deserialized as a generic object, is
                                // serialized back to JSON. Constructing a JSONArray from it throws
                                // JSONException unless it is an array, so a non-array body skips
                                // the assignment below.
                                JSONArray array = new JSONArray(GsonUtil.getGson().toJson(objectResponse.body()));
                                if (array != null) {
                                    // Parses the JSON text into TArea objects and replaces
                                    // areaList with the new list.
                                    areaList = GsonUtil.getGson().fromJson(array.toString(), new TypeToken<List<TArea>>() {
                                    }.getType());
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }
}
