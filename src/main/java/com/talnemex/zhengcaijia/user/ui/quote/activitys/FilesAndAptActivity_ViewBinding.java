/*
 * Binds FilesAndAptActivity's two toggle buttons and its pager, and sends clicks on the toggles,
 * submit and back to the matching activity methods. The submit and back views have no field; they
 * are kept only so their listeners can be removed. unbind() nulls the three fields and detaches
 * all four listeners, and a second call throws.
 */
package com.talnemex.zhengcaijia.user.ui.quote.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.views.viewpager.NoScrollViewPager;

public class FilesAndAptActivity_ViewBinding implements Unbinder {
  private FilesAndAptActivity target;

  private View myFileView;

  private View myAptView;

  private View submitView;

  private View backView;

  @UiThread
  public FilesAndAptActivity_ViewBinding(FilesAndAptActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilesAndAptActivity_ViewBinding(final FilesAndAptActivity target, View source) {
    this.target = target;

    View view;
    // Each toggle view is both a field and a click target, so one lookup serves both, and the view
    // is kept for unbinding.
    view = Utils.findRequiredView(source, R.id.my_files, "field 'myFile' and method 'myFile'");
    target.myFile = Utils.castView(view, R.id.my_files, "field 'myFile'", RoundTextView.class);
    myFileView = view;
    // Debouncing drops rapid repeat taps, so the page switch and color change run once per tap.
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
    target.mPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mPager'", NoScrollViewPager.class);
    // submit and back are found by id only; a missing view still throws, with the method name in
    // the message.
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
    // Setting target to null first makes any later unbind() call fail instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myFile = null;
    target.myApt = null;
    target.mPager = null;

    // Every listener is removed before its view reference is dropped, so no view keeps calling
    // into the finished activity.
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
