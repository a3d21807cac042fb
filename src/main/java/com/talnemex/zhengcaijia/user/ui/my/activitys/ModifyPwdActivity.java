/*
 * Changes the account password. check() requires old, new and confirmation fields that are
 * non-empty after trimming, with new equal to confirmation. modifyPwd then posts the account phone
 * read from ACache, along with lowercased MD5 hashes of the new and old passwords, using the
 * session token. Each response code maps to its own toast. On 200 the new password is written to
 * ACache under "password" and the screen closes. On 401/403 only a token refresh is requested.
 */
package com.talnemex.zhengcaijia.user.ui.my.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengcaijia.user.common.UserCache;
import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.ACache;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModifyPwdActivity extends UserInfoBasedActvity {
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.oldpwd)
    EditText mOldpwd;
    @BindView(R.id.new_pwd)
    EditText mNewpwd;
    @BindView(R.id.re_pwd)
    EditText mRepwd;
    @BindView(R.id.name)
    TextView mName;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.modify_pwd_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText("修改密码");
        // Shows the organisation name of the cached user, so UserCache.mUser must already be
        // loaded when this screen opens.
        mName.setText(UserCache.mUser.getOrg_name());
    }

    /**
     * Both the back arrow and the cancel button just close the screen.
     */
    @OnClick({R.id.back, R.id.cancle})
    void back() {
        finish();
    }

    @OnClick(R.id.submit)
    void submit() {
        if (check()) {
            if (LecoUtil.isNetworkAvailable(getBaseContext())) {
                // The account sent to the server is the "phone" value stored in ACache, read at
                // submit time rather than taken from UserCache.
                String phone = ACache.get(getBaseContext()).getAsString("phone");
                if (mUserCache.isLogined()) {
                    // Trimmed passwords are sent. If the user is not logged in, nothing happens
                    // and no message is shown.
                    modifyPwd(phone, mUserCache.getUserSession(), mNewpwd.getText().toString().trim(), mOldpwd.getText().toString().trim());
                }
            } else {
                LecoUtil.showToast(getBaseContext(), "请检查网络设置");
            }
        }
    }

    private boolean check() {
        // Only the first empty field is reported, in the order old, new, confirmation.
        if (TextUtils.isEmpty(mOldpwd.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入原始密码");
            return false;
        } else if (TextUtils.isEmpty(mNewpwd.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入新密码");
            return false;
        } else if (TextUtils.isEmpty(mRepwd.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入确认密码");
            return false;
        }
        // The match uses trimmed text, so "abc " and "abc" count as equal.
        if (!mNewpwd.getText().toString().trim().equals(mRepwd.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "两次输入的密码不一致");
            return false;
        }

        return true;
    }

    private void modifyPwd(String phone, String mAccessToken, String newPwd, String oldPwd) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("account", phone);
            // Only MD5 hashes of the passwords go into the body, each lowercased before sending.
            jsonObject.put("new_password", LecoUtil.md5(newPwd).toLowerCase());
            jsonObject.put("old_password", LecoUtil.md5(oldPwd).toLowerCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        mSubscription = Network.getApiServiceNoGson().modifyPwd(mAccessToken, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network-level failures dismiss the dialog and show the generic failure
                        // toast.
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        LecoUtil.showToast(getBaseContext(), "修改密码失败");
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        // Each HTTP status gets its own handling: 400 means a wrong old password,
                        // 404 and 500 get their own toasts, and any other unlisted code gets the
                        // generic failure toast.
                        switch (response.code()) {
                            case 404:
                                LecoUtil.showToast(getBaseContext(), "Not Found");
                                break;
                            case 200:
                                LecoUtil.showToast(getBaseContext(), "修改密码成功");
                                // The trimmed new password is stored in ACache under "password",
                                // replacing the earlier value.
                                ACache.get(getBaseContext()).put("password", newPwd);
                               finish();
                                break;
                            // 401 and 403 show no toast. The dialog is already closed, and the
                            // password is not resubmitted after the refresh.
                            case 401:
                            case 403:
                                if ((null != mUserCache)) {
                                    mUserCache.refreshToken(mUserCache.getmRefreshToken());
                                }
                                break;
                            case 400:
                                LecoUtil.showToast(getBaseContext(), "旧密码不正确");
                                break;
                            case 500:
                                LecoUtil.showToast(getBaseContext(), "系统错误");
                                break;
                            default:
                                LecoUtil.showToast(getBaseContext(), "修改密码失败");
                                break;
                        }
                    }
                });
    }

    /**
     * This screen has no reaction to user-info updates.
     */
    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {

    }
}
