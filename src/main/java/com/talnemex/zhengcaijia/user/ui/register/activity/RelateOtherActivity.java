/*
 * Lets a registering user pick the organisation to link to, then sends the registration. Phone,
 * account, password and SMS code arrive as intent extras. Typing in org_tv or pressing the
 * keyboard's search key calls relateOrg, which fills the adapter. A non-empty query also opens the
 * list inside scrollView. Tapping a row stores it in mTOrg, and submit sends that choice with the
 * typed real name to the register endpoint. mTOrg is the shared state: item clicks set it, every
 * successful search response clears it, and check() blocks submission while it is null.
 */
package com.talnemex.zhengcaijia.user.ui.register.activity;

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
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.dialog.widget.base.BaseDialog;
import com.flyco.roundview.RoundTextView;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.BaseActivity;
import com.talnemex.zhengcaijia.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.TOrg;
import com.talnemex.zhengcaijia.user.ui.register.adapter.OrgSingleSelectAdapter;
import com.talnemex.zhengcaijia.user.utils.DisplayUtil;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.talnemex.zhengcaijia.user.utils.ThreadUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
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
 * 其他关联类型
 */

public class RelateOtherActivity extends BaseActivity {

    @BindView(R.id.real_name)
    EditText real_name;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.org_tv)
    EditText org_tv;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.scrollView)
    ScrollView scrollView;


    /**
     * These four values come from the intent and may be null if an extra is absent; register
     * passes them on unchanged.
     */
    private String phone;
    private String account;
    private String password;
    private String smsCode;

    private OrgSingleSelectAdapter mAdapter;

    private RelateDg mRelateDg;

    /**
     * The chosen organisation. Null means none is chosen, so a later search that succeeds drops
     * any earlier choice.
     */
    private TOrg mTOrg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("phone");
            account = intent.getStringExtra("account");
            password = intent.getStringExtra("password");
            smsCode = intent.getStringExtra("smsCode");
        }

        setContentView(R.layout.relate_other_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        APP.getInstance().addActivityStep(this);
        initUI();
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText("关联单位");
        mAdapter = new OrgSingleSelectAdapter(getBaseContext());
        // The search key hides the keyboard and searches at once with the trimmed text. Returning
        // false lets the default action handling still run.
        org_tv.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                LecoUtil.hideInput(getBaseContext(), org_tv);
                relateOrg(org_tv.getText().toString().trim());
            }
            return false;
        });
        org_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is captured now and compared again when the queued callback runs. The
                // search only happens if the field still holds it, so when "ab" becomes "abc"
                // before the "ab" callback fires, that callback does nothing.
                final String text = s.toString().trim();
                if (mTOrg != null) {
                    // This skips a search when the field holds exactly the selected organisation's
                    // name, which happens when an item click writes that name into org_tv.
                    if (!mTOrg.getOrgName().equals(s.toString())) {
                        ThreadUtil.runInUIThread(() -> { if (text.equals(org_tv.getText().toString().trim())) relateOrg(text); }, 1000);
                    }
                } else {
                    ThreadUtil.runInUIThread(() -> { if (text.equals(org_tv.getText().toString().trim())) relateOrg(text); }, 1000);
                }
            }
        });
        // Loads the unfiltered list up front. With an empty name, relateOrg fills the adapter but
        // does not open the list.
        relateOrg("");

    }

    /**
     * Outside touches cannot cancel the dialog. Any dismissal runs finishStep through the dismiss
     * listener.
     */
    private void showDg() {
        mRelateDg = new RelateDg(this);
        mRelateDg.setCanceledOnTouchOutside(false);
        mRelateDg.show();
        mRelateDg.setOnDismissListener(dialog -> APP.getInstance().finishStep());
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.org_tv)
    void orgs() {
        // Tapping the field opens the list only when it is hidden and has rows; otherwise it hides
        // it, so repeated taps toggle.
        if (scrollView.getVisibility() == View.GONE && mAdapter.getItemCount() > 0) {
            showRelateList();
        } else {
            scrollView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        // While the result list is shown, back only hides it, and a second press leaves the
        // screen.
        if(scrollView.getVisibility() != View.GONE){
            scrollView.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.submit)
    void submit() {
        // check() runs first and guarantees mTOrg is non-null, which register dereferences without
        // its own test.
        if (check()) {
            if (LecoUtil.isNetworkAvailable(getBaseContext())) {
                register(phone, real_name.getText().toString(), account, password, smsCode, mTOrg);
            } else {
                LecoUtil.showToast(getBaseContext(), "请检查网络配置");
            }
        }
    }


    private boolean check() {

        if (mTOrg == null) {
            LecoUtil.showToast(getBaseContext(), "请选择关联单位");
            return false;
        }

        // An empty name fails, but the name is not trimmed, so text made only of spaces passes.
        if (TextUtils.isEmpty(real_name.getText().toString())) {
            LecoUtil.showToast(getBaseContext(), "请填写真实姓名");
            return false;
        }
        return true;
    }

    private void showRelateList() {
        scrollView.setVisibility(View.VISIBLE);
        if (mAdapter.getItemCount() > 0) {
            // Vertical scrolling is turned off in the list so the surrounding ScrollView does the
            // scrolling.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mLayoutManager;
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setFocusable(false);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            DividerItemDecoration divider = new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL, DisplayUtil.dp2px(getBaseContext(), 1), R.color.item_decoration);
            // The adapter is null only before the first showing, so the divider is added once
            // rather than stacking on every call.
            if (mRecyclerView.getAdapter() == null) {
                mRecyclerView.addItemDecoration(divider);
            }
            // 这里对adapter进行操作
            mRecyclerView.setAdapter(mAdapter);

            // mTOrg must be set before setText, because setText fires afterTextChanged, which then
            // sees the matching name and skips a new search.
            mAdapter.setItemClickListener((view, position) -> {
                mAdapter.setCurrentSelect(position);
                mTOrg = mAdapter.getItemData(position);
                org_tv.setText(mAdapter.getItemData(position).getOrgName());
                scrollView.setVisibility(View.GONE);
                LecoUtil.hideInput(getBaseContext(), org_tv);
            });
        }
    }

    private void relateOrg(String name) {

        // The query always sends an empty phone and asks for at most 10 organisations whose name
        // matches the given text.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", "");
        map.put("name", name + "");
        map.put("limit", 10);

        mSubscription = Network.getApiService().relateOrg(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LecoUtil.showToast(getBaseContext(), "网络异常,请重试");
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // A 200 response resets the adapter, the selection index (-1) and mTOrg
                        // before anything is parsed, so even an empty result leaves no choice.
                        if (response.code() == 200) {
                            mAdapter.clearItems();
                            mAdapter.setCurrentSelect(-1);
                            mTOrg = null;
                            if (response.body() != null) {
                                JSONArray jsonArray = null;
                                try {
                                    // The body is turned back into JSON text and parsed into a
                                    // List<TOrg>. A body that is not a JSON array throws
                                    // JSONException, and the list is then hidden.
                                    jsonArray = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                    List<TOrg> orgs = GsonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<TOrg>>() {
                                    }.getType());
                                    if (orgs.size() > 0) {
                                        mAdapter.addItems(orgs);
                                    } else {
                                        LecoUtil.showToast(getBaseContext(), "无关联单位数据");
                                        scrollView.setVisibility(View.GONE);
                                    }
                                    MLog.e("org   ====== " + orgs.size());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    scrollView.setVisibility(View.GONE);
                                }
                            }

                            // Only searches with non-empty text open the list automatically; the
                            // empty startup search keeps it hidden.
                            if (!TextUtils.isEmpty(name))
                                if (mAdapter.getItemCount() > 0) {
                                    showRelateList();
                                }

                        } else {
                            // Non-200 responses only hide the list and keep the previous rows and
                            // mTOrg as they were.
                            scrollView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * The request is built as a JSON object. A JSONException is only logged, so the body is sent
     * with whatever keys were already put.
     */
    private void register(String phone, String name, String userName, String password, String code, TOrg mTOrg) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("name", name);
            jsonObject.put("account", userName);
            // The password is sent as its lower-cased MD5 digest, not as plain text.
            jsonObject.put("password", LecoUtil.md5(password).toLowerCase());
            jsonObject.put("smsCode", code);
            jsonObject.put("orgClassNo", mTOrg.getOrgClassNo());
            jsonObject.put("orgId", mTOrg.getOrgId());
            jsonObject.put("orgName", mTOrg.getOrgName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // This uses the second API service with a raw JSON RequestBody instead of the Gson-backed
        // service that relateOrg uses.
        mSubscription = Network.getApiServiceNoGson().register(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MLog.e("register  onError");
                        LecoUtil.showToast(getBaseContext(), "注册失败");
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // A 200 response logs the "register" analytics event and shows the success
                        // dialog.
                        if (response.code() == 200) {
                            MobclickAgent.onEvent(getBaseContext(), "register");
                            showDg();
                        } else if (response.code() == 400) {
                            // For a 400 response the error body is read as JSON and its "msg"
                            // shown. If "msg" is missing or the body is not valid JSON, no toast
                            // appears.
                            try {
                                String error = response.errorBody().string();
                                JSONObject object = new JSONObject(error);
                                if (object.has("msg")) {
                                    LecoUtil.showToast(getBaseContext(), object.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any other status code gets the generic failure toast.
                            LecoUtil.showToast(getBaseContext(), "注册失败");
                        }
                    }
                });
    }

    /**
     * The success dialog, as an inner class so that it can reach RelateOtherActivity.this for a
     * context when inflating.
     */
    class RelateDg extends BaseDialog<RelateDg> {
        @BindView(R.id.submit)
        RoundTextView mSubmit;

        public RelateDg(Context context) {
            super(context);
        }

        @Override
        public void setUiBeforShow() {
            // The button dismisses the dialog and then calls finishStep, and the dismiss listener
            // set in showDg also reacts to that dismissal.
            mSubmit.setOnClickListener(v -> {
                dismiss();
                APP.getInstance().finishStep();
            });
        }

        @Override
        public View onCreateView() {
            // The dialog's width is set to a 0.7 scale.
            widthScale(0.7f);
            View inflate = View.inflate(RelateOtherActivity.this.getBaseContext(), R.layout.relate_dg_layout, null);
            // Binding here fills mSubmit, which setUiBeforShow dereferences.
            ButterKnife.bind(this, inflate);
            return inflate;
        }
    }

}
