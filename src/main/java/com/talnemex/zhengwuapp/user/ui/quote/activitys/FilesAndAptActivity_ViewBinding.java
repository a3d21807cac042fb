/*
 * Binds FilesAndAptActivity to its layout. The constructor looks up the two tab views and the
 * pager by id and assigns them to the activity's fields. It also attaches debounced click
 * listeners that forward to myFile(), myApt(), subMit() and back(). unbind() nulls the fields and
 * removes all four listeners, and calling it twice throws.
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

public class FilesAndAptActivity_ViewBinding implements Unbinder {
  private FilesAndAptActivity target;

  /**
   * Each clickable view is held so unbind() can detach its listener. submit and back have no
   * activity field of their own.
   */
  private View myFileView;

  private View myAptView;

  private View submitView;

  private View backView;

  @UiThread
  public FilesAndAptActivity_ViewBinding(FilesAndAptActivity target) {
    // The decor view is searched, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilesAndAptActivity_ViewBinding(final FilesAndAptActivity target, View source) {
    this.target = target;

    View view;
    // The tab view is found once and used both for the field and for the click listener. castView
    // throws if the view is not a RoundTextView.
    view = Utils.findRequiredView(source, R.id.my_files, "field 'myFile' and method 'myFile'");
    target.myFile = Utils.castView(view, R.id.my_files, "field 'myFile'", RoundTextView.class);
    myFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_apt, "field 'myApt' and method 'myApt'");
    target.myApt = Utils.castView(view, R.id.my_apt, "field 'myApt'", RoundTextView.class);
    myAptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myApt();
      }
    });
    // The pager gets no listener; in the activity, page changes come only from the tab clicks.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mPager'", NoScrollViewPager.class);
    view = Utils.findRequiredView(source, R.id.submit, "method 'subMit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subMit();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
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
    FilesAndAptActivity target = this.target;
    // A null target means unbind() has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myFile = null;
    target.myApt = null;
    target.mPager = null;

    myFileView.setOnClickListener(null);
    myFileView = null;
    myAptView.setOnClickListener(null);
    myAptView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
