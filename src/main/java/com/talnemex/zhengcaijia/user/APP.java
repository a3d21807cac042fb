/*
 * Runs once per process start, before any page, so getInstance() returns null until onCreate has
 * run. Wizard pages must be recorded with addActivityStep as they open, and one finishStep call
 * then hands each of them to AppManager to close.
 */
package com.talnemex.zhengcaijia.user;

import android.app.Activity;
import android.app.Application;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.talnemex.qingshijie.utils.AppManager;
import com.talnemex.zhengcaijia.user.common.LecoConstant;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存实例，建好存储目录，初始化友盟统计和微博分享；页面栈交给 AppManager，
 * 注册、回答等向导页另记一份，向导完成时一起关闭。
 */
public class APP extends Application {
    private static APP instance;
    /**
     * Weak references, so a recorded page that has been destroyed and collected is not kept alive
     * by this list, and its get() returns null.
     */
    private final List<WeakReference<Activity>> mSteps = new ArrayList<>();

    public static APP getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // mkdirs also creates any missing parent directories and does nothing if the directory
        // already exists.
        LecoConstant.DIR.mkdirs();
        LecoConstant.SDCARD_PATH_PHOTO.mkdirs();
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "UMENG_APPKEY_PLACEHOLDER", "android"));
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", ""));
    }

    public void addActivity(Activity activity) {
        AppManager.getInstance().addActivity(activity);
    }

    /**
     * 记下向导中的一页，finishStep 时关闭
     */
    public void addActivityStep(Activity activity) {
        mSteps.add(new WeakReference<>(activity));
    }

    /**
     * 关闭向导中仍在的各页并清空记录
     */
    public void finishStep() {
        for (WeakReference<Activity> step : mSteps) {
            AppManager.getInstance().finishActivity(step.get());
        }
        mSteps.clear();
    }
}
