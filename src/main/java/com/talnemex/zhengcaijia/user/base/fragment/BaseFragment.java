/*
 * Does the same cleanup as the activity base, but tied to onDestroyView, so it runs each time the
 * view is torn down, with the request cancelled before views are unbound.
 */
package com.talnemex.zhengcaijia.user.base.fragment;

import android.support.v4.app.Fragment;

import butterknife.Unbinder;
import rx.Subscription;

/**
 * 所有 Fragment 的基类：保存 ButterKnife 绑定和最近一次网络请求，视图销毁时一并释放
 */
public abstract class BaseFragment extends Fragment {
    protected Unbinder mUnbinder;
    // 子类每发起一次请求就覆盖一次，只保留最后一次
    protected Subscription mSubscription;

    @Override
    public void onDestroyView() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }
}
