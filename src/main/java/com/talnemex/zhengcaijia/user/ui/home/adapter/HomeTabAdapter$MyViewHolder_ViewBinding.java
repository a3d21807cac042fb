/*
 * Binds the root layout, icon and label of HomeTabAdapter.MyViewHolder to the root, img and
 * text_tv views of a home_tab row, and nulls them in unbind. The badge view is not bound here; the
 * holder creates it itself.
 */
package com.talnemex.zhengcaijia.user.ui.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnemex.zhengcaijia.R;

public class HomeTabAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private HomeTabAdapter.MyViewHolder target;

  @UiThread
  public HomeTabAdapter$MyViewHolder_ViewBinding(HomeTabAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", LinearLayout.class);
    target.mImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'mImg'", ImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text_tv, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeTabAdapter.MyViewHolder target = this.target;
    // A second call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mImg = null;
    target.mTextView = null;
  }
}
