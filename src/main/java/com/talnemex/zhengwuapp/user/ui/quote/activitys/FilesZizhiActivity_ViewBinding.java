/*
 * Connects FilesZizhiActivity's annotated fields and click handlers to views in its layout. The
 * constructor looks up each required view, stores it in the activity and attaches a debouncing
 * click listener that calls the matching activity method. Every view that has a listener is also
 * kept in a private field so unbind can detach it later. unbind may run only once, and it nulls
 * the activity's view fields.
 */
package com.talnemex.zhengwuapp.user.ui.quote.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.views.viewpager.NoScrollViewPager;

public class FilesZizhiActivity_ViewBinding implements Unbinder {
  private FilesZizhiActivity target;

  private View view2131624105;

  private View view2131624202;

  private View view2131624086;

  private View view2131624203;

  @UiThread
  public FilesZizhiActivity_ViewBinding(FilesZizhiActivity target) {
    // Searches from the window's decor view, so the content view must already be set when binding
    // happens.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilesZizhiActivity_ViewBinding(final FilesZizhiActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, with the field and method named in its message, if the id is
    // missing from the layout, so a missing view never becomes a null field.
    view = Utils.findRequiredView(source, R.id.my_files, "field 'myFile' and method 'myFile'");
    target.myFile = Utils.castView(view, R.id.my_files, "field 'myFile'", RoundTextView.class);
    view2131624202 = view;
    // The debouncing listener ignores further taps until the main thread has handled the current
    // one, so a quick double tap runs myFile only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_apt, "field 'myApt' and method 'myApt'");
    target.myApt = Utils.castView(view, R.id.my_apt, "field 'myApt'", RoundTextView.class);
    view2131624203 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myApt();
      }
    });
    target.mPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mPager'", NoScrollViewPager.class);
    // submit and back have click handlers but no fields, so only the view is kept for later
    // listener removal.
    view = Utils.findRequiredView(source, R.id.submit, "method 'subMit'");
    view2131624105 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subMit();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view2131624086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilesZizhiActivity target = this.target;
    // A second call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myFile = null;
    target.myApt = null;
    target.mPager = null;

    // Removing the listeners drops their captured reference to the activity, so the views no
    // longer keep it reachable.
    view2131624202.setOnClickListener(null);
    view2131624202 = null;
    view2131624203.setOnClickListener(null);
    view2131624203 = null;
    view2131624105.setOnClickListener(null);
    view2131624105 = null;
    view2131624086.setOnClickListener(null);
    view2131624086 = null;
  }
}
