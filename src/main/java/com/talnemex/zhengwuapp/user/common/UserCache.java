/*
 * Holds the process-wide login state. A lazily built singleton keeps the session token and a
 * loading flag, while static fields keep the parsed user and area id. A login, from stored
 * credentials or from given ones, posts the account and an md5-hashed password; on HTTP 200 the
 * token becomes the session, is saved in ACache with the phone and password, and getUserInfo then
 * fetches the profile. getUserInfo and logout report outcomes by broadcasting
 * USER_INFO_UPDATED_BROADCAST_ACTION with a success flag and a type code. Network results are
 * delivered on the Android main thread.
 */
package com.talnemex.zhengwuapp.user.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talnemex.zhengwuapp.user.common.network.Network;
import com.talnemex.zhengwuapp.user.common.util.ACache;
import com.talnemex.zhengwuapp.user.common.util.MLog;
import com.talnemex.zhengwuapp.user.model.TUser;
import com.talnemex.zhengwuapp.user.utils.GsonUtil;
import com.talnemex.zhengwuapp.user.utils.LecoUtil;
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

public class UserCache implements Serializable {
    public static final String USER_INFO_UPDATED_BROADCAST_ACTION = "user info updated broadcast action";
    public static final String UPDATE_SUCCESS = "login success";
    public static final String UPDATED_TYOPE = "updated type";
    /**
     * Codes carried in the UPDATED_TYOPE extra: profile fetches send LOGIN and logout sends
     * LOGOUT.
     */
    public static final int UPDATED_TYOPE_LOGIN = 1001;
    public static final int UPDATED_TYOPE_REFRESH = 1002;
    public static final int UPDATED_TYOPE_LOGOUT = 1003;
    /**
     * Static, so the parsed user is shared app-wide; getUserInfo sets it and logout clears it.
     */
    public static TUser mUser;
    public static String push_msg;
    /**
     * areaId is set from the user's admin area in getUserInfo; areaNameLocation is not written in
     * this class.
     */
    public static String areaNameLocation, areaId;
    private static UserCache mCache;
    /**
     * True from the start of a login request until its result or error arrives; login uses it to
     * drop repeated background logins.
     */
    private boolean mLoading;
    /**
     * Null means not logged in. On a 200 login response it is set to the token string; it is reset
     * to null before each new login attempt and on every failure code.
     */
    private String mUserSession;
    private Context mContext;

    private UserCache(Context context) {
        mContext = context;
    }

    /**
     * The context from the first call is kept for the life of the singleton; contexts passed on
     * later calls are ignored.
     */
    public static UserCache getInstance(Context context) {
        if (mCache == null) {
            mCache = new UserCache(context);
        }
        return mCache;
    }

    /**
     * Starts a silent login when there is no session, but that login is asynchronous, so this call
     * still returns null until the response arrives.
     */
    public String getmUserSession() {
        if (mUserSession == null) {
            login();
        }
        return mUserSession;
    }

    /**
     * Returns the current token without attempting a login; null when logged out.
     */
    public String getUserSession() {
        if (mUserSession == null) {
        }

        return mUserSession;
    }

    //  是否已登录
    public boolean isLogined() {
        // A login still in progress counts as not logged in, because the session is cleared when
        // the attempt starts.
        return mUserSession != null;
    }

    //使用本地保存的账号密码登录
    public boolean login() {
        // Reads the credentials saved by an earlier successful login.
        String phone = ACache.get(mContext).getAsString(LecoConstant.ACache.KEY_USER_PHONE);
        String password = ACache.get(mContext).getAsString(LecoConstant.ACache.KEY_USER_PASSWORD);
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            login(phone, password, null);
            // True means a request was started, or skipped because one is already loading; it does
            // not mean the login succeeded.
            return true;//store info valid
        }
        return false;
    }

    //登录。
    public synchronized void login(String userName, String password, LoginCallback callback) {
        // A background login (null callback) is skipped while another is loading, but a call with
        // a callback always proceeds. For example, two silent logins in a row send only one
        // request.
        if (!mLoading || callback != null) {
            mUserSession = null;
            userLogin(userName, password, callback);
        }
    }

    public void setUserSession(String session) {
        mUserSession = session;
    }

    //用户登录
    private void userLogin(final String phone, final String password, final LoginCallback callback) {
        // Cleared again by whichever of onCompleted, onError or onNext runs.
        mLoading = true;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account", phone);
            // The server receives the md5 from LecoUtil forced to lowercase; the plain password is
            // what gets stored locally after a successful login.
            jsonObject.put("password", LecoUtil.md5(password).toLowerCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // The request runs on an IO thread and its result is delivered on the main thread, so
        // callbacks and broadcasts happen on the UI thread.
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
                            // 1001 equals UPDATED_TYOPE_LOGIN, the type code the callback receives
                            // on every path.
                            callback.onLoginCompleted("登录失败", false, 1001);
                        }
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        mLoading = false;
                        boolean successed = false;
                        String msg = "";
                        // Only 200 counts as success; every other code clears the session and
                        // picks a message for the callback.
                        switch (resultJson.code()) {
                            case 200:
                                MLog.e("token received");
                                successed = true;
                                // The body's toString is taken as the token and is also passed to
                                // getUserInfo to fetch the profile.
                                mCache.setUserSession(resultJson.body().toString());
                                //存储token到本地
                                ACache.get(mContext).put(LecoConstant.ACache.KEY_USER_TOKEN, resultJson.body().toString());
                                ACache.get(mContext).put(LecoConstant.ACache.KEY_USER_PHONE, phone);
                                // Saved so that login() can later log in silently; logout removes
                                // it.
                                ACache.get(mContext).put(LecoConstant.ACache.KEY_USER_PASSWORD, password);

                                msg = "登录成功";
                                //获取用户信息
                                getUserInfo(resultJson.body().toString());

                                break;
                            case 400:
                                try {
                                    // For a 400 the message comes from the error body. res 407
                                    // maps to a fixed message; otherwise msg is used when present
                                    // and not null, and if neither applies the message stays
                                    // empty. For example, {"res":400,"msg":"x"} gives x.
                                    String errorJson = resultJson.errorBody().string();
                                    JSONObject jsonObject = new JSONObject(errorJson);
                                    if (jsonObject.has("res")) {
                                        int res = jsonObject.getInt("res");
                                        if (res == 407) {//该单位信息未完善，请登录pc端进行完善
                                            msg = "该单位信息未完善，请登录pc端进行完善";
                                        } else {
                                            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                                                msg = jsonObject.getString("msg");
                                            }
                                        }
                                    } else {
                                        if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                                            msg = jsonObject.getString("msg");
                                        }
                                    }
                                } catch (JSONException e) {
                                    // An error body that cannot be read or parsed falls back to a
                                    // generic failure message.
                                    msg = "登录失败";
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    msg = "登录失败";
                                    e.printStackTrace();
                                }
                                mUserSession = null;
                                break;
                            case 401:
                                mUserSession = null;
                                msg = "Unauthorized";
                                break;
                            case 403:
                                mUserSession = null;
                                msg = "Forbidden";
                                break;
                            case 404:
                                mUserSession = null;
                                msg = "Not Found";
                                break;
                            case 500:
                                mUserSession = null;
                                msg = "系统错误";
                                break;
                            default:
                                mUserSession = null;
                                msg = "登录失败";
                                break;
                        }
                        // With no callback, a failure shows only as mUserSession staying null; no
                        // broadcast is sent from this method.
                        if (callback != null) {
                            callback.onLoginCompleted(msg, successed, 1001);
                        }
                    }
                });
    }

    //用户退出。
    public synchronized void logout() {
        // Reads the session before it is cleared below, so the push channel is unregistered with
        // the current token.
        channelOut(getUserSession());
        Intent intent2 = new Intent(USER_INFO_UPDATED_BROADCAST_ACTION);
        intent2.putExtra(UPDATE_SUCCESS, false);
        intent2.putExtra(UPDATED_TYOPE, UPDATED_TYOPE_LOGOUT);
        mContext.sendBroadcast(intent2);

        mUserSession = null;
        mUser = null;
        // Once the password is gone, login() returns false until the user logs in again with
        // explicit credentials.
        ACache.get(mContext).remove(LecoConstant.ACache.KEY_USER_PASSWORD);

        ACache.get(mContext).clear();
    }

    /**
     * Every outcome is broadcast with the LOGIN type; success is true only for a 200 response with
     * a non-null body.
     */
    public void getUserInfo(String token) {
        MLog.e("获取用户信息 ===========getUserInfo");
        Network.getApiService().getUserInfo(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intent intent2 = new Intent(USER_INFO_UPDATED_BROADCAST_ACTION);
                        intent2.putExtra(UPDATE_SUCCESS, false);
                        intent2.putExtra(UPDATED_TYOPE, UPDATED_TYOPE_LOGIN);
                        mContext.sendBroadcast(intent2);
                        MLog.e("user getUserInfo error: " + e.getMessage() + " e.getLocalizedMessage() = " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(Response<Object> resultJson) {
                        if (resultJson.code() == 200) {
                            if (resultJson.body() != null) {
                                // Converts the untyped body back to JSON with Gson, then parses
                                // that JSON into a TUser.
                                TUser user = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(resultJson.body()), TUser.class);
                                //登录成功 缓存用户信息
                                mUser = user;
                                areaId = user.getAdmin_area_id();

                                Intent intent2 = new Intent(USER_INFO_UPDATED_BROADCAST_ACTION);
                                intent2.putExtra(UPDATE_SUCCESS, true);
                                intent2.putExtra(UPDATED_TYOPE, UPDATED_TYOPE_LOGIN);
                                mContext.sendBroadcast(intent2);

                                //友盟统计
                                Map<String, String> map = new HashMap<>();
                                // Sends a login analytics event when the org class number contains
                                // 5 (tagged as supplier) or else contains 3 or 4 (tagged as
                                // purchaser); other classes send no event. For example, "35"
                                // matches 5 first and is tagged as a supplier.
                                if (user.getOrg_class_no().contains("5")) {
                                    map.put("type", "供应商");
                                    MobclickAgent.onEvent(mContext, "login", map);

                                } else if (user.getOrg_class_no().contains("3") || user.getOrg_class_no().contains("4")) {
                                    map.put("type", "采购人");
                                    MobclickAgent.onEvent(mContext, "login", map);
                                }

                            } else {
                                Intent intent2 = new Intent(USER_INFO_UPDATED_BROADCAST_ACTION);
                                intent2.putExtra(UPDATE_SUCCESS, false);
                                intent2.putExtra(UPDATED_TYOPE, UPDATED_TYOPE_LOGIN);
                                mContext.sendBroadcast(intent2);
                            }
                        } else {
                            Intent intent2 = new Intent(USER_INFO_UPDATED_BROADCAST_ACTION);
                            intent2.putExtra(UPDATE_SUCCESS, false);
                            intent2.putExtra(UPDATED_TYOPE, UPDATED_TYOPE_LOGIN);
                            mContext.sendBroadcast(intent2);
                        }
                    }
                });
    }

    //注销推送通道
    private void channelOut(String token) {
        // Errors are ignored and the result is only logged; logout never waits for this call.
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
                    public void onNext(Response<Object> resultJson) {
                        if (resultJson.code() == 200) {
                            MLog.e("ddd 注销推送通道 成功");
                        } else {
                            MLog.e("ddd 注销推送通道 失败");
                        }
                    }
                });
    }

    /**
     * 登录 回调接口
     */
    public interface LoginCallback {
        /**
         * msg is display text, successed gives the outcome, and userLogin always passes 1001 as
         * type.
         */
        void onLoginCompleted(String msg, boolean successed, int type);
    }
}
