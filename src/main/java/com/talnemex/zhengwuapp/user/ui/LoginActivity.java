/*
 * Login screen that takes an account and password, fills both fields from values saved in ACache,
 * and checks them before signing in through the shared UserCache. submit() runs check() and a
 * network test, then login() saves the trimmed values, shows a progress dialog and calls
 * mUserCache.login. On success it starts Baidu push work, returns RESULT_OK and finishes; on
 * failure it shows the returned message. onBackPressed dismisses the progress dialog while it is
 * showing.
 */
package com.talnemex.zhengwuapp.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.android.pushservice.PushManager;
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.util.ACache;
import com.talnemex.zhengwuapp.user.ui.register.activity.RegisterStep1Activity;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;
import com.talnemex.zhengwuapp.user.utils.Utils;

public class LoginActivity extends UserInfoBasedActvity {

    @BindView(R.id.back) ImageView mBack;
    @BindView(R.id.user) EditText mUser;
    @BindView(R.id.pwd) EditText mPwd;

    /**
     * Created on the first login() call and reused after that, so it stays null until the user
     * first submits.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set here because login() calls mUserCache.login.
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.login_layout);

        mUnbinder = ButterKnife.bind(this);

        APP.getInstance().addActivity(this);

        initUI();
    }

    @Override
    public void onUserInfoUpdated(boolean success, int type) {
        if (success) {
            finish();
        }
    }

    private void initUI() {
        StatusBarUtil.setTransparentForImageView(this, mBack);

        // Reads the values stored by login(), so the fields show the last attempted account and
        // password even if that attempt failed; a missing or empty value leaves the field as laid
        // out.
        String user = ACache.get(getBaseContext()).getAsString("phone");
        String pwd = ACache.get(getBaseContext()).getAsString("password");
        if (!TextUtils.isEmpty(user)) {
            mUser.setText(user);
        }
        if (!TextUtils.isEmpty(pwd)) {
            mPwd.setText(pwd);
        }
    }

    @Override
    public void onBackPressed() {
        // While a login is in progress, back closes the dialog and calls unsubscribe() but keeps
        // the screen open.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            unsubscribe();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.login)
    void submit() {
        // check() has already shown its own toast when it returns false, so nothing more is shown
        // here.
        if (check()) {
            if (LecoUtil.isNetworkAvailable(getBaseContext())) {
                login(mUser.getText().toString().trim(), mPwd.getText().toString().trim());
            } else {
                LecoUtil.showToast(getBaseContext(), "请检查网络配置");
            }
        }
    }

    @OnClick(R.id.register)
    void register() {
        Intent intent = new Intent(getBaseContext(), RegisterStep1Activity.class);
        startActivity(intent);
    }

    private boolean check() {
        boolean result = false;
        // The account is checked first, so only one toast appears, e.g. when both fields are blank
        // only the account prompt is shown.
        if (TextUtils.isEmpty(mUser.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入用户名");
        } else if (TextUtils.isEmpty(mPwd.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入密码");
        } else {
            result = true;
        }
        return result;
    }

    private void login(String account, String password) {
        // These are saved before the result is known.
        ACache.get(getBaseContext()).put("phone", account);
        ACache.get(getBaseContext()).put("password", password);

        if (alertDialog == null) alertDialog = new AlertDialog.Builder(this).create();
        // The layout is set after show(), and hint_content is then found inside progress_layout.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        ((TextView) alertDialog.findViewById(R.id.hint_content)).setText("登录中...");

        // The callback dismisses the dialog in both branches; on success it starts push work with
        // the manifest meta value "api_key" before finishing.
        mUserCache.login(account, password, (msg, success, type) -> {
            if (success) {
                PushManager.startWork(LoginActivity.this, 0, Utils.getMetaValue(LoginActivity.this, "api_key"));

                setResult(RESULT_OK);
                finish();
            } else {
                // Concatenating with "" turns a null msg into the text "null" rather than
                // throwing.
                LecoUtil.showToast(getBaseContext(), ""+msg);
            }
            alertDialog.dismiss();
        });
    }

}
