/*
 * Subclasses assign mUnbinder and mSubscription. onDestroy cancels the request first, then unbinds
 * views, then lets the framework finish, so a late reply is dropped before its views are released.
 */
package com.talnemex.zhengcaijia.user.base.activitys;

import android.support.v7.app.AppCompatActivity;

import butterknife.Unbinder;
import rx.Subscription;

/**
 * 所有页面的基类：保存 ButterKnife 绑定和最近一次网络请求，页面销毁时一并释放
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Unbinder mUnbinder;
    // 子类每发起一次请求就覆盖一次，只保留最后一次
    protected Subscription mSubscription;

    /**
     * 取消最近一次请求
     */
    protected void unsubscribe() {
        // Does nothing when no request was stored or it has already finished.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        unsubscribe();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroy();
    }
}
