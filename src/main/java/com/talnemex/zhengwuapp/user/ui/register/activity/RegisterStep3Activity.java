/*
 * Collects an account name and password for registration, checks with the server whether the
 * account is free as it is edited, then looks up organizations linked to the phone to choose the
 * next screen. The phone and SMS code from step 2 arrive as extras, and the account field starts
 * with the phone. Every edit calls verifying(), which clears mCanUse and sets it from the reply
 * for the text still in the field; check() reads mCanUse when next is tapped. relateOrg() then
 * routes by the number of organizations returned and passes the phone, code, account and password
 * along.
 */
package com.talnemex.zhengwuapp.user.ui.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.BaseActivity;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.model.TOrg;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 输入账号密码页面
 *
 */

public class RegisterStep3Activity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.account)
    EditText mAccount;
    @BindView(R.id.account_tip)
    TextView account_tip;
    @BindView(R.id.pwd)
    EditText mPwd;

    /**
     * Starts true, so check() passes on availability until a response says otherwise. It is false
     * while a request is pending, and a failed request for the current text sets it back to true.
     */
    private boolean mCanUse = true;
    private String phone, smsCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras must be read before initUI(), which copies phone into the account field.
        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("phone");
            smsCode = intent.getStringExtra("smsCode");
        }
        setContentView(R.layout.register_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        APP.getInstance().addActivityStep(this);
        initUI();
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);
        mTitle.setText("账号密码");
        // The prefill happens before the watcher is added, so it sends no request; the explicit
        // call below covers it instead.
        mAccount.setText(phone);
        // Places the cursor after the prefilled text.
        mAccount.setSelection(mAccount.getText().length());
        mAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends one availability request per edit. Each request replaces mSubscription,
                // and mCanUse follows the response for the text currently in the field.
                verifying(s.toString().trim());
            }
        });
        // An empty prefill, such as one from a missing phone extra, sends no request and leaves
        // mCanUse true.
        if (!TextUtils.isEmpty(mAccount.getText().toString().trim())) {
            verifying(mAccount.getText().toString().trim());
        }
    }

    /**
     * Checks account, then password, then availability, and shows the toast for the first one that
     * fails. Trimmed text is checked here, as it is what is sent.
     */
    private boolean check() {
        boolean z = false;
        if (TextUtils.isEmpty(mAccount.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入账号");
        } else if (TextUtils.isEmpty(mPwd.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入密码");
        } else if (!mCanUse) {
            LecoUtil.showToast(getBaseContext(), "账号不可用");
        } else {
            z = true;
        }
        return z;
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.next_step)
    void next() {
        if (check()) {
            // The organization lookup uses the phone from step 2 with an empty name, not the
            // entered account.
            relateOrg(this.phone, "");
        }
    }

    private void verifying(String account) {

        // The trimmed text this request was sent for; replies are compared with it so stale ones
        // can be dropped.
        final String requested = account;
        mCanUse = false;
        Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        mSubscription = Network.getApiServiceNoGson().verifying(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (requested.equals(mAccount.getText().toString().trim())) {
                            mCanUse = true;
                        }
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        // Example: typing "ab" then "abc" sends two requests. If the reply for
                        // "ab" arrives while the field holds "abc", it is dropped, and mCanUse
                        // stays false until the "abc" reply arrives.
                        if (!requested.equals(mAccount.getText().toString().trim())) {
                            return;
                        }
                        // A non-200 status or a null body counts as available, and the tip keeps
                        // its current visibility.
                        if (resultJson.code() != 200 || resultJson.body() == null) {
                            mCanUse = true;
                        }
                        if (resultJson.code() == 200 && resultJson.body() != null) {
                            // Only a body whose string form is "true", in any letter case, marks
                            // the account as free; any other body shows the tip and a toast.
                            mCanUse = Boolean.parseBoolean(resultJson.body().toString());
                            if (mCanUse) {
                                account_tip.setVisibility(View.GONE);
                            } else {
                                account_tip.setVisibility(View.VISIBLE);
                                LecoUtil.showToast(getBaseContext(), "账号已被使用");
                            }
                        }
                    }
                });

    }

    private void relateOrg(String phone, String name) {

        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("name", name);
        // At most 10 results are requested; how many come back decides which of three screens
        // opens next.
        map.put("limit", 10);
        mSubscription = Network.getApiService().relateOrg(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {

                    @Override
                    public void onCompleted() {

                    }

                    // A failure shows a message and the screen stays open.
                    @Override
                    public void onError(Throwable e) {
                        LecoUtil.showToast(getBaseContext(), "网络异常,请重试");
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        // A non-200 status or a null body leaves the user on this screen with no
                        // message.
                        if (resultJson.code() == 200 && resultJson.body() != null) {
                            try {
                                // Gson turns the body back into JSON, which must parse as a JSON
                                // array. Otherwise the JSONException is caught, its trace printed,
                                // and no screen opens.
                                JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(resultJson.body()));
                                List<TOrg> tOrgs = GsonUtil.getGson().fromJson(
                                        jsonArray.toString(), new TypeToken<List<TOrg>>() {
                                        }.getType());
                                MLog.e("org   ====== " + tOrgs.size());
                                // More than one organization opens RelateActivity with the whole
                                // list, exactly one opens Relate2Activity with that entry, and
                                // none opens RelateOtherActivity without an org extra.
                                if (tOrgs.size() > 1) {
                                    Intent intent = new Intent(RegisterStep3Activity.this.getBaseContext(), RelateActivity.class);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("smsCode", smsCode);
                                    // Account and password are read from the fields when the reply
                                    // arrives, trimmed as in check().
                                    intent.putExtra("account", mAccount.getText().toString().trim());
                                    intent.putExtra("password", mPwd.getText().toString().trim());
                                    intent.putExtra("org", (Serializable) tOrgs);
                                    startActivity(intent);
                                } else if (tOrgs.size() == 1) {
                                    Intent intent = new Intent(RegisterStep3Activity.this.getBaseContext(), Relate2Activity.class);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("smsCode", smsCode);
                                    intent.putExtra("account", mAccount.getText().toString().trim());
                                    intent.putExtra("password", mPwd.getText().toString().trim());
                                    intent.putExtra("org", tOrgs.get(0));
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(RegisterStep3Activity.this.getBaseContext(), RelateOtherActivity.class);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("smsCode", smsCode);
                                    intent.putExtra("account", mAccount.getText().toString().trim());
                                    intent.putExtra("password", mPwd.getText().toString().trim());
                                    startActivity(intent);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }
}
