/*
 * Connects MyFileActivity's ButterKnife fields and click methods to the views of its layout, and
 * undoes this on unbind. The constructor looks up each view by id, writes it into the activity's
 * fields and wraps the word, photo, back and right_tv click handlers in debouncing listeners. The
 * clicked views are also kept in this object's own fields, so unbind can remove their listeners
 * after it clears the activity's fields. unbind may be called only once; a second call throws.
 */
package com.talnemex.zhengcaijia.user.ui.my.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnemex.zhengcaijia.R;

public class MyFileActivity_ViewBinding implements Unbinder {
  private MyFileActivity target;

  private View mWordView;
  private View mPhotoView;
  private View mBackView;
  private View mRightView;

  @UiThread
  public MyFileActivity_ViewBinding(MyFileActivity target) {
    // Binds against the window's decor view, so each id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFileActivity_ViewBinding(final MyFileActivity target, View source) {
    this.target = target;

    View view;
    target.mWordList = Utils.findRequiredViewAsType(source, R.id.word_list, "field 'mWordList'", ListView.class);
    target.mPhotoList = Utils.findRequiredViewAsType(source, R.id.photo_list, "field 'mPhotoList'", ListView.class);
    // The word view is both a field and a click target, so it is found once, cast, and then given
    // the listener.
    view = Utils.findRequiredView(source, R.id.word, "field 'mWord' and method 'word'");
    target.mWord = Utils.castView(view, R.id.word, "field 'mWord'", TextView.class);
    mWordView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks on any debounced view until a
    // reset it posts to the main thread has run, so a quick double tap calls word only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.word();
      }
    });
    view = Utils.findRequiredView(source, R.id.photo, "field 'mPhoto' and method 'photo'");
    target.mPhoto = Utils.castView(view, R.id.photo, "field 'mPhoto'", TextView.class);
    mPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.photo();
      }
    });
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_tv, "method 'right'");
    mRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.right();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFileActivity target = this.target;
    // target is cleared first, so a repeated unbind fails here instead of touching views that were
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWordList = null;
    target.mPhotoList = null;
    target.mWord = null;
    target.mPhoto = null;
    target.line1 = null;
    target.line2 = null;

    // Removing each listener drops the reference it holds to the activity.
    mWordView.setOnClickListener(null);
    mWordView = null;
    mPhotoView.setOnClickListener(null);
    mPhotoView = null;
    mBackView.setOnClickListener(null);
    mBackView = null;
    mRightView.setOnClickListener(null);
    mRightView = null;
  }
}
