/*
 * Shows a single fragment, named by the "page" extra, full screen in a FrameLayout built in code,
 * and forwards login changes to it. The fragment is tagged "page" so a recreated activity reuses
 * the one the fragment manager restored instead of adding a second copy.
 */
package com.talnemex.zhengcaijia.user.ui.home.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.UserInfoBasedActvity;
import com.talnemex.zhengcaijia.user.base.fragment.UserInfoBasedFragment;

/**
 * 单独显示一个页面（extra "page" 为 Fragment 类名），业务面板的常见问题、政策咨询由此打开
 */
public class FragmentHostActivity extends UserInfoBasedActvity {
    private Fragment mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // The container needs a view id; android.R.id.content + 1 gives a fixed id distinct from
        // the content frame's own.
        root.setId(android.R.id.content + 1);
        setContentView(root);
        APP.getInstance().addActivity(this);
        // After a configuration change the restored page is found under this tag, so a new
        // fragment is created only on first start.
        mPage = getSupportFragmentManager().findFragmentByTag("page");
        if (mPage == null) {
            // The extra must name a Fragment class with a public no-argument constructor, as
            // Fragment.instantiate requires.
            mPage = Fragment.instantiate(this, getIntent().getStringExtra("page"));
            getSupportFragmentManager().beginTransaction().add(root.getId(), mPage, "page").commitNow();
        }
    }

    @Override
    public void onUserInfoUpdated(boolean success, int updatedType) {
        // Only a page that extends UserInfoBasedFragment and is currently attached is told about
        // login changes.
        if (mPage instanceof UserInfoBasedFragment && mPage.isAdded()) {
            ((UserInfoBasedFragment) mPage).onUserInfoUpdated(success, updatedType);
        }
    }
}
