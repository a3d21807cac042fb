/*
 * Connects MyFragment's fields and click handlers to the views of an inflated layout. The
 * constructor looks up each required view by id and stores it on the fragment; for clickable views
 * it installs a DebouncingOnClickListener that calls the matching fragment method. Each clickable
 * view is also kept in a private field so that unbind can remove its listener. unbind clears the
 * fragment's view fields and those listeners, and a second call throws IllegalStateException.
 */
package com.talnemex.zhengcaijia.user.ui.home.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.talnemex.zhengcaijia.R;

public class MyFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind detects that the bindings are already
     * gone.
     */
    private MyFragment target;

    /**
     * Each of these fields holds one clickable view so unbind can detach its listener; the first
     * five are also stored on the fragment, while account_manager, ll_yewu, my_files, zc_notice
     * and question are kept only here.
     */
    private View view2131230878;
    private View view2131230815;
    private View view2131230809;
    private View view2131230979;
    private View view2131230731;
    private View view2131230734;
    private View view2131230976;
    private View view2131231000;
    private View view2131231264;
    private View view2131231062;

    @UiThread
    public MyFragment_ViewBinding(final MyFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType also casts the view to the given class and fails when the view
        // has another type.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircularImageView.class);
        view = Utils.findRequiredView(source, R.id.feed_back, "field 'mFeedBack' and method 'feedBack'");
        target.mFeedBack = view;
        view2131230878 = view;
        // ButterKnife's debouncing listener drops clicks that arrive before the previous one has
        // been processed, so a quick double tap runs feedBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.feedBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_cache, "field 'mClearCache' and method 'clearCache'");
        target.mClearCache = view;
        view2131230815 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearCache();
            }
        });
        view = Utils.findRequiredView(source, R.id.check_version, "field 'mCheckVersion' and method 'updateVersion'");
        target.mCheckVersion = view;
        view2131230809 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.updateVersion();
            }
        });
        view = Utils.findRequiredView(source, R.id.logout, "field 'mLogout' and method 'logOut'");
        target.mLogout = view;
        view2131230979 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.logOut();
            }
        });
        view = Utils.findRequiredView(source, R.id.about, "field 'mAbout' and method 'aboutUs'");
        target.mAbout = view;
        view2131230731 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.aboutUs();
            }
        });
        target.mCacheSize = Utils.findRequiredViewAsType(source, R.id.cache_size, "field 'mCacheSize'", TextView.class);
        // mHasnew and info are looked up as plain View with no type check, matching their declared
        // types on the fragment.
        target.mHasnew = Utils.findRequiredView(source, R.id.has_new, "field 'mHasnew'");
        target.mIsnew = Utils.findRequiredViewAsType(source, R.id.is_new, "field 'mIsnew'", TextView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mOrg = Utils.findRequiredViewAsType(source, R.id.org, "field 'mOrg'", TextView.class);
        target.info = Utils.findRequiredView(source, R.id.info, "field 'info'");
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", BGABanner.class);
        target.mkefu = Utils.findRequiredViewAsType(source, R.id.kefu, "field 'mkefu'", TextView.class);
        target.mPhone = Utils.findRequiredViewAsType(source, R.id.holiday_duty_phone, "field 'mPhone'", TextView.class);
        target.mFax = Utils.findRequiredViewAsType(source, R.id.fax, "field 'mFax'", TextView.class);
        // These views only trigger methods, so no fragment field is assigned; the private field is
        // the only reference unbind has to them.
        view = Utils.findRequiredView(source, R.id.account_manager, "method 'toAccount'");
        view2131230734 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toAccount();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_yewu, "method 'll_yewu'");
        view2131230976 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ll_yewu();
            }
        });
        view = Utils.findRequiredView(source, R.id.my_files, "method 'file'");
        view2131231000 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.file();
            }
        });
        view = Utils.findRequiredView(source, R.id.zc_notice, "method 'zc_notice'");
        view2131231264 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.zc_notice();
            }
        });
        view = Utils.findRequiredView(source, R.id.question, "method 'question'");
        view2131231062 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.question();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before anything else, so any later call fails at the check above.
        this.target = null;

        // After this, fragment code that reads any of these view fields sees null.
        target.mAvatar = null;
        target.mFeedBack = null;
        target.mClearCache = null;
        target.mCheckVersion = null;
        target.mLogout = null;
        target.mAbout = null;
        target.mCacheSize = null;
        target.mHasnew = null;
        target.mIsnew = null;
        target.mName = null;
        target.mOrg = null;
        target.info = null;
        target.mBanner = null;
        target.mkefu = null;
        target.mPhone = null;
        target.mFax = null;

        // Each stored view loses its listener, so the views no longer reach the fragment through a
        // click handler.
        view2131230878.setOnClickListener(null);
        view2131230878 = null;
        view2131230815.setOnClickListener(null);
        view2131230815 = null;
        view2131230809.setOnClickListener(null);
        view2131230809 = null;
        view2131230979.setOnClickListener(null);
        view2131230979 = null;
        view2131230731.setOnClickListener(null);
        view2131230731 = null;
        view2131230734.setOnClickListener(null);
        view2131230734 = null;
        view2131230976.setOnClickListener(null);
        view2131230976 = null;
        view2131231000.setOnClickListener(null);
        view2131231000 = null;
        view2131231264.setOnClickListener(null);
        view2131231264 = null;
        view2131231062.setOnClickListener(null);
        view2131231062 = null;
    }
}
