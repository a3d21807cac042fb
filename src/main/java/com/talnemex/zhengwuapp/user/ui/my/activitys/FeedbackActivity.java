/*
 * Collects a suggestion text and posts it with the cached user's phone. send runs the non-empty
 * check, then the network check, and then requires a login before writeSuggest posts JSON with the
 * session. A progress dialog covers the request, and the screen closes once the request completes
 * without an error.
 */
package com.talnemex.zhengwuapp.user.ui.my.activitys;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengwuapp.user.common.UserCache;
import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackActivity extends UserInfoBasedActvity {

    @BindView(R.id.feedback)
    EditText mcontent;

    @BindView(R.id.phone)
    EditText mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.feedback_layout);
        mUnbinder = ButterKnife.bind(this);
        initUI();
        APP.getInstance().addActivity(this);
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);
    }

    @Override
    public void onUserInfoUpdated(boolean success, int type) {

    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.btn_feed_back)
    void send() {
        if(check()) {
            if(LecoUtil.isNetworkAvailable(getBaseContext())) {
                // Without a session the tap does nothing and no message is shown.
                if(mUserCache.isLogined()) {
                    writeSuggest(mUserCache.getUserSession(), mcontent.getText().toString(), UserCache.mUser.getPhone());
                }
            } else {
                Toast.makeText(getBaseContext(), "请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only an empty string fails; whitespace-only content passes because the text is not trimmed.
     */
    private boolean check() {
        boolean result = false;
        if(TextUtils.isEmpty(mcontent.getText().toString())) {
            Toast.makeText(getBaseContext(), "请输入建议内容", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 提交意见
     */
    private void writeSuggest(String token, String content, String phone) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // show comes before setContentView so the progress layout is not replaced. Back can
        // dismiss the dialog, but outside touches cannot.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);

        JSONObject jsonObject = new JSONObject();
        try {
            // The payload keys are contents and phone; the token goes as the separate first
            // argument of writeSuggest.
            jsonObject.put("contents", content);
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        mSubscription = Network.getApiServiceNoGson().writeSuggest(token, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted also finishes, so after any non-error reply, including a
                        // non-200 one, the screen closes after its toast.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the screen stays open with the text intact, so the user can
                        // send again.
                        LecoUtil.showToast(getBaseContext(), "提交失败");
                        if(alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if(alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        if(resultJson.code() == 200) {
                            LecoUtil.showToast(getBaseContext(), "意见提交成功");
                            finish();
                        } else {
                            LecoUtil.showToast(getBaseContext(), "提交失败");
                        }
                    }
                });
    }
}
