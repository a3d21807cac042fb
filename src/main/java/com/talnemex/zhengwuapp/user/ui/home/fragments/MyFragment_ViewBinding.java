/*
 * Binds MyFragment's layout views to its fields and wires its click handlers, then undoes both in
 * unbind(). The constructor finds each view in the source tree by resource id and assigns it to a
 * field on the target. For each clickable view it also keeps the view in a private field and
 * attaches a debouncing listener that calls a method on the target. unbind() clears the target's
 * fields and detaches every listener through those stored views. It must follow the constructor,
 * and a second call throws.
 */
package com.talnemex.zhengwuapp.user.ui.home.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.talnemex.zhengwuapp.R;

/**
 * Keeps the target and every view that received a listener, so unbind can detach listeners even
 * from views that have no field on the target.
 */
public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here means the bindings are already cleared.
   */
  private MyFragment target;

  /**
   * Each viewNNN field holds one clickable view only so unbind can later remove its listener.
   */
  private View view2131624288;

  private View view2131624289;

  private View view2131624088;

  private View view2131624295;

  private View view2131624293;

  private View view2131624284;

  private View view2131624202;

  private View view2131624285;

  private View view2131624286;

  private View view2131624287;

  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // description string names the field in that error.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircularImageView.class);
    // The local view is reused for each clickable view, so the target field, the stored reference
    // and the listener all refer to the same instance.
    view = Utils.findRequiredView(source, R.id.feed_back, "field 'mFeedBack' and method 'feedBack'");
    target.mFeedBack = view;
    view2131624288 = view;
    // The debouncing listener ignores repeated clicks until it re-enables itself on the main
    // thread, so a quick double tap calls feedBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_cache, "field 'mClearCache' and method 'clearCache'");
    target.mClearCache = view;
    view2131624289 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearCache();
      }
    });
    view = Utils.findRequiredView(source, R.id.check_version, "field 'mCheckVersion' and method 'updateVersion'");
    target.mCheckVersion = view;
    view2131624088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateVersion();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "field 'mLogout' and method 'logOut'");
    target.mLogout = view;
    view2131624295 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "field 'mAbout' and method 'aboutUs'");
    target.mAbout = view;
    view2131624293 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aboutUs();
      }
    });
    target.mCacheSize = Utils.findRequiredViewAsType(source, R.id.cache_size, "field 'mCacheSize'", TextView.class);
    // mHasnew and info are bound as plain View with no type check, unlike the TextView fields
    // around them.
    target.mHasnew = Utils.findRequiredView(source, R.id.has_new, "field 'mHasnew'");
    target.mIsnew = Utils.findRequiredViewAsType(source, R.id.is_new, "field 'mIsnew'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mOrg = Utils.findRequiredViewAsType(source, R.id.org, "field 'mOrg'", TextView.class);
    target.mBaidu_push = Utils.findRequiredViewAsType(source, R.id.baidu_push, "field 'mBaidu_push'", TextView.class);
    target.info = Utils.findRequiredView(source, R.id.info, "field 'info'");
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", BGABanner.class);
    // From here on, views are bound only for their click; the description names just the method,
    // and the target gets no field for them.
    view = Utils.findRequiredView(source, R.id.account_manager, "method 'toAccount'");
    view2131624284 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_files, "method 'file'");
    view2131624202 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.file();
      }
    });
    view = Utils.findRequiredView(source, R.id.zc_notice, "method 'zc_notice'");
    view2131624285 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zc_notice();
      }
    });
    view = Utils.findRequiredView(source, R.id.question, "method 'question'");
    view2131624286 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.question();
      }
    });
    view = Utils.findRequiredView(source, R.id.service_qq, "method 'service_qq'");
    view2131624287 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.service_qq();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // Guards against calling unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the target's references to the views, so they are not held past
    // the end of the binding.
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
    target.mBaidu_push = null;
    target.info = null;
    target.mBanner = null;

    // Listeners are removed through the stored references because five of these views have no
    // field on the target.
    view2131624288.setOnClickListener(null);
    view2131624288 = null;
    view2131624289.setOnClickListener(null);
    view2131624289 = null;
    view2131624088.setOnClickListener(null);
    view2131624088 = null;
    view2131624295.setOnClickListener(null);
    view2131624295 = null;
    view2131624293.setOnClickListener(null);
    view2131624293 = null;
    view2131624284.setOnClickListener(null);
    view2131624284 = null;
    view2131624202.setOnClickListener(null);
    view2131624202 = null;
    view2131624285.setOnClickListener(null);
    view2131624285 = null;
    view2131624286.setOnClickListener(null);
    view2131624286 = null;
    view2131624287.setOnClickListener(null);
    view2131624287 = null;
  }
}
