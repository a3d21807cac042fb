/*
 * Sends a piece of user feedback to the server, along with a contact phone number. The feedback
 * text is checked first, then network availability, then login state. writeSuggest shows a
 * blocking progress dialog and posts the content and phone as JSON with the session token. The
 * reply arrives on the main thread: 200 closes the screen, 401/403 asks UserCache for a token
 * refresh and tells the user to retry, and anything else shows a failure toast.
 */
package com.talnemex.zhengcaijia.user.ui.my.activitys;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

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

public class FeedbackActivity extends UserInfoBasedActvity {
    @BindView(R.id.feedback)
    EditText mcontent;
    @BindView(R.id.phone)
    EditText mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mUserCache is set before any click can happen, because send() and the response observer
        // both read it.
        mUserCache = UserCache.getInstance(this);
        setContentView(R.layout.feedback_layout);
        mUnbinder = ButterKnife.bind(this);
        initUI();
        APP.getInstance().addActivity(this);
    }

    private void initUI() {
        // Tints the status bar with the theme_bg2 colour, passing an alpha argument of 0.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.send)
    void send() {
        // The guards run in order: empty content shows a toast, no network shows a toast, and a
        // logged-out user gets no request and no message.
        if (check()){
            if (LecoUtil.isNetworkAvailable(getBaseContext())) {
                if (mUserCache.isLogined()) {
                    // A blank phone field falls back to the account phone in UserCache.mUser, so
                    // mUser must be non-null here. For example, an empty field sends
                    // mUser.getPhone(), while "138..." typed in is sent as typed.
                    writeSuggest(mUserCache.getUserSession(), mcontent.getText().toString(), TextUtils.isEmpty(mPhone.getText().toString()) ? UserCache.mUser.getPhone() : mPhone.getText().toString());
                }
            } else {
                Toast.makeText(getBaseContext(), "请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean check(){
        // The text is not trimmed, so only a truly empty field fails; a field holding only spaces
        // passes.
        if (TextUtils.isEmpty(mcontent.getText().toString())) {
            Toast.makeText(getBaseContext(), "请输入建议内容", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void writeSuggest(String mAccessToken, String content, String phone) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its content is replaced by the progress layout. Back can
        // cancel it, but a touch outside cannot.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.progress_layout);
        JSONObject jsonObject = new JSONObject();

        // put with String values is not expected to throw; if it did, the trace is printed and the
        // request still goes out with whatever fields were set.
        try {
            jsonObject.put("contents", content);
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is plain JSON text such as {"contents":"...","phone":"..."} with a UTF-8 JSON
        // content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // The request runs on the io scheduler and callbacks come back on the main thread, so
        // toasts and the dialog can be touched there. The subscription is kept in mSubscription.
        mSubscription = Network.getApiServiceNoGson().writeSuggest(mAccessToken, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport-level failures land here rather than in onNext, so the dialog
                        // must be dismissed here too.
                        LecoUtil.showToast(getBaseContext(), "提交失败");
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // The dialog is closed first, whatever the HTTP status.
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        if (response.code() == 200) {
                            LecoUtil.showToast(getBaseContext(), "意见提交成功");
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
     * This screen has no reaction to user-info updates.
     */
    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {

    }
}
