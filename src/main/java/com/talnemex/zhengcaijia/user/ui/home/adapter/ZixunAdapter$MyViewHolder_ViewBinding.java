/*
 * Binds the seven view fields of a ZixunAdapter.MyViewHolder to views inside one inflated row, and
 * releases them again. The constructor looks each view up by id in the source view and stores it
 * in the holder. unbind drops the holder reference and nulls the same seven fields, and it works
 * only once per binding object.
 */
package com.talnemex.zhengcaijia.user.ui.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnemex.zhengcaijia.R;

public class ZixunAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ZixunAdapter.MyViewHolder target;

  @UiThread
  public ZixunAdapter$MyViewHolder_ViewBinding(ZixunAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type. The quoted
    // field name only labels that error message.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.tvQuestionTime = Utils.findRequiredViewAsType(source, R.id.tv_question_time, "field 'tvQuestionTime'", TextView.class);
    target.tvAnswerTime = Utils.findRequiredViewAsType(source, R.id.tv_answer_time, "field 'tvAnswerTime'", TextView.class);
    target.llReplyYes = Utils.findRequiredViewAsType(source, R.id.ll_reply_yes, "field 'llReplyYes'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.llReplyNo = Utils.findRequiredViewAsType(source, R.id.ll_reply_no, "field 'llReplyNo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZixunAdapter.MyViewHolder target = this.target;
    // A second unbind call finds target already null and fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.tvQuestionTime = null;
    target.tvAnswerTime = null;
    target.llReplyYes = null;
    target.tvTime = null;
    target.tvCount = null;
    target.llReplyNo = null;
  }
}
