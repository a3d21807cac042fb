/*
 * Binds the seven views of one result-notice list row into a ResultNoticeAdapter.MyViewHolder and
 * can later clear them again. The constructor runs once for each holder from ButterKnife.bind. It
 * fills every field the holder's bindViewData later reads. unbind undoes that exactly once.
 */
package com.talnemex.zhengcaijia.user.ui.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.views.flow.FlowTagLayout;

public class ResultNoticeAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ResultNoticeAdapter.MyViewHolder target;

  @UiThread
  public ResultNoticeAdapter$MyViewHolder_ViewBinding(ResultNoticeAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches the inflated row for the id and casts it to the declared type. It fails
    // with an exception naming the field if the id is missing from result_notice_item or has a
    // different view type, so a layout change surfaces at holder creation.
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
    // A null target means unbind already ran, so a second call throws instead of silently nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
