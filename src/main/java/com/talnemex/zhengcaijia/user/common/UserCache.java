/*
 * Keeps the app's signed-in session in one process-wide instance: the access token, the refresh
 * token and a seconds countdown are instance fields, while the user profile and area id are static
 * fields. Password login posts the account and a hashed password; on HTTP 200 with an access token
 * it stores both tokens, writes the token and credentials to ACache, restarts the countdown on
 * mHandler and, for scope "api", fetches the profile via getUserInfo, which broadcasts
 * USER_INFO_UPDATED_BROADCAST_ACTION. Callers get a numeric result and a message through
 * LoginCallback. Logout and countdown expiry both unregister the push channel, broadcast a logout
 * update and clear the session and user.
 */
package com.talnemex.zhengcaijia.user.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talnemex.zhengcaijia.user.common.network.Network;
import com.talnemex.zhengcaijia.user.common.util.ACache;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.model.TUser;
import com.talnemex.zhengcaijia.user.ui.LoginActivity;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户信息缓存
 */
public class UserCache implements Serializable {

    public static String push_msg;
    public static String areaId;
    public static String areaNameLocation;
    /**
     * Static profile of the current user, set by getUserInfo only on a 200 response with a body,
     * and set to null by logout and by countdown expiry.
     */
    public static TUser mUser;

    /**
     * Action of every update broadcast sent here; each carries a boolean extra under
     * UPDATE_SUCCESS and an int extra under UPDATED_TYOPE.
     */
    public static final String USER_INFO_UPDATED_BROADCAST_ACTION = "user info updated broadcast action";

    /**
     * Used only as an extra key naming the boolean success flag, despite its value text.
     */
    public static final String UPDATE_SUCCESS = "login success";

    public static final String UPDATED_TYOPE = "updated type";

    /**
     * Values placed under UPDATED_TYOPE; LOGIN is also the type passed to every LoginCallback call
     * here, and LOGOUT is sent by logout and by expiry.
     */
    public static final int UPDATED_TYOPE_LOGIN = 1001;

    public static final int UPDATED_TYOPE_REFRESH = 1002;

    public static final int UPDATED_TYOPE_LOGOUT = 1003;


    /**
     * Single instance, created lazily by getInstance; the constructor is private, so mCache and
     * this are the same object inside the observers below.
     */
    private static UserCache mCache;

    /**
     * Context from the first getInstance call, used for ACache, for broadcasts and for starting
     * LoginActivity on behalf of every later caller.
     */
    private Context mContext;
    /**
     * Access token; null means logged out for isLogined. It is set on login or refresh success,
     * and set to null on every non-200 login reply, on logout, on expiry and at the start of
     * login(String, String, LoginCallback).
     */
    private String mUserSession;
    private String mRefreshToken;
    /**
     * True while a login or refresh request is in flight; each observer resets it in onNext,
     * onError and onCompleted. login(name, password, callback) uses it to drop callback-less calls
     * made during a request.
     */
    private boolean mLoading;
    /**
     * Message code for countdown ticks; handleMessage only compares msg.what against it.
     */
    private static final int EXPIRES_IN = 1004;
    /**
     * Remaining session lifetime, taken from "expires_in" and lowered by one on each 1000 ms tick
     * of mHandler until it reaches 0.
     */
    private int expires_in;

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }


    /**
     * Invoked on the main thread. result is 200 or a scope code 20011 to 20013 on success, the
     * HTTP status or the server "res" value on a refusal, and -200 on a transport error or an
     * unlisted status; update tells whether the login succeeded.
     */
    public interface LoginCallback {
        void onLoginCompleted(int result, String reason, boolean update, int updatedType);
    }


    private UserCache(Context context) {
        mContext = context;
    }

    /**
     * Creation is not synchronized, and a context passed after the first call is ignored: if an
     * Activity calls first, that Activity stays mContext for all later callers.
     */
    public static UserCache getInstance(Context context) {
        if (mCache == null) {
            mCache = new UserCache(context);
        }

        return mCache;
    }

    /**
     * 获取用户session
     */
    public String getmUserSession() {
        // With no session, login() only starts an asynchronous login and login(String, String,
        // LoginCallback) has just set the field to null, so this call still returns null; the
        // token arrives later on the main thread.
        if (mUserSession == null) {
            // 尝试从缓存自动登录
            login();
        }

        return mUserSession;
    }

    /**
     * Getter with no auto-login side effect; logout and expiry use it to fetch the token for
     * channelOut without starting a new login.
     */
    public String getUserSession() {
        return mUserSession;
    }

    public String getmRefreshToken() {
        return mRefreshToken;
    }

    public void setmRefreshToken(String mRefreshToken) {
        this.mRefreshToken = mRefreshToken;
    }

    /**
     * Checks only that a token is held, not mUser or whether the countdown has run out.
     */
    public boolean isLogined() {
        return mUserSession != null;
    }

    /**
     * 如果缓存里保存了用户信息 从缓存自动登陆用户
     */
    public boolean login() {

        // These keys are written by userLogin after a 200 reply with an access token; logout's
        // clear() removes them, so auto-login then finds nothing.
        String phone = ACache.get(mContext).getAsString(LecoConstant.ACache.KEY_USER_PHONE);
        String password = ACache.get(mContext).getAsString(LecoConstant.ACache.KEY_USER_PASSWORD);

        // True means credentials were found, not that a request was sent or succeeded: the request
        // is skipped while another one is loading, because no callback is passed.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            login(phone, password, null);
            return true;
        }

        return false;
    }

    /**
     * Synchronized on the instance. Without a callback the call is dropped while mLoading is true;
     * with a callback it always starts a new request. Clearing the session first makes isLogined
     * false until the reply arrives.
     */
    public synchronized void login(String name, String password, LoginCallback callback) {
        if (!mLoading || callback != null) {

            mUserSession = null;

            userLogin(name, password, callback);
        }
    }

    public void setUserSession(String mUserSession) {
        this.mUserSession = mUserSession;
    }

    /**
     * 使用用户名和密码登陆用户
     */
    private void userLogin(String phone, String password, LoginCallback callback) {
        // Set before the request so that a callback-less login made meanwhile is dropped; each
        // observer method resets it.
        mLoading = true;

        MLog.e("ddd user login");

        JSONObject jObject = new JSONObject();
        try {
            jObject.put("account",phone);
            // Only the lowercase hex of LecoUtil.md5(password) goes in the body; the password as
            // passed in is what is saved to ACache on success.
            jObject.put("password", LecoUtil.md5(password).toLowerCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                jObject.toString());

        // The request runs on the IO scheduler and the observer runs on the main thread, so
        // mLoading resets, field writes and the callback all happen there.
        Network.getApiService().login_pwd(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                        mLoading = false;

                        MLog.e("user login onCompleted ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        MLog.e("登录接口 onError e=" + e.toString());

                        mLoading = false;

                        MLog.e("user login error: " + e.getMessage() + " e.getLocalizedMessage() = " + e.getLocalizedMessage());

                        if (callback != null) {
                            // -200 marks a transport or parsing failure; onNext also leaves it as
                            // the result for any status not listed below.
                            callback.onLoginCompleted(-200, "登录失败", false, UPDATED_TYOPE_LOGIN);
                        }
                    }

                    @Override
                    public void onNext(Response<Object> result) {
                        mLoading = false;

                        MLog.e("登录接口 onNext resultJson=" + result.toString());

                        // Defaults for the callback: not updated, empty message, result -200,
                        // overwritten by the matching status branch.
                        boolean flag = false;
                        String msg = "";
                        int back = -200;

                        switch (result.code()) {
                            case 200:
                                MLog.e("ddd login back token received");
                                // A 200 status alone is not success: flag becomes true only when
                                // the body holds "access_token", so a 200 without it reports
                                // result 200, update false and an empty message.
                                back = 200;

                                JSONObject jsonObject = null;
                                try {
                                    // The body is deserialized generically, so it is written back
                                    // to JSON text with Gson and parsed again with org.json to
                                    // read its keys.
                                    jsonObject = new JSONObject(GsonUtil.getGson().toJson(result.body()));
                                    if (jsonObject.has("access_token")) {
                                        String at = "";
                                        if (jsonObject.has("access_token")) {
                                            at = jsonObject.getString("access_token");
                                            mCache.setUserSession(at);
                                        }

                                        if (jsonObject.has("refresh_token")) {
                                            String rt = jsonObject.getString("refresh_token");
                                            mCache.setmRefreshToken(rt);
                                        }

                                        // Scope changes the result while the login still counts as
                                        // a success: "lack_person" gives 20011, "select" 20012,
                                        // "lack_mobile" 20013, "api" keeps 200 and fetches the
                                        // profile, and any other or missing scope keeps 200 with
                                        // no profile fetch.
                                        if (jsonObject.has("scope")) {
                                            String s = jsonObject.getString("scope");
                                            if (s.equals("lack_person")) {
                                                back = 20011;
                                            } else if (s.equals("select")) {
                                                back = 20012;
                                            }else if (s.equals("lack_mobile")) {
                                                back = 20013;
                                            }else if (s.equals("api")) {
                                                getUserInfo(at);
                                            }
                                        }

                                        // Removing all callbacks and messages first cancels a
                                        // pending tick runnable, so only one countdown chain runs;
                                        // for example "expires_in": 7200 leads to expiry about
                                        // 7200 seconds later.
                                        if (jsonObject.has("expires_in")) {
                                            expires_in = jsonObject.getInt("expires_in");
                                            setExpires_in(expires_in);
                                            mHandler.removeCallbacksAndMessages(null);
                                            mHandler.sendEmptyMessage(EXPIRES_IN);
                                        }

                                        // Token, phone and password are saved so login() can
                                        // replay them later; these writes happen only when no JSON
                                        // error occurred above.
                                        ACache.get(mContext).put(LecoConstant.ACache.KEY_USER_TOKEN,at);

                                        ACache.get(mContext).put(LecoConstant.ACache.KEY_USER_PHONE, phone);
                                        ACache.get(mContext).put(LecoConstant.ACache.KEY_USER_PASSWORD, password);

                                        flag = true;
                                        msg = "登录成功";
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                break;
                            // The server "res" replaces the result when present: 407 gets a fixed
                            // message and any other value takes the server "msg". Without "res"
                            // the result stays 400 with "msg". For example {"res":20025,"msg":"x"}
                            // reports 20025 and "x".
                            case 400:
                                back = 400;
                                try {

                                    // The error body is read as a string once; a failed read or
                                    // invalid JSON gives the generic failure message.
                                    String errorJson = result.errorBody().string();

                                    JSONObject error = new JSONObject(errorJson);
                                    if (error.has("res")) {
                                        back = error.getInt("res");
                                        if (back == 407) {
                                            msg = "该单位信息未完善，请登录pc端进行完善";
                                        } else {
                                            if (error.has("msg") && !error.isNull("msg")) {
                                                msg = error.getString("msg");
                                            }
                                        }
                                    } else {
                                        if (error.has("msg") && !error.isNull("msg")) {
                                            msg = error.getString("msg");
                                        }
                                        back = 400;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    msg = "登录失败";
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    msg = "登录失败";
                                }
                                // Every non-200 branch clears the session, so isLogined turns
                                // false even if a token was held before the call.
                                mUserSession = null;
                                break;
                            case 401:
                                back = 401;
                                mUserSession = null;
                                msg = "Unauthorized";
                                break;
                            case 403:
                                back = 403;
                                mUserSession = null;
                                msg = "Forbidden";
                                break;
                            case 404:
                                back = 404;
                                mUserSession = null;
                                msg = "Not Found";
                                break;
                            case 500:
                                back = 500;
                                mUserSession = null;
                                msg = "系统错误";
                                break;
                            // Statuses not listed keep result -200 with the generic failure
                            // message.
                            default:
                                mUserSession = null;
                                msg = "登录失败";
                                break;
                        }

                        // The callback runs once per reply, after the switch; onCompleted does not
                        // call it.
                        if (callback != null) {
                            callback.onLoginCompleted(back, msg, flag, UPDATED_TYOPE_LOGIN);
                        }
                    }
                });
    }

    /**
     * Refresh with the stored refresh token and no callback. A transport error or non-200 reply
     * opens LoginActivity; a 200 reply with "access_token" swaps both tokens and restarts the
     * countdown, but writes nothing to ACache and fetches no profile. A 200 reply without it
     * changes nothing.
     */
    public void refreshToken(String token) {
        // Setting mLoading makes callback-less logins wait until this request finishes.
        mLoading = true;
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("refresh_token",token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                jObject.toString());

        Network.getApiService().token_refresh(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                        mLoading = false;

                        MLog.e("user login onCompleted ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoading = false;

                        MLog.e("user refreshToken error: " + e.getMessage() + " e.getLocalizedMessage() = "
                                + e.getLocalizedMessage());

                        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
                        // context that is not an Activity, which mContext may be.
                        Intent intent = new Intent(mContext,LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void onNext(Response<Object> result) {
                        mLoading = false;

                        // Any status other than 200 sends the user to the login screen, while the
                        // current session and countdown are left as they are.
                        if (result.code() == 200) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(GsonUtil.getGson().toJson(result.body()));

                                if (jsonObject.has("access_token")) {
                                    MLog.e("ddd at received");
                                    String at = jsonObject.getString("access_token");
                                    mCache.setUserSession(at);
                                    if (jsonObject.has("refresh_token")) {
                                        String rt = jsonObject.getString("refresh_token");
                                        mCache.setmRefreshToken(rt);
                                    }
                                    if (jsonObject.has("expires_in")) {
                                        expires_in = jsonObject.getInt("expires_in");
                                        setExpires_in(expires_in);
                                        mHandler.removeCallbacksAndMessages(null);
                                        mHandler.sendEmptyMessage(EXPIRES_IN);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            Intent intent = new Intent(mContext,LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                });
    }


    /**
     * Exchanges an orgId and token pair for a session through the same refresh endpoint and
     * reports through the callback like userLogin. On success it stores the tokens, restarts the
     * countdown and saves only the access token to ACache, so the saved credentials are not
     * replaced.
     */
    public void refreshToken(String orgId, String userid, String token, LoginCallback callback) {
        mLoading = true;
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("orgId",orgId);
            jObject.put("token",token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                jObject.toString());

        Network.getApiService().token_refresh(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                        mLoading = false;

                        MLog.e("user login onCompleted ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoading = false;

                        MLog.e("user refreshToken error: " + e.getMessage() + " e.getLocalizedMessage() = "
                                + e.getLocalizedMessage());

                        if (callback != null) {
                            callback.onLoginCompleted(-200, "登录失败", false, UPDATED_TYOPE_LOGIN);
                        }
                    }

                    @Override
                    public void onNext(Response<Object> result) {
                        mLoading = false;

                        boolean flag = false;
                        String msg = "";
                        int back = -200;

                        switch (result.code()) {
                            case 200:
                                back = 200;
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(GsonUtil.getGson().toJson(result.body()));

                                    // Leaves the switch with result 200, update false and an empty
                                    // message, without touching the session.
                                    if (!jsonObject.has("access_token")) {
                                        break;
                                    }

                                    String at = "";
                                    if (jsonObject.has("access_token")) {
                                        at = jsonObject.getString("access_token");
                                        mCache.setUserSession(at);
                                    }

                                    if (jsonObject.has("refresh_token")) {
                                        String rt = jsonObject.getString("refresh_token");
                                        mCache.setmRefreshToken(rt);
                                    }

                                    if (jsonObject.has("scope")) {
                                        String s = jsonObject.getString("scope");
                                        if (s.equals("lack_person")) {
                                            back = 20011;
                                        } else if (s.equals("select")) {
                                            back = 20012;
                                        }else if (s.equals("lack_mobile")) {
                                            back = 20013;
                                        }else if (s.equals("api")) {
                                            // Only scope "api" triggers the profile fetch, as in
                                            // userLogin; the other scopes replace result 200 with
                                            // 20011 to 20013.
                                            getUserInfo(at);
                                        }
                                    }

                                    if (jsonObject.has("expires_in")) {
                                        expires_in = jsonObject.getInt("expires_in");
                                        setExpires_in(expires_in);
                                        mHandler.removeCallbacksAndMessages(null);
                                        mHandler.sendEmptyMessage(EXPIRES_IN);
                                    }

                                    // Unlike userLogin, phone and password are not written, so a
                                    // later login() replays whatever credentials were saved
                                    // before.
                                    ACache.get(mContext).put(LecoConstant.ACache.KEY_USER_TOKEN,at);

                                    flag = true;
                                    msg = "登录成功";

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 400:
                                back = 400;
                                try {
                                    String errorJson = result.errorBody().string();

                                    JSONObject error = new JSONObject(errorJson);
                                    if (error.has("res")) {
                                        back = error.getInt("res");
                                        // 407, 20031 and 20051 get fixed guidance messages; 20025
                                        // keeps the empty message so the callback receives "" with
                                        // that code; other "res" values take the server "msg".
                                        if (back == 407) {
                                            msg = "您的注册信息尚未完善或复核未通过，请登录政府采购网电脑端处理";
                                        }else if (back == 20031) {
                                            msg = "您的登录的单位尚未在政府采购网激活, 请登录政府采购网电脑端处理";
                                        }else if (back == 20051) {
                                            msg = "您目前使用的密码为临时密码存在安全隐患, 请登录政府采购网电脑端修改密码";
                                        }else if (back == 20025) {

                                        } else {
                                            if (error.has("msg") && !error.isNull("msg")) {
                                                msg = error.getString("msg");
                                            }
                                        }
                                    } else {
                                        if (error.has("msg") && !error.isNull("msg")) {
                                            msg = error.getString("msg");
                                        }
                                        back = 400;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    msg = "登录失败";
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    msg = "登录失败";
                                }
                                // As in userLogin, every non-200 branch clears the session.
                                mUserSession = null;
                                break;
                            case 401:
                                back = 401;
                                mUserSession = null;
                                msg = "Unauthorized";
                                break;
                            case 403:
                                back = 403;
                                mUserSession = null;
                                msg = "Forbidden";
                                break;
                            case 404:
                                back = 404;
                                mUserSession = null;
                                msg = "Not Found";
                                break;
                            case 500:
                                back = 500;
                                mUserSession = null;
                                msg = "系统错误";
                                break;
                            default:
                                mUserSession = null;
                                msg = "登录失败";
                                break;
                        }

                        if (callback != null) {
                            callback.onLoginCompleted(back, msg, flag, UPDATED_TYOPE_LOGIN);
                        }
                    }
                });
    }

    /**
     * 使用用户名和密码登陆用户
     */
    private void userLoginOld(String phone, String psw, LoginCallback callback) {
        // Older login flow: only the account goes in the body, the password is not sent but is
        // still saved on success, and no countdown is started.
        mLoading = true;

        MLog.e("ddd user login");

        JSONObject jObject = new JSONObject();
        try {
            jObject.put("account",phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                jObject.toString());

        // Uses the API service without Gson, so the reply body is read as raw text rather than
        // JSON.
        Network.getApiServiceNoGson().login(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                        mLoading = false;

                        MLog.e("user login onCompleted ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoading = false;

                        MLog.e("user login error: " + e.getMessage() + " e.getLocalizedMessage() = " + e.getLocalizedMessage());

                        if (callback != null) {
                            callback.onLoginCompleted(-200, "登录失败", false, UPDATED_TYOPE_LOGIN);
                        }
                    }

                    @Override
                    public void onNext(Response<Object> result) {
                        mLoading = false;

                        boolean flag = false;
                        String msg = "";
                        int back = -200;

                        switch (result.code()) {
                            case 200:
                                MLog.e("token received");
                                back = 200;

                                // The whole body text, via toString, is taken as the session
                                // token, saved as the cached token and passed to getUserInfo.
                                mCache.setUserSession(result.body().toString());

                                // 保存用户名和密码信息
                                ACache.get(mContext).put(LecoConstant.ACache.KEY_USER_TOKEN, result.body().toString());
                                ACache.get(mContext).put(LecoConstant.ACache.KEY_USER_PHONE, phone);
                                ACache.get(mContext).put(LecoConstant.ACache.KEY_USER_PASSWORD, psw);


                                flag = true;
                                getUserInfo(result.body().toString());
                                msg = "登录成功";

                                break;
                            case 400:
                                back = 400;
                                try {

                                    String errorJson = result.errorBody().string();

                                    JSONObject error = new JSONObject(errorJson);
                                    if (error.has("res")) {
                                        back = error.getInt("res");
                                        // Same "res" and "msg" handling as the 400 branch of
                                        // userLogin.
                                        if (back == 407) {
                                            msg = "该单位信息未完善，请登录pc端进行完善";
                                        } else {
                                            if (error.has("msg") && !error.isNull("msg")) {
                                                msg = error.getString("msg");
                                            }
                                        }
                                    } else {
                                        if (error.has("msg") && !error.isNull("msg")) {
                                            msg = error.getString("msg");
                                        }
                                        back = 400;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    msg = "登录失败";
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    msg = "登录失败";
                                }
                                mUserSession = null;
                                break;
                            case 401:
                                back = 401;
                                mUserSession = null;
                                msg = "Unauthorized";
                                break;
                            case 403:
                                back = 403;
                                mUserSession = null;
                                msg = "Forbidden";
                                break;
                            case 404:
                                back = 404;
                                mUserSession = null;
                                msg = "Not Found";
                                break;
                            case 500:
                                back = 500;
                                mUserSession = null;
                                msg = "系统错误";
                                break;
                            default:
                                mUserSession = null;
                                msg = "登录失败";
                                break;
                        }

                        if (callback != null) {
                            callback.onLoginCompleted(back, msg, flag, UPDATED_TYOPE_LOGIN);
                        }
                    }
                });
    }



    /**
     * 退出登录
     */
    public synchronized void logout() {
        // channelOut must get the token before mUserSession is cleared below; calling it
        // afterwards would send null.
        channelOut(UserCache.getInstance(mContext).getUserSession());
        // 开启广播
        Intent intent = new Intent(UserCache.USER_INFO_UPDATED_BROADCAST_ACTION);
        intent.putExtra(UserCache.UPDATE_SUCCESS, false);
        intent.putExtra(UserCache.UPDATED_TYOPE, UserCache.UPDATED_TYOPE_LOGOUT);
        // The logout broadcast carries success false and type LOGOUT, the same extras that
        // countdown expiry sends.
        mContext.sendBroadcast(intent);

        // Stopping the countdown prevents the expiry branch from sending a second logout broadcast
        // later.
        mHandler.removeCallbacksAndMessages(null);
        mUserSession = null;
        mUser = null;

        // clear() on the next line removes every ACache entry, including the saved token and
        // phone, so this separate remove only matters if clear fails.
        ACache.get(mContext).remove(LecoConstant.ACache.KEY_USER_PASSWORD);
        //清除所有
        ACache.get(mContext).clear();
    }






    /**
     * Fetches the profile for the given token and broadcasts the outcome with type LOGIN. Success
     * is true only for a 200 reply with a non-null body; transport errors, other statuses and an
     * empty body all broadcast false.
     */
    public void getUserInfo(String token) {
        MLog.e("ddd 获取用户信息 ===========getUserInfo");
        Network.getApiService().getUserInfo(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        Intent intent = new Intent(UserCache.USER_INFO_UPDATED_BROADCAST_ACTION);
                        intent.putExtra(UserCache.UPDATE_SUCCESS, false);
                        intent.putExtra(UserCache.UPDATED_TYOPE, UserCache.UPDATED_TYOPE_LOGIN);
                        // 广播未登录
                        mContext.sendBroadcast(intent);

                        MLog.e("user getUserInfo error: " + e.getMessage() + " e.getLocalizedMessage() = "
                                + e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(Response<Object> result) {
                        MLog.e("dddd getUserInfo = "+result.body());

                        if (result.code()==200){
                            boolean ret = false;
                            if (result.body()!= null) {
                                // The body is written to JSON with Gson and read back as TUser,
                                // mapping the generic result onto the model.
                                TUser user = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(result.body()), TUser.class);
                                mUser = user;
                                // areaId is a static copy of the user's admin area id and is
                                // refreshed only on a successful fetch.
                                areaId = user.getAdmin_area_id();
                                ret = true;

                                Intent intent = new Intent(UserCache.USER_INFO_UPDATED_BROADCAST_ACTION);
                                intent.putExtra(UserCache.UPDATE_SUCCESS, ret);
                                intent.putExtra(UserCache.UPDATED_TYOPE, UserCache.UPDATED_TYOPE_LOGIN);
                                mContext.sendBroadcast(intent);

                                Map<String, String> event_map = new HashMap<>();
                                // "5" is checked first, so a class number such as "35" is logged
                                // as a supplier; one with "3" or "4" but no "5" is logged as a
                                // purchaser, and any other sends no analytics event.
                                if (user.getOrg_class_no().contains("5") ) {
                                    //供应商
                                    event_map.put("type","供应商");
                                    MobclickAgent.onEvent(mContext,"login",event_map);
                                }else if(user.getOrg_class_no().contains("3") ||
                                        user.getOrg_class_no().contains("4")){
                                    //采购人
                                    event_map.put("type","采购人");
                                    MobclickAgent.onEvent(mContext,"login",event_map);
                                }

                            } else {
                                // 开启广播
                                Intent intent = new Intent(UserCache.USER_INFO_UPDATED_BROADCAST_ACTION);
                                intent.putExtra(UserCache.UPDATE_SUCCESS, ret);
                                intent.putExtra(UserCache.UPDATED_TYOPE, UserCache.UPDATED_TYOPE_LOGIN);
                                mContext.sendBroadcast(intent);
                            }
                        } else {
                            Intent intent = new Intent(UserCache.USER_INFO_UPDATED_BROADCAST_ACTION);
                            intent.putExtra(UserCache.UPDATE_SUCCESS, false);
                            intent.putExtra(UserCache.UPDATED_TYOPE, UserCache.UPDATED_TYOPE_LOGIN);
                            mContext.sendBroadcast(intent);
                        }
                    }
                });
    }


    /**
     * 注销接收推送通道
     */
    private void channelOut(String token) {
        // Fire-and-forget unregister: errors are ignored and the result is only logged, so logout
        // and expiry proceed whatever the reply.
        Network.getApiServiceNoGson().channelOut(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if (response.code() == 200){
                            MLog.e("ddd 注销推送通道 成功");
                        }else {
                            MLog.e("ddd 注销推送通道 失败");
                        }
                    }
                });
    }

    /**
     * Handler() with no looper argument binds to the looper of the thread that builds this
     * instance, the first getInstance caller, which must have one. Each EXPIRES_IN message either
     * schedules one delayed tick or, at zero, expires the session.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == EXPIRES_IN) {
                // Each tick waits 1000 ms, lowers the count and sends the next message: with
                // expires_in 2 the count reaches 1 after one second and 0 after two, and the third
                // message expires the session.
                if (expires_in > 0) {
                    mHandler.postDelayed(() -> {
                        expires_in--;
                        setExpires_in(expires_in);
                        mHandler.sendEmptyMessage(EXPIRES_IN);
                    }, 1000);
                } else {
                    // Expiry unregisters the channel, broadcasts logout and clears the session and
                    // user, but leaves the ACache credentials, so getmUserSession can log in again
                    // from them.
                    channelOut(UserCache.getInstance(mContext).getUserSession());
                    //登录过期，广播删除所有信息
                    Intent intent = new Intent(UserCache.USER_INFO_UPDATED_BROADCAST_ACTION);
                    intent.putExtra(UserCache.UPDATE_SUCCESS, false);
                    intent.putExtra(UserCache.UPDATED_TYOPE, UserCache.UPDATED_TYOPE_LOGOUT);
                    mContext.sendBroadcast(intent);

                    mUserSession = null;
                    mUser = null;
                    MLog.e("dddd 登录过期-------------");
                }

            }
        }
    };
}
