/*
 * Binds the seven view fields of a notice list row holder to the views in its inflated row, and
 * releases them again. The constructor finds each view by id and casts it to the field's type.
 * `unbind` clears its own holder reference before nulling the fields, so it works once and any
 * later call throws.
 */
package com.talnemex.zhengwuapp.user.ui.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.views.flow.FlowTagLayout;

public class ResultNoticeAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ResultNoticeAdapter.MyViewHolder target;

  @UiThread
  public ResultNoticeAdapter$MyViewHolder_ViewBinding(ResultNoticeAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // `findRequiredViewAsType` throws when the id is absent from the row or the view has another
    // type, and the message names the field. A row layout missing any of these ids therefore fails
    // when the holder is created.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitle'", TextView.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);
    target.mSrc = Utils.findRequiredViewAsType(source, R.id.w_src, "field 'mSrc'", RoundTextView.class);
    target.mTag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'mTag'", FlowTagLayout.class);
    target.mBefore = Utils.findRequiredViewAsType(source, R.id.before, "field 'mBefore'", TextView.class);
    target.mPackageNum = Utils.findRequiredViewAsType(source, R.id.packageNum, "field 'mPackageNum'", TextView.class);
    target.viewCount = Utils.findRequiredViewAsType(source, R.id.viewCount, "field 'viewCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultNoticeAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so a repeated `unbind` reaches the null check above and
    // throws instead of nulling fields twice.
    this.target = null;

    target.mTitle = null;
    target.mPrice = null;
    target.mSrc = null;
    target.mTag = null;
    target.mBefore = null;
    target.mPackageNum = null;
    target.viewCount = null;
  }
}
