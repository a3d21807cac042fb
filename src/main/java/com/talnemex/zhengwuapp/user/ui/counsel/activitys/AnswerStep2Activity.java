/*
 * Builds an input form from the parameter list passed in the launching intent and forwards the
 * answers as one JSON array string to AnswerStep3Activity. onCreate reads the extras and calls
 * initUI. initUI keeps only the parameters whose dir_id matches, adds one row per kept parameter,
 * and attaches listeners to the rows and to the price field. Those listeners write each answer
 * into mJsonObjects, which is index-aligned with mParamsesCurrent. next() runs check() over both
 * lists, then appends fixed price, reason, dir_id and pub_price entries after the parameter
 * entries.
 */
package com.talnemex.zhengwuapp.user.ui.counsel.activitys;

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
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.BaseActivity;
import com.talnemex.zhengwuapp.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.model.TCatalogParams;
import com.talnemex.zhengwuapp.user.ui.counsel.adapter.TypeAdapter;
import com.talnemex.zhengwuapp.user.utils.DisplayUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;
import com.talnemex.zhengwuapp.user.views.pop.SpinnerPop;
import com.zcw.togglebutton.ToggleButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerStep2Activity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.params)
    LinearLayout mParams;
    @BindView(R.id.toggle_btn)
    ToggleButton mToggleButton;
    @BindView(R.id.price)
    EditText mPrice;
    @BindView(R.id.reason)
    EditText mReason;
    /**
     * Taken from the intent and passed on unchanged to the next screen, together with id.
     */
    private String catalog;
    private String id;
    /**
     * Only parameters whose getDir_id() equals this value get a row; it is also sent as its own
     * entry in next().
     */
    private String dir_id;
    private TypeAdapter mAdapter;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Mirrors the toggle state and starts true; next() sends its negation as the pub_price value.
     */
    private boolean pub_price = true;
    @BindView(R.id.toggle_item)
    View toggle_item;


    /**
     * The full list from the "params" extra; it stays null if the intent carries no such extra.
     */
    private List<TCatalogParams> mParamses = new ArrayList<>();
    /**
     * Parameters for the current dir_id, in their original order; entry i here describes entry i
     * of mJsonObjects.
     */
    private List<TCatalogParams> mParamsesCurrent = new ArrayList<>();
    /**
     * One id/name object per kept parameter; a "value" key is added once the user answers.
     */
    private List<JSONObject> mJsonObjects = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_2_layout);

        // Binding must happen before initUI, which uses the bound views mParams, mPrice,
        // mToggleButton and toggle_item.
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
            Serializable paramses = intent.getSerializableExtra("params");
            // Unchecked cast: the extra is assumed to hold a List of TCatalogParams.
            mParamses = (List<TCatalogParams>) paramses;
        }

        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);

        mTitle.setText("采购咨询-推荐配置");

        mAdapter = new TypeAdapter(getBaseContext());
        // The scroll view stays hidden while initUI adds rows and is shown again at the end of
        // initUI.
        scrollView.setVisibility(View.GONE);
        initUI(mParamses);

    }

    private void initUI(List<TCatalogParams> paramses) {
        mParamsesCurrent.clear();
        if (paramses != null && paramses.size() > 0) {
            for (int i = 0; i < paramses.size(); i++) {
                TCatalogParams tCatalogParams = paramses.get(i);
                // Entries are added to mParamsesCurrent and mJsonObjects in the same iteration,
                // which keeps the two lists aligned by index.
                if (tCatalogParams.getDir_id().equals(dir_id)) {
                    mParamsesCurrent.add(tCatalogParams);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", tCatalogParams.getId());
                        jsonObject.put("name", tCatalogParams.getName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mJsonObjects.add(jsonObject);
                }
            }
        }

        if (mParamsesCurrent.size() > 0) {
            for (int p = 0; p < mParamsesCurrent.size(); p++) {
                // pos is the index in mParamsesCurrent and so also in mJsonObjects; the listeners
                // below capture it to know which JSON object to update.
                final int pos = p;
                final TCatalogParams tCatalogParam = mParamsesCurrent.get(p);
                // Content type 0 is a pick-from-options row, 1 is a free-text row, and 2 shows
                // only its label with no input.
                if (tCatalogParam.getContent_type().equals("0")) {
                    List<String> strings = new ArrayList<>();
                    for (int i = 0; i < tCatalogParam.getOptions().size(); i++) {
                        strings.add(tCatalogParam.getOptions().get(i));
                    }
                    View view0 = View.inflate(getBaseContext(), R.layout.params_0_layout, null);
                    mParams.addView(view0);

                    TextView name = (TextView) view0.findViewById(R.id.name);
                    name.setText(tCatalogParam.getName());
                    final TextView value = (TextView) view0.findViewById(R.id.value);

                    // mAdapter is shared, so after the loop it holds only the options of the last
                    // type-0 row; the popup in showData builds its own adapter instead.
                    mAdapter.clearItems();
                    mAdapter.addItems(strings);

                    // Tapping the value opens the option list, and the chosen option is written
                    // back into this TextView.
                    value.setOnClickListener(v -> showData(tCatalogParam, value, pos));
                } else if (tCatalogParam.getContent_type().equals("1")) {
                    View view1 = View.inflate(getBaseContext(), R.layout.params_1_layout, null);
                    TextView name = (TextView) view1.findViewById(R.id.name);
                    EditText value = (EditText) view1.findViewById(R.id.value);
                    name.setText(tCatalogParam.getName());

                    mParams.addView(view1);

                    value.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                // An emptied field drops "value", so check() asks for it again.
                                mJsonObjects.get(pos).put("id", tCatalogParam.getId());
                                mJsonObjects.get(pos).put("name", tCatalogParam.getName());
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

                } else if (tCatalogParam.getContent_type().equals("2")) {
                    View view2 = View.inflate(getBaseContext(), R.layout.params_2_layout, null);
                    TextView name = (TextView) view2.findViewById(R.id.name);
                    name.setText(tCatalogParam.getName());

                    mParams.addView(view2);
                }
            }
        }

        // Keeps the price at most two decimals and without superfluous leading zeros
        mPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Counts the digits after the point. For "12.345" the point is at index 2 and
                    // the length is 6, so 6-1-2 = 3 > 2, and the text is cut to indices 0 to 4,
                    // giving "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        // setText fires this watcher again with the shortened text, which then
                        // passes the check.
                        mPrice.setText(s);
                        mPrice.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.", and the cursor goes after the point, at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mPrice.setText(s);
                    mPrice.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // For "05" the second character is "5", not ".", so the field is reset to "0".
                    // Input such as "0.5" passes through unchanged.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mPrice.setText(s.subSequence(0, 1));
                        mPrice.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The public-price toggle row is shown only while the price has non-blank text.
                if (s.toString().trim().length() > 0) {
                    toggle_item.setVisibility(View.VISIBLE);
                } else {
                    toggle_item.setVisibility(View.GONE);
                }
            }
        });

        mToggleButton.setOnToggleChanged(on -> pub_price = on);

        scrollView.setVisibility(View.VISIBLE);
        mParams.setFocusable(true);
        // Returns the view to the top after rows were added.
        scrollView.scrollTo(0, 0);
    }

    /**
     * Shows the options of data as a dropdown under vw. A choice stores the option text as the
     * value of entry pos in mJsonObjects.
     */
    private void showData(final TCatalogParams data, final TextView vw, final int pos) {
        List<String> strings = data.getOptions();
        // A fresh adapter on each call, filled from data's own options.
        TypeAdapter typeAdapter = new TypeAdapter(getBaseContext());
        typeAdapter.addItems(strings);

        View recommendTypeView = View.inflate(getBaseContext(),
                R.layout.recycler_view_w_layout, null);
        final SpinnerPop mRecommendTypePop = new SpinnerPop(this, vw);
        ButterKnife.bind(mRecommendTypePop, recommendTypeView);
        // A tap anywhere on the popup's root view closes it without changing the selection.
        ButterKnife.findById(recommendTypeView, R.id.root_view).setOnClickListener(v -> mRecommendTypePop.dismiss());
        RecyclerView mRecyclerView = ButterKnife.findById(recommendTypeView, R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getBaseContext()) {
            // Vertical scrolling is turned off in the layout manager, so every option is laid out
            // at full height.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A 1dp divider between options.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                getBaseContext(), 1,
                DisplayUtil.dp2px(getBaseContext(), 1.0f), R.color.item_decoration);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(typeAdapter);

        mRecommendTypePop.setContentView(recommendTypeView);

        mRecommendTypePop.showAsDropDown(vw);
        typeAdapter.setItemClickListener((itemView, position) -> {
            vw.setText(typeAdapter.getItemData(position));
            try {
                mJsonObjects.get(pos).put("id", data.getId());
                mJsonObjects.get(pos).put("name", data.getName());
                // The value is read back from vw after setText, so it equals the chosen option's
                // text.
                mJsonObjects.get(pos).put("value", vw.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mRecommendTypePop.dismiss();
        });
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.next)
    void next() {
        if (check()) {
            JSONArray jsonArray = new JSONArray();

            // Parameter entries come first, in the order of mParamsesCurrent, and the four fixed
            // entries follow.
            if (mJsonObjects.size() > 0) {
                for (int i = 0; i < mJsonObjects.size(); i++) {
                    jsonArray.put(mJsonObjects.get(i));
                }
            }

            JSONObject price = new JSONObject();
            JSONObject reason = new JSONObject();
            // These locals shadow the fields of the same name, so the field values below are read
            // through this.
            JSONObject dir_id = new JSONObject();
            JSONObject pub_price = new JSONObject();
            try {
                price.put("id", "price");
                price.put("name", "参考价格");
                // The price is trimmed before it is sent, but check() tests the untrimmed text.
                price.put("value", mPrice.getText().toString().trim());

                reason.put("id", "reason");
                reason.put("name", "推荐理由");
                reason.put("value", mReason.getText().toString());

                dir_id.put("id", "dir_id");
                dir_id.put("name", "目录id");
                dir_id.put("value", this.dir_id);

                pub_price.put("id", "pub_price");
                pub_price.put("name", "pub_price");
                // The negation of the toggle field is sent: with the toggle on, the value is
                // false.
                pub_price.put("value", !this.pub_price);

                MLog.e("ddd pub_price = " + this.pub_price);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonArray.put(price);
            jsonArray.put(reason);
            jsonArray.put(dir_id);
            jsonArray.put(pub_price);

            Intent intent = new Intent(getBaseContext(), AnswerStep3Activity.class);
            intent.putExtra("catalog", catalog);
            intent.putExtra("id", id);
            // The whole array is sent as a JSON string under "params", while catalog and id go as
            // separate extras.
            intent.putExtra("params", jsonArray.toString());
            startActivity(intent);
        }
    }

    /**
     * Returns false at the first problem and shows a toast for it. Parameters are checked in row
     * order, then price, then reason. A parameter of content type 2 has no input and is skipped;
     * any other counts as filled once its JSON object has a "value" key, whatever its content.
     */
    private boolean check() {
        // Index i refers to the same parameter in both lists because initUI builds them together.
        for (int i = 0; i < mJsonObjects.size(); i++) {
            if (!mJsonObjects.get(i).has("value")
                    && !mParamsesCurrent.get(i).getContent_type().equals("2")) {
                LecoUtil.showToast(getBaseContext(), "请填写" + mParamsesCurrent.get(i).getName());
                return false;
            }
        }
        // Price is checked before reason, so only the first empty one gets a toast.
        if (TextUtils.isEmpty(mPrice.getText().toString())) {
            LecoUtil.showToast(getBaseContext(), "请填写参考价格");
            return false;
        } else if (TextUtils.isEmpty(mReason.getText().toString())) {
            LecoUtil.showToast(getBaseContext(), "请填写推荐理由");
            return false;
        }
        return true;
    }
}
