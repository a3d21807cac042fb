/*
 * Third registration step, where the user picks an account name and password and the app then
 * decides which organisation-linking screen comes next. The phone and SMS code arrive as intent
 * extras, and the phone pre-fills the account field. Every edit of the account sends an
 * availability request through verifying, which updates mCanUse and the warning label. Tapping
 * next runs check and then relateOrg with the phone. The number of organisations returned picks
 * one of three follow-up screens, and each one receives the phone, SMS code, trimmed account and
 * password.
 */
package com.talnemex.zhengcaijia.user.ui.register.activity;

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
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.BaseActivity;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.TOrg;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Response;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 第三步,注册,创建账号和密码
 */

public class RegisterStep3Activity extends BaseActivity {

    /**
     * Taken from the launching intent and only forwarded to the next screen, never shown or edited
     * here.
     */
    private String smsCode;
    private String phone;

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.account_tip)
    TextView account_tip;
    @BindView(R.id.account)
    EditText mAccount;
    @BindView(R.id.pwd)
    EditText mPwd;

    /**
     * Starts true, so check passes when no availability answer has arrived yet or the request
     * failed. Only a 200 response with a body changes it.
     */
    private boolean mCanUse = true;
    /**
     * Kept apart from the inherited mSubscription so that each new availability request can cancel
     * the one still in flight.
     */
    private Subscription mVerifySubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout is set. If one is missing, the field stays null and
        // initUI shows an empty account.
        Intent intent = getIntent();
        if (intent!=null){
            phone = intent.getStringExtra("phone");
            smsCode = intent.getStringExtra("smsCode");
        }
        setContentView(R.layout.register_layout);
        // The binder is stored in the inherited mUnbinder field, and the activity is added to both
        // APP lists, as the relate screens also do.
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        APP.getInstance().addActivityStep(this);
        initUI();
    }

    private void initUI() {
        StatusBarUtil.setColor(this,getResources().getColor(R.color.theme_bg2),0);
        mTitle.setText("账号密码");
        // The phone number is the default account, with the cursor moved to its end so typing
        // appends to it.
        mAccount.setText(phone);
        mAccount.setSelection(mAccount.getText().length());

        // The watcher is attached after the pre-fill, so setText does not fire it, and the
        // pre-filled value is checked separately below.
        mAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends a request with the trimmed text. Deleting everything sends an
                // empty account.
                verifying(s.toString().trim());
            }
        });
        // Only a non-empty pre-fill is checked. With no phone extra, no request is made until the
        // user types.
        if (!TextUtils.isEmpty(mAccount.getText().toString().trim())){
            verifying(mAccount.getText().toString().trim());
        }
    }

    /**
     * The rules are tested in order: account present, password present, account available. The
     * first failure shows its toast and returns false. A password of only spaces counts as empty,
     * but the untrimmed text is not what gets sent later, because relateOrg's handler trims it.
     */
    private boolean check(){
        if (TextUtils.isEmpty(mAccount.getText().toString().trim())){
            LecoUtil.showToast(getBaseContext(),"请输入账号");
            return false;
        }
        if (TextUtils.isEmpty(mPwd.getText().toString().trim())){
            LecoUtil.showToast(getBaseContext(),"请输入密码");
            return false;
        }
        // mCanUse holds the last answer received, so a result for an earlier text may still be in
        // force while a newer request is pending.
        if (!mCanUse){
            LecoUtil.showToast(getBaseContext(),"账号不可用");
            return false;
        }
        return true;
    }

    @OnClick(R.id.back)
    void back(){
        finish();
    }
    @OnClick(R.id.next)
    void next(){
        if (check()){
            // The organisation lookup uses the phone from the intent, not the typed account, with
            // an empty name.
            relateOrg(phone,"");
        }
    }

    /**
     * 验证账号是否可用
     * @param account
     */
    private void verifying(String account){
        Map<String,Object> map = new HashMap<>();
        map.put("account",account);
        // Cancelling the earlier request keeps a late answer for old text from overwriting mCanUse
        // for the current text.
        if (mVerifySubscription != null) {
            mVerifySubscription.unsubscribe();
        }
         mSubscription  = mVerifySubscription = Network.getApiServiceNoGson()
                .verifying(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }
                    // Errors are ignored, so mCanUse and the tip keep their previous state.
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onNext(Response<Object> response) {
                        if(response.code() == 200){
                            if (response.body()!=null){
                                // Boolean.parseBoolean gives true only for the text "true",
                                // ignoring case. A body that prints as "false" or anything else
                                // sets mCanUse false and shows the tip and a toast.
                                mCanUse = Boolean.parseBoolean(response.body().toString());
                                if (mCanUse){
                                    account_tip.setVisibility(View.GONE);
                                }else {
                                    account_tip.setVisibility(View.VISIBLE);
                                    LecoUtil.showToast(getBaseContext(),"账号已被使用");
                                }
                            }
                        }
                    }
                });
    }

    private void relateOrg(String phone , String name){
        Map<String,Object> map = new HashMap<>();
        map.put("phone",phone);
        map.put("name",name);
        // The phone, name and limit are sent as the query map. The limit value is passed through
        // unchanged.
        map.put("limit",10);
        mSubscription= Network.getApiService()
                .relateOrg(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        // A failed lookup only shows a retry toast and leaves the user on this
                        // screen.
                        LecoUtil.showToast(getBaseContext(),"网络异常,请重试");
                    }
                    @Override
                    public void onNext(Response<Object> response) {
                        if(response.code() == 200){
                            if (response.body()!=null){
                                try {
                                    // The body is written back to JSON and read as a JSONArray. If
                                    // it is not an array, a JSONException is printed and no screen
                                    // is opened.
                                    JSONArray jsonArray = new JSONArray(GsonUtil.getGson().toJson(response.body()));
                                    // The array text is parsed into a list of TOrg through a
                                    // TypeToken, since a plain List.class would lose the element
                                    // type.
                                    List<TOrg> org = GsonUtil.getGson().fromJson(jsonArray.toString(),new TypeToken<List<TOrg>>(){}.getType());
                                    MLog.e("org   ====== "+ org.size());
                                    // The list size picks the next screen. For example, 3
                                    // organisations open RelateActivity with the whole list, 1
                                    // opens Relate2Activity with that one entry, and 0 opens
                                    // RelateOtherActivity with no organisation.
                                    if (org.size()>1){
                                        // 去关联1页面
                                        Intent intent = new Intent(getBaseContext(),RelateActivity.class);
                                        intent.putExtra("phone",phone);
                                        intent.putExtra("smsCode",smsCode);
                                        intent.putExtra("account",mAccount.getText().toString().trim());
                                        intent.putExtra("password",mPwd.getText().toString().trim());
                                        // The receiver reads this back with getSerializableExtra
                                        // and casts it to List<TOrg>.
                                        intent.putExtra("org", (Serializable) org);
                                        startActivity(intent);

                                    }else if (org.size()==1){
                                        // 去关联2页面
                                        Intent intent = new Intent(getBaseContext(),Relate2Activity.class);
                                        intent.putExtra("phone",phone);
                                        intent.putExtra("smsCode",smsCode);
                                        intent.putExtra("account",mAccount.getText().toString().trim());
                                        intent.putExtra("password",mPwd.getText().toString().trim());
                                        // Only the single element is passed, and Relate2Activity
                                        // casts the extra to TOrg.
                                        intent.putExtra("org", (Serializable) org.get(0));
                                        startActivity(intent);
                                    }else {
                                        // 关联其他
                                        Intent intent = new Intent(getBaseContext(),RelateOtherActivity.class);
                                        // No organisation extra is added in this branch.
                                        intent.putExtra("phone",phone);
                                        intent.putExtra("smsCode",smsCode);
                                        intent.putExtra("account",mAccount.getText().toString().trim());
                                        intent.putExtra("password",mPwd.getText().toString().trim());
                                        startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }



}
