/*
 * Hosts three child notice lists in one container and switches among them with three title tabs,
 * showing the active tab in bold. A search box and a drop-down filter panel write their values
 * into static fields, then call refreshData on every child created so far. The filter panel is
 * inflated anew on each opening and its view fields are rebound to it, while its three selection
 * adapters are built once per view creation and keep their picks between openings. Area choices
 * come from a network call whose result replaces areaList and feeds a second drop-down opened from
 * the panel.
 */
package com.talnemex.zhengwuapp.user.ui.home.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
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
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.base.fragment.BaseFragment;
import com.talnemex.zhengwuapp.user.common.diver.SpacesItemDecoration;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.model.TArea;
import com.talnemex.zhengwuapp.user.model.TPurchaseWay;
import com.talnemex.zhengwuapp.user.model.TStr2;
import com.talnemex.zhengwuapp.user.ui.home.adapter.AreaAdapter;
import com.talnemex.zhengwuapp.user.ui.home.adapter.PurchaseTypeMultiSelectAdapter;
import com.talnemex.zhengwuapp.user.ui.home.adapter.SortSingleSelectAdapter;
import com.talnemex.zhengwuapp.user.ui.home.adapter.TypeSingleSelectAdapter;
import com.talnemex.zhengwuapp.user.utils.DisplayUtil;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;
import com.talnemex.zhengwuapp.user.views.customdatepicker.CustomDatePicker;
import com.talnemex.zhengwuapp.user.views.lazy.LazyFragmentPagerAdapter;
import com.talnemex.zhengwuapp.user.views.pop.SpinnerPop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Children are created lazily: only the first list is added in onCreateView, and the other two are
 * added on their first tab tap.
 */
public class NoticeFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable {
    @BindView(R.id.question_search)
    EditText mEditText;

    @BindView(R.id.purchase_notice)
    RoundTextView mPurchaseNotice;
    @BindView(R.id.alter_notice)
    RoundTextView mAlterNotice;
    @BindView(R.id.result_notice)
    RoundTextView mResultNotice;
    @BindView(R.id.filter)
    View mFilter;

    /**
     * Views inside the filter panel; they stay null until filter() first inflates it and are
     * reassigned on each opening, so resetFilter, submitFilter and the date-picker callbacks act
     * on the most recently opened panel.
     */
    private TextView mDistrict;
    private TextView mStartDate;
    private TextView mEndDate;
    private EditText mPurchasePerson;
    private EditText mAgencyOrg;
    private RecyclerView mSortList;
    private RecyclerView mPurchaseTypeList;
    private RecyclerView mTypeList;

    /**
     * Shared by both date pickers for their bounds and initial selection; the pattern includes
     * hours and minutes even though the pickers hide them, so callbacks keep only the date part.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * customDatePicker1 fills mStartDate and customDatePicker2 fills mEndDate.
     */
    private CustomDatePicker customDatePicker1, customDatePicker2;

    /**
     * Kept across panel openings, so the user's picks survive closing and reopening the filter.
     */
    private SortSingleSelectAdapter sortSingleSelectAdapter;
    private PurchaseTypeMultiSelectAdapter purchaseTypeMultiSelectAdapter;
    private TypeSingleSelectAdapter typeSingleSelectAdapter;

    //筛选参数
    protected static  String queryStr = "";//关键字
    /**
     * Filter values are static, so they outlive any single instance, which is why initUI clears
     * them; protected access lets code in the same package read them without a reference to this
     * fragment. An empty string means that criterion is not set.
     */
    protected static  String statesStr = "";  // 状态 A服务类,B工程类,C货物类
    protected static  String directoryCodeStr = "";  // 正常,已暂停,已取消

    /**
     * Holds the chosen ids joined by commas, built in submitFilter.
     */
    protected static  String strWay = ""; //公开招标 100、 邀请招标 200、 竞争性谈判 300、 询价 400、 单一来源 500、 协议供货 600、 协议竞价 6001、 电子反拍 6002、 网上询价 6003、 定点采购 700 、 竞争性磋商 800
    protected static  String strPurchasePerson = "";  // 采购人
    protected static  String strAgencyOrg = "";  //代理机构
    protected static  String strStartDate = "";  //开始时间
    protected static  String strEndDate = "";   //结束时间
    /**
     * null stands for the whole range "全部"; otherwise it is the item chosen in showArea.
     */
    protected static  TArea mArea = null;

    /**
     * Binding must come first because initUI uses mEditText; initFm1 shows the first list, markets
     * starts the area fetch in the background, and the last two calls prepare objects the filter
     * panel uses when opened.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notice_layout, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        initUI();
        initFm1();
        markets();
        initDatePicker();
        initFilter();
        return view;
    }

    private void initUI() {
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.theme_bg), 0);
        // Clears every filter value so a new view does not start with criteria left over from an
        // earlier instance.
        queryStr = "";
        statesStr = "";
        directoryCodeStr = "";
        strWay = "";
        strPurchasePerson = "";
        strAgencyOrg = "";
        strStartDate = "";
        strEndDate = "";
        mArea = null;
        // The search key copies the trimmed text into queryStr and refreshes each existing child;
        // returning false still lets the default editor-action handling run.
        mEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                LecoUtil.hideInput(getActivity(), v);
                mEditText.setCursorVisible(false);
                queryStr =  mEditText.getText().toString().trim();
                // Children not created yet are skipped; initFm2 and initFm3 create them later.
                if (noticeFm1 != null){
                    noticeFm1.refreshData();
                }
                if (noticeFm2 != null){
                    noticeFm2.refreshData();
                }
                if (noticeFm3 != null){
                    noticeFm3.refreshData();
                }
            }
            return false;
        });

    }

    private void initDatePicker() {
        Date date = new Date();
        // Date's deprecated year counts from 1900, so getYear() + 10 with month index 11 and day
        // 31 gives the last day of the year ten years ahead; that is the latest selectable time,
        // with "2010-01-01 00:00" as the earliest.
        Date dateEnd = new Date(date.getYear() + 10, 11, 31);

        customDatePicker1 = new CustomDatePicker(getActivity(), time -> {
            // The picker returns text in sdf's pattern; splitting on the space keeps only the
            // yyyy-MM-dd part.
            mStartDate.setText(time.split(" ")[0]);
        }, "2010-01-01 00:00", sdf.format(dateEnd));

        customDatePicker1.showSpecificTime(false); // 不显示时和分
        customDatePicker1.setIsLoop(false); // 不允许循环滚动


        customDatePicker2 = new CustomDatePicker(getActivity(), time -> {
            mEndDate.setText(time.split(" ")[0]);
        }, "2010-01-01 00:00", sdf.format(dateEnd));

        customDatePicker2.showSpecificTime(false); // 不显示时和分
        customDatePicker2.setIsLoop(true); // 允许循环滚动
    }

    private void initFilter() {
        // Single-select status options: each TStr2 pairs a label with the code string later copied
        // into directoryCodeStr, and "不限" carries an empty code, so picking it clears that
        // criterion.
        sortSingleSelectAdapter = new SortSingleSelectAdapter(getActivity());
        sortSingleSelectAdapter.addItem(new TStr2("不限", ""));
        sortSingleSelectAdapter.addItem(new TStr2("", ""));
        sortSingleSelectAdapter.addItem(new TStr2("", ""));
        sortSingleSelectAdapter.addItem(new TStr2("正常", "4,6"));
        sortSingleSelectAdapter.addItem(new TStr2("已暂停", "8"));
        sortSingleSelectAdapter.addItem(new TStr2("已取消", "7"));

        // Multi-select purchase methods; the integer id of each selected entry is joined into
        // strWay.
        purchaseTypeMultiSelectAdapter = new PurchaseTypeMultiSelectAdapter(getActivity());
        purchaseTypeMultiSelectAdapter.addItem(new TPurchaseWay(100, "公开招标"));
        purchaseTypeMultiSelectAdapter.addItem(new TPurchaseWay(200, "邀请招标"));
        purchaseTypeMultiSelectAdapter.addItem(new TPurchaseWay(300, "竞争性谈判"));
        purchaseTypeMultiSelectAdapter.addItem(new TPurchaseWay(400, "询价"));
        purchaseTypeMultiSelectAdapter.addItem(new TPurchaseWay(500, "单一来源"));
        purchaseTypeMultiSelectAdapter.addItem(new TPurchaseWay(600, "协议供货"));
        purchaseTypeMultiSelectAdapter.addItem(new TPurchaseWay(6001, "协议竞价"));
        purchaseTypeMultiSelectAdapter.addItem(new TPurchaseWay(6002, "电子反拍"));
        purchaseTypeMultiSelectAdapter.addItem(new TPurchaseWay(6003, "网上询价"));
        purchaseTypeMultiSelectAdapter.addItem(new TPurchaseWay(700, "定点采购"));
        purchaseTypeMultiSelectAdapter.addItem(new TPurchaseWay(800, "竞争性磋商"));

        // Single-select categories whose codes A, B and C go into statesStr; "不限" again maps to an
        // empty code.
        typeSingleSelectAdapter = new TypeSingleSelectAdapter(getActivity());
        typeSingleSelectAdapter.addItem(new TStr2("不限", ""));
        typeSingleSelectAdapter.addItem(new TStr2("", ""));
        typeSingleSelectAdapter.addItem(new TStr2("", ""));
        typeSingleSelectAdapter.addItem(new TStr2("服务类", "A"));
        typeSingleSelectAdapter.addItem(new TStr2("工程类", "B"));
        typeSingleSelectAdapter.addItem(new TStr2("货物类", "C"));
    }

    private NoticeFm1 noticeFm1;

    /**
     * When the view is recreated, the child fragment manager can already hold the children under
     * their tags, so they are looked up before anything is added, and a new first child is added
     * only if none is found. All three references are restored here because initFm2 and initFm3 do
     * no tag lookup of their own.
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
        // Every existing child is hidden and the chosen one shown in the same transaction, so
        // after the commit only one is visible.
        hideFragment(transaction);
        transaction.show(noticeFm1);
        transaction.commit();
    }

    private NoticeFm2 noticeFm2;

    /**
     * Creates the second child on first use in the shared container; later calls only switch
     * visibility.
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

    private NoticeFm3 noticeFm3;

    private void initFm3() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Same pattern for the third child: it is added once, and later calls only hide the others
        // and show it.
        if (noticeFm3 == null) {
            noticeFm3 = new NoticeFm3();
            transaction.add(R.id.fragment, noticeFm3, "noticeFm3");
        }
        hideFragment(transaction);
        transaction.show(noticeFm3);
        transaction.commit();
    }

    /**
     * Children that are still null are skipped.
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
     * Each tab handler bolds its own title, resets the other two to normal and switches the
     * visible child.
     */
    @OnClick(R.id.purchase_notice)
    void notice1() {
        mPurchaseNotice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mAlterNotice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mResultNotice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        initFm1();
    }

    @OnClick(R.id.alter_notice)
    void notice2() {
        mPurchaseNotice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mAlterNotice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mResultNotice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        initFm2();
    }

    @OnClick(R.id.result_notice)
    void notice3() {
        mPurchaseNotice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mAlterNotice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mResultNotice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        initFm3();
    }

    @OnClick(R.id.filter)
    void filter() {
        // If the area fetch has produced nothing yet, it is requested again; the request is
        // asynchronous, so the panel still opens with the current list and only a later showArea
        // call sees the new result.
        if (areaList.size() == 0) {
            markets();
        }
        // Each opening builds a fresh panel view and popup, and the view fields below are rebound
        // to it.
        View view = View.inflate(getActivity(), R.layout.filter_layout, null);
        SpinnerPop spinnerPop = new SpinnerPop(getActivity(), mEditText);
        spinnerPop.setContentView(view);
        spinnerPop.setAnimationStyle(R.style.pop_anim_style);
        // Drops the panel below mFilter, shifted up by 46 dp converted to pixels for the screen
        // density.
        spinnerPop.showAsDropDown(mFilter, 0, -DisplayUtil.dp2px(getActivity(), 46));

        ButterKnife.bind(spinnerPop, view);
        mDistrict = ButterKnife.findById(view, R.id.district_tv);
        mPurchasePerson = ButterKnife.findById(view, R.id.purchase_person);
        mAgencyOrg = ButterKnife.findById(view, R.id.agency_org);
        mStartDate = ButterKnife.findById(view, R.id.start_date);
        mEndDate = ButterKnife.findById(view, R.id.end_date);
        mSortList = ButterKnife.findById(view, R.id.sort_list);
        mPurchaseTypeList = ButterKnife.findById(view, R.id.purchase_type_list);
        mTypeList = ButterKnife.findById(view, R.id.type_list);

        // Each list gets its own three-column grid manager, because a layout manager can serve
        // only one RecyclerView; the single spacing decoration is shared by all three lists.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSortList.setLayoutManager(layoutManager);

        GridLayoutManager layoutManager1 = new GridLayoutManager(getActivity(), 3);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        mPurchaseTypeList.setLayoutManager(layoutManager1);

        GridLayoutManager layoutManager2 = new GridLayoutManager(getActivity(), 3);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        mTypeList.setHasFixedSize(true);
        mTypeList.setLayoutManager(layoutManager2);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(10);
        mTypeList.addItemDecoration(itemDecoration);
        mSortList.addItemDecoration(itemDecoration);
        mPurchaseTypeList.addItemDecoration(itemDecoration);

        mSortList.setAdapter(sortSingleSelectAdapter);
        mPurchaseTypeList.setAdapter(purchaseTypeMultiSelectAdapter);
        mTypeList.setAdapter(typeSingleSelectAdapter);

        // Restores the area and date values last kept in the static fields.
        if (mArea == null){
            mDistrict.setText("全部");
        }else {
            mDistrict.setText(mArea.getName()+ "");
        }
        mStartDate.setText(strStartDate);
        mEndDate.setText(strEndDate);

        ButterKnife.findById(view, R.id.left_bg).setOnClickListener(v -> {
            spinnerPop.dismiss();
            LecoUtil.hideInput(getActivity(), v);
        });

        // Reset clears the fields but leaves the popup open; submit closes it and then applies the
        // values.
        ButterKnife.findById(view, R.id.reset).setOnClickListener(v -> {
            LecoUtil.hideInput(getActivity(), v);
            resetFilter();
        });

        ButterKnife.findById(view, R.id.submit).setOnClickListener(v -> {
            spinnerPop.dismiss();
            LecoUtil.hideInput(getActivity(), v);
            submitFilter();
        });

        ButterKnife.findById(view, R.id.area).setOnClickListener(view1 -> {
            LecoUtil.hideInput(getActivity(), view1);
            showArea();
        });

        // Each opening starts the picker at the fixed lower bound and preselects the current time.
        ButterKnife.findById(view, R.id.start_date).setOnClickListener(view1 -> {
            customDatePicker1.show("2010-01-01 00:00");
            customDatePicker1.setSelectedTime(sdf.format(new Date()));
        });

        ButterKnife.findById(view, R.id.end_date).setOnClickListener(view12 -> {
            customDatePicker2.show("2010-01-01 00:00");
            customDatePicker2.setSelectedTime(sdf.format(new Date()));
        });
    }

    /**
     * A touch down shows the cursor that a search hid; returning false lets the EditText handle
     * the touch normally, including taking focus.
     */
    @OnTouch(R.id.question_search)
    boolean onTouchEt(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mEditText.setCursorVisible(true);
        }
        return false;
    }

    /**
     * Does nothing when the box is already blank, so clearing an empty box triggers no refresh.
     */
    @OnClick(R.id.img_delete)
    void clearSearch() {
        if (!TextUtils.isEmpty(mEditText.getText().toString().trim())) {
            LecoUtil.hideInput(getActivity(), mEditText);
            mEditText.setText("");
            queryStr =  "";
            mEditText.setCursorVisible(false);
            if (noticeFm1 != null){
                noticeFm1.refreshData();
            }
            if (noticeFm2 != null){
                noticeFm2.refreshData();
            }
            if (noticeFm3 != null){
                noticeFm3.refreshData();
            }
        }
    }

    /**
     * -1 marks a single-select adapter as having no pick, which submitFilter reads as leaving that
     * value unchanged. The search box and every static value are cleared too. The view fields used
     * here are always bound, since the reset button lives in the panel that filter() just bound.
     */
    private void resetFilter() {
        if (typeSingleSelectAdapter != null) {
            typeSingleSelectAdapter.setCurrentSelect(-1);
        }
        if (sortSingleSelectAdapter != null) {
            sortSingleSelectAdapter.setCurrentSelect(-1);
        }
        if (purchaseTypeMultiSelectAdapter != null) {
            purchaseTypeMultiSelectAdapter.clearAllSelect();
        }
        mEditText.setText("");
        mEditText.setCursorVisible(false);
        queryStr =  "";
        mDistrict.setText("全部");

        mStartDate.setText("");
        mEndDate.setText("");
        mPurchasePerson.setText("");
        mAgencyOrg.setText("");
        queryStr =  "";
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
     * Reads the panel fields into the statics, then refreshes each existing child. A single-select
     * adapter left at -1 keeps the previous statesStr or directoryCodeStr; only resetFilter and
     * initUI empty those values.
     */
    private void submitFilter() {

        //赋值筛选参数
        strPurchasePerson = mPurchasePerson.getText().toString().trim();
        strAgencyOrg = mAgencyOrg.getText().toString().trim();
        strStartDate = mStartDate.getText().toString().trim();
        strEndDate = mEndDate.getText().toString().trim();

        if (typeSingleSelectAdapter != null && typeSingleSelectAdapter.getCurrentSelect() != -1) {
            statesStr = typeSingleSelectAdapter.getItemData(typeSingleSelectAdapter.getCurrentSelect()).getStrCode();
        }

        // Example: positions 0 and 6 give "100,6001,", and the trim below turns it into
        // "100,6001". With no selection strWay stays empty and the length check skips the trim;
        // the id order follows the list from getMultiSelectPositions.
        ArrayList<Integer> mArr = purchaseTypeMultiSelectAdapter.getMultiSelectPositions();
        strWay = "";
        if (mArr != null){
            for (Integer mInteger : mArr){
                strWay += purchaseTypeMultiSelectAdapter.getItemData(mInteger).getId()+",";
            }
        }

        if (strWay.length() > 1){
            strWay = strWay.substring(0, strWay.length() -1);
        }

        if (sortSingleSelectAdapter != null && sortSingleSelectAdapter.getCurrentSelect() != -1) {
            directoryCodeStr = sortSingleSelectAdapter.getItemData(sortSingleSelectAdapter.getCurrentSelect()).getStrCode();
        }

        if (noticeFm1 != null){
            noticeFm1.refreshData();
        }
        if (noticeFm2 != null){
            noticeFm2.refreshData();
        }
        if (noticeFm3 != null){
            noticeFm3.refreshData();
        }
    }

    /**
     * Replaced as a whole by markets() on each successful response, not appended to; showArea
     * reads it each time the area chooser opens.
     */
    private List<TArea> areaList = new ArrayList<>();


    /**
     * Builds an expandable list with two groups: "全部" with no children, and "供货区域" with areaList
     * as its children.
     */
    private void showArea() {
        View view = View.inflate(getActivity(), R.layout.area_choose_layout, null);
        SpinnerPop spinnerPop = new SpinnerPop(getActivity(), mEditText);
        spinnerPop.setContentView(view);
        spinnerPop.setAnimationStyle(R.style.pop_anim_style);
        spinnerPop.showAsDropDown(mFilter, 0, -DisplayUtil.dp2px(getActivity(), 46));
        ButterKnife.bind(spinnerPop, view);

        ExpandableListView listView = ButterKnife.findById(view, R.id.listview);

        ButterKnife.findById(view, R.id.left_bg).setOnClickListener(v -> {
            spinnerPop.dismiss();
        });

        ButterKnife.findById(view, R.id.dismiss).setOnClickListener(v -> {
            spinnerPop.dismiss();
        });
        AreaAdapter areaAdapter = new AreaAdapter(getActivity());
        Map<String, List<TArea>> listMap = new HashMap<>();
        List<String> gp = new ArrayList<>();
        gp.add("全部");
        gp.add("供货区域");

        listMap.put(gp.get(0), null);
        listMap.put(gp.get(1), areaList);

        areaAdapter.setData(listMap, gp);
        listView.setAdapter(areaAdapter);
        listView.setFocusable(false);
        // A child click closes the chooser and stores the chosen TArea together with its shown
        // name.
        listView.setOnChildClickListener((expandableListView, view1, i, i1, l) -> {
            spinnerPop.dismiss();
            mDistrict.setText(listMap.get(gp.get(i)).get(i1).getName());
            mArea = (TArea) listMap.get(gp.get(i)).get(i1);
            return false;
        });
        // A click on a group without children (always "全部", and "供货区域" while areaList is empty)
        // selects that group as a whole and clears mArea; returning false lets a group with
        // children expand or collapse normally.
        listView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            if (listMap.get(gp.get(groupPosition)) == null || listMap.get(gp.get(groupPosition)).size() <= 0) {
                spinnerPop.dismiss();
                mDistrict.setText(gp.get(groupPosition));
                mArea = null;
            }
            return false;
        });

    }

    private void markets() {
        // The request runs on an io thread and results arrive on the main thread, so areaList is
        // replaced on the UI thread where filter and showArea read it; errors are dropped and
        // leave areaList as it was.
        mSubscription = Network.getApiService().markets().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Response<Object> resultJson) {
                MLog.e("地区 = " + resultJson.body());
                // Only an HTTP 200 response with a body is used.
                if (resultJson.code() == 200 && resultJson.body() != null) {
                    try {
                        // The body arrives as a generic Object, so it is serialized back to JSON
                        // with Gson and parsed as a JSONArray; a body that is not an array throws
                        // JSONException, caught below, and leaves areaList unchanged. The array
                        // text is then read by Gson into TArea objects through the TypeToken.
                        JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));
                        if (jsonArray != null) {
                            areaList = GsonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<TArea>>() {
                            }.getType());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
