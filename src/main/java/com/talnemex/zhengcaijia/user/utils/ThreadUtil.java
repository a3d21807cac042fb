/*
 * Posts tasks to the main thread's message queue, at once or after delayMillis, using a new
 * Handler on the main Looper for each call.
 */
package com.talnemex.zhengcaijia.user.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 切到主线程执行
 */
public class ThreadUtil {

    public static void runInUIThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void runInUIThread(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
