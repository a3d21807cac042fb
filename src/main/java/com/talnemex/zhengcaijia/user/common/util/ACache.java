/*
 * put, remove and clear each write to disk synchronously with commit before returning; only remove
 * reports whether the write succeeded.
 */
package com.talnemex.zhengcaijia.user.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的键值缓存（账号、密码、token），保存在应用私有的 SharedPreferences 中，
 * 清理缓存目录不会影响它。
 */
public class ACache {
    private static final String PREF_NAME = "ACache";

    private SharedPreferences mPreferences;

    private ACache(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 每次按传入的 Context 取同一份 SharedPreferences（系统已缓存），不持有旧的 Context
     */
    public static ACache get(Context context) {
        return new ACache(context);
    }

    public void put(String key, String value) {
        // Storing a null value removes the key, as remove does.
        mPreferences.edit().putString(key, value).commit();
    }

    /**
     * 没有保存过时返回 null
     */
    public String getAsString(String key) {
        // Example: after put(k, "a") and then remove(k), this returns null again.
        return mPreferences.getString(key, null);
    }

    public boolean remove(String key) {
        return mPreferences.edit().remove(key).commit();
    }

    public void clear() {
        mPreferences.edit().clear().commit();
    }
}
