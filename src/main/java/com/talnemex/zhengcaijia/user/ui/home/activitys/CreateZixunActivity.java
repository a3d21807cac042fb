/*
 * Lets a logged-in user submit a policy consultation. submit validates both fields, checks the
 * network and the login, then createZixun posts title and content as JSON while a modal progress
 * dialog is shown, and handles the reply on the main thread. A 200 closes the screen; 401 or 403
 * asks mUserCache to refresh the token and keeps the form for another try; any other result only
 * shows a failure toast.
 */
package com.talnemex.zhengcaijia.user.ui.home.activitys;

import android.os.Bundle;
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
import com.talnemex.zhengcaijia.user.utils.LecoUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 政策咨询-我要咨询：填写标题和内容后提交（POST policyconsult），成功后关闭
 */
public class CreateZixunActivity extends UserInfoBasedActvity {
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.title_et)
    EditText mTitleEt;
    @BindView(R.id.content_et)
    EditText mContentEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any other use; submit reads it for the login check and the token.
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.create_zixun_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText("我要咨询");
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.submit)
    void submit() {
        if (!check()) return;
        if (LecoUtil.isNetworkAvailable(getBaseContext())) {
            // When not logged in, nothing is sent and no message is shown.
            if (mUserCache.isLogined()) {
                createZixun(mUserCache.getUserSession(), mTitleEt.getText().toString().trim(), mContentEt.getText().toString().trim());
            }
        } else {
            LecoUtil.showToast(getBaseContext(), "请检查网络配置");
        }
    }

    /**
     * Both fields are trimmed, so whitespace-only input counts as empty; the title is checked
     * first, so only one toast shows at a time.
     */
    private boolean check() {
        if (TextUtils.isEmpty(mTitleEt.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入咨询标题");
            return false;
        }
        if (TextUtils.isEmpty(mContentEt.getText().toString().trim())) {
            LecoUtil.showToast(getBaseContext(), "请输入咨询内容");
            return false;
        }
        return true;
    }

    private void createZixun(String token, String title, String content) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        // The progress layout is set after show, once the dialog window exists; back can cancel
        // the dialog but a tap outside cannot.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("consultTitle", title);
            jsonObject.put("consultContent", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The keys consultTitle and consultContent match the fields TZixun reads back from the
        // list.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // Same host as the list (policyconsult/front), so the new entry shows there.
        mSubscription = Network.getApiService2().createZixun(token, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures dismiss the dialog and leave both fields filled so the
                        // user can send again.
                        alertDialog.dismiss();
                        LecoUtil.showToast(getBaseContext(), "提交失败");
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        alertDialog.dismiss();
                        // Only 200 finishes the activity; every other code keeps the entered text.
                        if (response.code() == 200) {
                            LecoUtil.showToast(getBaseContext(), "提交成功");
                            finish();
                        } else if (response.code() == 401 || response.code() == 403) {
                            if (null != mUserCache) {
                                mUserCache.refreshToken(mUserCache.getmRefreshToken());
                            }
                            LecoUtil.showToast(getBaseContext(), "提交失败，请重试");
                        } else {
                            LecoUtil.showToast(getBaseContext(), "提交失败");
                        }
                    }
                });
    }

    /**
     * Nothing to do here: the token is read from mUserCache afresh on each submit.
     */
    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {

    }
}
