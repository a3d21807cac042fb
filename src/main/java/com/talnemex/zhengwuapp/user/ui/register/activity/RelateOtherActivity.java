/*
 * Lets a user who is part-way through registration pick a related unit from search results, enter
 * a real name, and submit the registration. onCreate reads the registration values from intent
 * extras. Typing in org_tv triggers a delayed relateOrg search whose results fill mAdapter.
 * Tapping a result sets mTOrg, which check() requires before register() posts the JSON body. A
 * successful registration shows RelateDg, and closing it calls APP.getInstance().finishStep(). The
 * result list sits inside scrollView, which orgs(), onBackPressed() and the search callbacks show
 * and hide.
 */
package com.talnemex.zhengwuapp.user.ui.register.activity;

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
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.BaseActivity;
import com.talnemex.zhengwuapp.user.common.diver.DividerItemDecoration;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.model.TOrg;
import com.talnemex.zhengwuapp.user.ui.register.adapter.OrgSingleSelectAdapter;
import com.talnemex.zhengwuapp.user.utils.DisplayUtil;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;
import com.talnemex.zhengwuapp.user.utils.ThreadUtil;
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
 * 选择关联单位
 */

public class RelateOtherActivity extends BaseActivity {

    private RelateDg mRelateDg;

    @BindView(R.id.scrollView)
    ScrollView              scrollView;
    @BindView(R.id.org_tv)
    EditText                org_tv;
    @BindView(R.id.real_name)
    EditText                real_name;
    @BindView(R.id.recyclerview)
    RecyclerView            mRecyclerView;
    @BindView(R.id.title)
    TextView                mTitle;
    private OrgSingleSelectAdapter mAdapter;
    /**
     * Holds the chosen result. It stays null until a list item is tapped, and every 200 search
     * response resets it to null, so check() blocks submission after any new search.
     */
    TOrg mTOrg;

    /**
     * These four values come from the launching intent. Each stays null if its extra is absent,
     * and all are passed unchanged to register().
     */
    private String phone;
    private String account;
    private String password;
    private String smsCode;

    /**
     * Makes sure the divider decoration is added only once across repeated showRelateList calls.
     */
    private boolean mDecorationAdded;
    /**
     * Stores the name string of the most recent relateOrg call, so responses to earlier calls can
     * be recognised and ignored.
     */
    private String mLatestOrgQuery;

    /**
     * Confirmation dialog shown after a successful registration. Its submit button is filled in
     * through the generated view binding.
     */
    class RelateDg extends BaseDialog<RelateDg> {

        @BindView(R.id.submit)
        RoundTextView mSubmit;

        public RelateDg(Context context) {
            super(context);
        }

        @Override
        public void setUiBeforShow() {
            // Tapping submit dismisses the dialog and calls finishStep directly. The dismiss
            // listener set in showDg also calls finishStep when the dialog closes.
            mSubmit.setOnClickListener(
                    view -> {
                        dismiss();
                        APP.getInstance().finishStep();
                    });
        }

        @Override
        public View onCreateView() {
            widthScale(0.7f);
            View inflate = View.inflate(getBaseContext(), R.layout.relate_dg_layout, null);
            // mSubmit is non-null only after this bind, so setUiBeforShow depends on onCreateView
            // having run first.
            ButterKnife.bind(this, inflate);
            return inflate;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent != null){
             phone = intent.getStringExtra("phone");
              account = intent.getStringExtra("account");
              password = intent.getStringExtra("password");
             smsCode = intent.getStringExtra("smsCode");
        }

        setContentView(R.layout.relate_other_layout);
        mUnbinder = ButterKnife.bind(this);

        APP.getInstance().addActivity(this);
        APP.getInstance().addActivityStep(this);

        this.initUI();
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);
        mTitle.setText("关联单位");
        mAdapter = new OrgSingleSelectAdapter(getBaseContext());

        // The keyboard's search action hides the keyboard and searches the trimmed text at once,
        // without the delay. Returning false leaves the default editor-action handling in place.
        org_tv.setOnEditorActionListener(
                (v, actionId, event) -> {

                    if (actionId == EditorInfo.IME_ACTION_SEARCH){
                        LecoUtil.hideInput(getBaseContext(),org_tv);
                        relateOrg(org_tv.getText().toString().trim());
                    }

                    return false;
                }
        );

        org_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each edit schedules a search after a delay of 1000. The scheduled search runs only
            // if the field's trimmed text still equals the text captured now. For example, typing
            // "a" and then "ab" quickly means the "a" run sees "ab", so only the search for "ab"
            // is sent.
            @Override
            public void afterTextChanged(Editable s) {
                final String text = s.toString().trim();
                // No search is scheduled when the field exactly matches the chosen result's name.
                // This is what stops the setText in the item click listener from re-querying and
                // clearing mTOrg. Note that this comparison uses the untrimmed text.
                if (mTOrg != null) {
                    if (!mTOrg.getOrgName().equals(s.toString())) {
                        ThreadUtil.runInUIThread(() -> { if (text.equals(org_tv.getText().toString().trim())) relateOrg(text); }, 1000);
                    }
                } else {
                    ThreadUtil.runInUIThread(() -> { if (text.equals(org_tv.getText().toString().trim())) relateOrg(text); }, 1000);
                }
            }
        });
        // Fetches an initial result set with an empty name.
        relateOrg("");
    }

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
    @OnClick(R.id.orgs)
    void orgs(){
        // Acts as a toggle. The list opens only when it is hidden and at least one result exists;
        // in every other case the tap hides it.
        if (scrollView.getVisibility() == View.GONE && mAdapter.getItemCount() > 0) {
            showRelateList();
        } else {
            scrollView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {

        // Back closes an open result list first, and leaves the screen only when the list is
        // already hidden.
        if (scrollView.getVisibility() != View.GONE){
            scrollView.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.submit)
    void submit(){

        // Submission needs a selected result, a non-empty real name and an available network. The
        // real name is sent untrimmed.
        if (check()) {
            if (LecoUtil.isNetworkAvailable(getBaseContext())) {
                register(phone, real_name.getText().toString(), account, password, smsCode, mTOrg);
            } else {
                LecoUtil.showToast(getBaseContext(), "请检查网络配置");
            }
        }
    }

    /**
     * Returns true only when mTOrg is set and real_name is non-empty, and shows a toast for the
     * first rule that fails. A name made only of spaces passes.
     */
    private boolean check() {

        boolean isCheck = false;
        if (mTOrg == null){
            LecoUtil.showToast(getBaseContext(),"请选择关联单位");
        }else if (TextUtils.isEmpty(real_name.getText().toString())){
            LecoUtil.showToast(getBaseContext(),"请填写真实姓名");
        }else {
            isCheck = true;
        }
        return isCheck;
    }

    //显示单位列表
    private void showRelateList() {
        scrollView.setVisibility(View.VISIBLE);

        if (mAdapter.getItemCount() > 0){
            // Vertical scrolling is disabled on the RecyclerView so the enclosing scrollView does
            // all the scrolling.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setFocusable(false);

            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getBaseContext(), 1, DisplayUtil.dp2px(getBaseContext(), 1), R.color.item_decoration);
            // The layout manager, animator and adapter are reset on every open, but a divider
            // added again would stack on top of the earlier one.
            if (!mDecorationAdded) {
                mRecyclerView.addItemDecoration(itemDecoration);
                mDecorationAdded = true;
            }
            mRecyclerView.setAdapter(mAdapter);

            // A tap marks the row as selected and stores it in mTOrg before calling setText. That
            // way afterTextChanged sees a matching name and schedules no new search. The tap then
            // hides the list and the keyboard.
            mAdapter.setItemClickListener(
                    (View view,int position) -> {
                        mAdapter.setCurrentSelect(position);
                        mTOrg = mAdapter.getItemData(position);
                        org_tv.setText(mAdapter.getItemData(position).getOrgName());
                        scrollView.setVisibility(View.GONE);
                        LecoUtil.hideInput(getBaseContext(),org_tv);
                    }
            );
        }

    }
    /**
     * Searches for up to 10 units matching name, sending phone as an empty string. The request
     * runs on the io scheduler and its callbacks run on the main thread; the subscription
     * overwrites mSubscription.
     */
    final void relateOrg(String name) {
        final Map<String, Object> map = new HashMap<>();
        map.put("phone", "");
        map.put("name", "" + name);
        map.put("limit", 10);
        // Recorded before subscribing, so the response can tell whether a newer search has started
        // since.
        mLatestOrgQuery = name;
        mSubscription = Network.getApiService().relateOrg(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only shows a toast; the current results and selection
                        // stay as they were.
                        LecoUtil.showToast(getBaseContext(), "网络异常,请重试");
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        // Drops stale responses. The check compares references, and each call
                        // stores its own name object in mLatestOrgQuery, so only the latest call's
                        // response passes.
                        if (name != mLatestOrgQuery) {
                            return;
                        }
                        // A 200 response always wipes the current results and selection before
                        // parsing, so a previously chosen unit must be picked again.
                        if (resultJson.code() == 200) {
                            mAdapter.clearItems();
                            mAdapter.setCurrentSelect(-1);
                            mTOrg = null;
                            if (resultJson.body() != null){
                                try {
                                    // The body arrives as a plain Object. It is serialized back to
                                    // JSON with Gson, parsed as a JSONArray, then converted to a
                                    // list of TOrg. A body that is not an array throws
                                    // JSONException, and the catch hides the list.
                                    JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));
                                    List<TOrg> tOrgs = GsonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<TOrg>>() {
                                    }.getType());
                                    // An empty array shows a toast and hides the list, leaving
                                    // mAdapter empty.
                                    if (tOrgs.size() > 0) {
                                        mAdapter.addItems(tOrgs);
                                    } else {
                                        LecoUtil.showToast(getBaseContext(), "无关联单位数据");
                                        scrollView.setVisibility(View.GONE);
                                    }
                                    MLog.e("org   ====== " + tOrgs.size());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    scrollView.setVisibility(View.GONE);
                                }
                            }

                            // The list opens only for a non-empty query that has results. The
                            // initial empty query, for example, fills mAdapter but keeps the list
                            // closed until orgs() opens it.
                            if (!TextUtils.isEmpty(name) && mAdapter.getItemCount() > 0) {
                                showRelateList();
                            }
                        }else {
                            // Any status other than 200 hides the list but keeps the earlier
                            // results and mTOrg.
                            scrollView.setVisibility(View.GONE);
                        }
                    }
                });
    }


    // 注册
    private void register(String phone, String name, String acount, String password, String smsCode, TOrg org) {
        // Requires org to be non-null, which check() ensures before submit calls this. The
        // password is sent as the lowercased result of LecoUtil.md5.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("name", name);
            jsonObject.put("account", acount);
            jsonObject.put("password", LecoUtil.md5(password).toLowerCase());
            jsonObject.put("smsCode", smsCode);

            jsonObject.put("orgClassNo", org.getOrgClassNo());
            jsonObject.put("orgId", org.getOrgId());
            jsonObject.put("orgName", org.getOrgName());

        } catch (JSONException e) {
            // A JSONException is only logged. The request is still sent with whichever fields were
            // put before the failure.
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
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
                    public void onNext(Response<Object> resultJson) {
                        // A 200 logs a "register" analytics event and shows the confirmation
                        // dialog. A 400 shows the msg field from the error body if it has one, and
                        // otherwise shows nothing. Any other status shows a generic failure toast.
                        if (resultJson.code() == 200) {
                            MobclickAgent.onEvent(getBaseContext(),"register");
                            showDg();
                        } else if (resultJson.code() == 400) {
                            try {
                                String errorBody = resultJson.errorBody().string();
                                JSONObject jsonObject = new JSONObject(errorBody);
                                if (jsonObject.has("msg")) {
                                    LecoUtil.showToast(getBaseContext(), jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }else {
                            LecoUtil.showToast(getBaseContext(), "注册失败");
                        }
                    }
                });
    }


}
