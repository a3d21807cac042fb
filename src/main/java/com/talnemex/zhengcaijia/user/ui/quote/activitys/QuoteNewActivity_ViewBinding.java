/*
 * Wires QuoteNewActivity's layout views into its fields and connects five views to its click
 * handlers. The constructor resolves every required id under a root view, stores typed views on
 * the activity, and attaches debounced listeners that forward clicks. unbind() nulls those fields,
 * detaches the listeners and releases the activity, and a second call throws.
 */
package com.talnemex.zhengcaijia.user.ui.quote.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;

public class QuoteNewActivity_ViewBinding implements Unbinder {
  private QuoteNewActivity target;

  /**
   * Views that received listeners, held so unbind can remove them.
   */
  private View sendAuthView;
  private View backView;
  private View upAttachmentView;
  private View instructionView;
  private View submitView;

  @UiThread
  public QuoteNewActivity_ViewBinding(QuoteNewActivity target) {
    // Searches from the window's decor view, which requires the activity's layout to be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuoteNewActivity_ViewBinding(final QuoteNewActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a mismatched view type makes the lookup throw, with the quoted field name in
    // the message.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mQuoteName = Utils.findRequiredViewAsType(source, R.id.quote_name, "field 'mQuoteName'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mZizhism = Utils.findRequiredViewAsType(source, R.id.zizhi_sm, "field 'mZizhism'", RecyclerView.class);
    target.mZizhiList = Utils.findRequiredViewAsType(source, R.id.zizhi_list, "field 'mZizhiList'", RecyclerView.class);
    target.mFilesView = Utils.findRequiredViewAsType(source, R.id.files, "field 'mFilesView'", RecyclerView.class);
    target.mAnswerTime = Utils.findRequiredViewAsType(source, R.id.answerTime, "field 'mAnswerTime'", EditText.class);
    target.mTotalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'mTotalPrice'", TextView.class);
    target.mAuthCode = Utils.findRequiredViewAsType(source, R.id.auth_code, "field 'mAuthCode'", EditText.class);
    target.code_to = Utils.findRequiredViewAsType(source, R.id.code_to, "field 'code_to'", TextView.class);
    // send_auth serves as both the mSendAuth field and the auth() trigger, so one lookup supplies
    // both.
    view = Utils.findRequiredView(source, R.id.send_auth, "field 'mSendAuth' and method 'auth'");
    target.mSendAuth = Utils.castView(view, R.id.send_auth, "field 'mSendAuth'", RoundTextView.class);
    sendAuthView = view;
    // Repeat clicks arriving in quick succession are ignored, so one tap calls auth() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.auth();
      }
    });
    // The remaining four views are click targets only; no field holds them.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.up_attachment, "method 'upAttachment'");
    upAttachmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upAttachment();
      }
    });
    // Clicks on the instruction view call tiaokuan().
    view = Utils.findRequiredView(source, R.id.instruction, "method 'tiaokuan'");
    instructionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tiaokuan();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuoteNewActivity target = this.target;
    // Clearing target before the fields makes any later unbind call fail with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mQuoteName = null;
    target.mRecyclerView = null;
    target.mZizhism = null;
    target.mZizhiList = null;
    target.mFilesView = null;
    target.mAnswerTime = null;
    target.mTotalPrice = null;
    target.mAuthCode = null;
    target.code_to = null;
    target.mSendAuth = null;

    // The listeners are detached so the retained views no longer reach the activity through them.
    sendAuthView.setOnClickListener(null);
    sendAuthView = null;
    backView.setOnClickListener(null);
    backView = null;
    upAttachmentView.setOnClickListener(null);
    upAttachmentView = null;
    instructionView.setOnClickListener(null);
    instructionView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
