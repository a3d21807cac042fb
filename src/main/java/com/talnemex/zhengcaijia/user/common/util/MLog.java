/*
 * Wraps android.util.Log with a fixed tag and discards every message unless the static DEBUG flag
 * has been set to true; the flag defaults to false.
 */
package com.talnemex.zhengcaijia.user.common.util;

import android.util.Log;

public class MLog {
    private static String TAG = "zs";
    public static boolean DEBUG;

    public static void i(String msg) {
        if (!DEBUG)
            return;
        Log.i(TAG, msg);

    }

    public static void d(String msg) {
        if (!DEBUG)
            return;
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (!DEBUG)
            return;
        Log.e(TAG, msg);

    }
}
