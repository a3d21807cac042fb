/*
 * Builds a form from the catalog parameters passed in the intent, keeping only those whose dir_id
 * matches the intent's dir_id, and collects the answers for AnswerStep3Activity. Each kept
 * parameter gets a row by content type: "0" picks from an option list in a popup, "1" is free
 * text, and "2" is a label only. Rows write their answers into a JSONObject at the same index in
 * mJsonObjects, which runs parallel to mParamsesCurrent. On next, check() requires every non-"2"
 * row plus price and reason to be filled. All answers and four fixed entries then go to the next
 * screen as one JSON array string.
 */
package com.talnemex.zhengcaijia.user.ui.counsel.activitys;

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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.BaseActivity;
import com.talnemex.zhengcaijia.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.TCatalogParams;
import com.talnemex.zhengcaijia.user.ui.counsel.adapter.TypeAdapter;
import com.talnemex.zhengcaijia.user.utils.DisplayUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.talnemex.zhengcaijia.user.views.pop.SpinnerPop;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerStep2Activity extends BaseActivity {

    @BindView(R.id.params)
    LinearLayout mParams;
    @BindView(R.id.price)
    EditText mPrice;
    @BindView(R.id.reason)
    EditText mReason;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.toggle_btn)
    ToggleButton mToggleButton;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.toggle_item)
    View toggle_item;

    /**
     * catalog and id are passed on unchanged to the next step. dir_id picks which parameters are
     * shown and is also sent as its own entry; it stays null when the extra is absent.
     */
    private String catalog, id,dir_id;
    /**
     * Mirrors the toggle, which initUI switches on; next() sends the negation of this flag as the
     * value.
     */
    private boolean pub_price = true;
    private TypeAdapter mAdapter;
    /**
     * Replaced in onCreate by the "params" serializable extra, so it can become null; initUI
     * checks for that.
     */
    private List<TCatalogParams> mParamses = new ArrayList<>();
    /**
     * Holds the matching parameters in display order. Index i here and index i in mJsonObjects
     * describe the same row, and the listeners and check() rely on that alignment.
     */
    private List<TCatalogParams> mParamsesCurrent = new ArrayList<>();
    private List<JSONObject> mJsonObjects = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_2_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        APP.getInstance().addActivityStep(this);
        Intent intent = getIntent();
        if (intent != null) {
            catalog = intent.getStringExtra("catalog");
            id = intent.getStringExtra("id");
            if (intent.hasExtra("dir_id")) {
                dir_id = intent.getStringExtra("dir_id");
            }
            // Unchecked cast of whatever list the caller serialized; an absent extra yields null.
            mParamses = (List<TCatalogParams>) intent.getSerializableExtra("params");
        }
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText("采购咨询-推荐配置");
        mAdapter = new TypeAdapter(getBaseContext());
        // The scroll view stays hidden while initUI builds the rows and is shown again at its end.
        scrollView.setVisibility(View.GONE);
        initUI(mParamses);
    }

    private void initUI(List<TCatalogParams> params) {
        mParamsesCurrent.clear();
        if (params != null && params.size() > 0) {
            for (int i = 0; i < params.size(); i++) {
                final TCatalogParams p = params.get(i);
                // When dir_id is null, equals never matches, so no parameter rows are built and
                // check() has nothing to require besides price and reason.
                if (p.getDir_id().equals(dir_id)) {
                    mParamsesCurrent.add(p);
                    // Each row starts with only id and name and no "value", so check() treats it
                    // as unfilled until the user enters or picks something.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("id", p.getId());
                        json.put("name", p.getName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mJsonObjects.add(json);
                }
            }
        }
        if (mParamsesCurrent.size() > 0) {
            for (int i = 0; i < mParamsesCurrent.size(); i++) {
                final TCatalogParams param = mParamsesCurrent.get(i);
                if (param.getContent_type().equals("0")) {
                    List<String> options = new ArrayList<>();
                    for (int j = 0; j < param.getOptions().size(); j++) {
                        options.add(param.getOptions().get(j));
                    }
                    View view = View.inflate(getBaseContext(), R.layout.params_0_layout, null);
                    mParams.addView(view);
                    ((TextView) view.findViewById(R.id.name)).setText(param.getName());
                    final TextView value = view.findViewById(R.id.value);
                    mAdapter.clearItems();
                    mAdapter.addItems(options);
                    // pos is the row's index in mParamsesCurrent, which is also its index in
                    // mJsonObjects.
                    final int pos = i;
                    // The popup is rebuilt on every tap; see showData.
                    value.setOnClickListener((v)->{
                        showData(param, value,pos);
                    });
                } else if (param.getContent_type().equals("1")) {
                    View view = View.inflate(getBaseContext(), R.layout.params_1_layout, null);
                    TextView name = view.findViewById(R.id.name);
                    final EditText value = view.findViewById(R.id.value);
                    name.setText(param.getName());
                    mParams.addView(view);
                    final int pos = i;
                    value.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        // id and name are written again on every edit. Clearing the field removes
                        // "value", so check() flags the row again.
                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                mJsonObjects.get(pos).put("id", param.getId());
                                mJsonObjects.get(pos).put("name", param.getName());
                                if (s.length() > 0) {
                                    mJsonObjects.get(pos).put("value", s.toString());
                                } else {
                                    mJsonObjects.get(pos).remove("value");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (param.getContent_type().equals("2")) {
                    View view = View.inflate(getBaseContext(), R.layout.params_2_layout, null);
                    ((TextView) view.findViewById(R.id.name)).setText(param.getName());
                    mParams.addView(view);
                }
            }
        }
        mPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Limits the price to two decimals. For "12.345": indexOf(".") is 2 and 6-1-2 = 3
                // > 2, so it is cut to subSequence(0, 5) = "12.34". setText fires this watcher
                // again, which then finds two decimals and stops.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        mPrice.setText(s);
                        mPrice.setSelection(s.length());
                    }
                }
                // A lone "." typed first becomes "0.", with the cursor placed after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mPrice.setText(s);
                    mPrice.setSelection(2);
                }

                // A leading zero followed by anything but a dot, e.g. "05", is cut back to "0", so
                // whole numbers cannot start with zero while "0.5" is allowed.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                    mPrice.setText(s.subSequence(0, 1));
                    mPrice.setSelection(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The publish toggle row appears only once the price holds non-blank text.
                if (s.toString().trim().length() > 0) {
                    toggle_item.setVisibility(View.VISIBLE);
                } else {
                    toggle_item.setVisibility(View.GONE);
                }
            }
        });
        mToggleButton.setToggleOn();
        mToggleButton.setOnToggleChanged((on) -> {
            pub_price = on;
        });

        scrollView.setVisibility(View.VISIBLE);
        mParams.setFocusable(true);
        scrollView.scrollTo(0, 0);
    }

    /**
     * Shows param's options in a SpinnerPop anchored under the tapped TextView, using a fresh
     * adapter each time. Picking one writes it into the row's JSONObject at pos.
     */
    private void showData(TCatalogParams param,final TextView view ,final int pos) {
        final List<String> options = param.getOptions();
        final TypeAdapter adapter = new TypeAdapter(getBaseContext());
        adapter.addItems(options);
        View contentView = View.inflate(getBaseContext(), R.layout.recycler_view_w_layout, null);
        SpinnerPop mPop = new SpinnerPop(this,view);
        ButterKnife.bind(mPop, contentView);
        // Tapping the popup's root view, outside the list items, closes it without a choice.
        ButterKnife.findById(contentView, R.id.root_view).setOnClickListener((v) -> {
            mPop.dismiss();
        });
        RecyclerView recyclerView = ButterKnife.findById(contentView, R.id.recyclerview);
        // Vertical scrolling is turned off, so the list does not scroll inside the popup.
        LinearLayoutManager manager = new LinearLayoutManager(getBaseContext()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL, DisplayUtil.dp2px(getBaseContext(), 1.0F), R.color.item_decoration));
        recyclerView.setAdapter(adapter);
        mPop.setContentView(contentView);
        mPop.showAsDropDown(view);
        // The picked text is shown in the row and stored as "value"; id and name are written again
        // alongside it.
        adapter.setItemClickListener((v,position)->{
            view.setText(adapter.getItemData(position));
            try {
                mJsonObjects.get(pos).put("id", param.getId());
                mJsonObjects.get(pos).put("name", param.getName());
                mJsonObjects.get(pos).put("value", view.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mPop.dismiss();
        });

    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    /**
     * Runs check() first and stops at the first missing field. Otherwise it copies the row objects
     * in display order, then appends price, reason, dir_id and pub_price entries in that fixed
     * order.
     */
    @OnClick(R.id.next)
    void next() {
        if (!check()) return;
        JSONArray json = new JSONArray();
        if (mJsonObjects.size() > 0) {
            for (int i = 0; i < mJsonObjects.size(); i++) {
                json.put(mJsonObjects.get(i));
            }
        }
        JSONObject priceJson = new JSONObject();
        JSONObject reasonJson = new JSONObject();
        JSONObject dir_idJson = new JSONObject();
        JSONObject pub_priceJson = new JSONObject();
        try {
            priceJson.put("id", "price");
            priceJson.put("name", "参考价格");
            // The trimmed price is sent, while check() tests the untrimmed text.
            priceJson.put("value", mPrice.getText().toString().trim());
            reasonJson.put("id", "reason");
            reasonJson.put("name", "推荐理由");
            reasonJson.put("value", mReason.getText().toString());
            dir_idJson.put("id","dir_id");
            dir_idJson.put("name", "目录id");
            dir_idJson.put("value", dir_id);
            pub_priceJson.put("id","pub_price");
            pub_priceJson.put("name", "pub_price");
            // The value sent is the inverse of the toggle: toggle on gives false, toggle off gives
            // true.
            pub_priceJson.put("value", !pub_price);

            MLog.e("ddd pub_price = " + pub_price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        json.put(priceJson);
        json.put(reasonJson);
        json.put(dir_idJson);
        json.put(pub_priceJson);
        Intent intent = new Intent(getBaseContext(), AnswerStep3Activity.class);
        intent.putExtra("catalog", catalog);
        intent.putExtra("id", id);
        // The array goes as a string, so the next screen has to parse it back into JSON.
        intent.putExtra("params", json.toString());
        startActivity(intent);
    }

    /**
     * Walks the rows in display order and stops at the first one without "value", unless it is a
     * label-only row. It shows a toast naming that row's parameter and returns false. Otherwise it
     * checks that price and then reason are non-empty, with the same toast behaviour.
     */
    private boolean check() {
        for (int i = 0; i < mJsonObjects.size(); i++) {
            if (!mJsonObjects.get(i).has("value")
                    && !mParamsesCurrent.get(i).getContent_type().equals("2")) {
                LecoUtil.showToast(getBaseContext(), "请填写" + mParamsesCurrent.get(i).getName());
                return false;
            }
        }
        if (TextUtils.isEmpty(mPrice.getText().toString())) {
            LecoUtil.showToast(getBaseContext(), "请填写参考价格");
            return false;
        }
        if (TextUtils.isEmpty(mReason.getText().toString())) {
            LecoUtil.showToast(getBaseContext(), "请填写推荐理由");
            return false;
        }
        return true;
    }

}
