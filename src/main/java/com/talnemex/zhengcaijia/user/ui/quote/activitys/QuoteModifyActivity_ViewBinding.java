/*
 * Connects QuoteModifyActivity's view fields and click handlers to its layout. The constructor
 * looks up each id under a root view and assigns typed views to the activity's fields. It gives
 * five views debounced click listeners that call the matching activity methods. unbind() reverses
 * this by clearing the fields and listeners, and it may be called only once per binding.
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

public class QuoteModifyActivity_ViewBinding implements Unbinder {
  private QuoteModifyActivity target;

  /**
   * Clickable views kept here so unbind can detach their listeners.
   */
  private View sendAuthView;
  private View backView;
  private View upAttachmentView;
  private View instructionView;
  private View submitView;

  @UiThread
  public QuoteModifyActivity_ViewBinding(QuoteModifyActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuoteModifyActivity_ViewBinding(final QuoteModifyActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type. The quoted description
    // names the field in that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mQuote_name = Utils.findRequiredViewAsType(source, R.id.quote_name, "field 'mQuote_name'", TextView.class);
    target.mTotalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'mTotalPrice'", TextView.class);
    target.code_to = Utils.findRequiredViewAsType(source, R.id.code_to, "field 'code_to'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mZizhism = Utils.findRequiredViewAsType(source, R.id.zizhi_sm, "field 'mZizhism'", RecyclerView.class);
    target.mZizhiList = Utils.findRequiredViewAsType(source, R.id.zizhi_list, "field 'mZizhiList'", RecyclerView.class);
    target.mFilesView = Utils.findRequiredViewAsType(source, R.id.files, "field 'mFilesView'", RecyclerView.class);
    target.mAnswerTime = Utils.findRequiredViewAsType(source, R.id.answerTime, "field 'mAnswerTime'", EditText.class);
    target.mAuthCode = Utils.findRequiredViewAsType(source, R.id.auth_code, "field 'mAuthCode'", EditText.class);
    // send_auth is both a field and a click target, so it is found once as a View, cast for the
    // field, and then wired to auth().
    view = Utils.findRequiredView(source, R.id.send_auth, "field 'mSendAuth' and method 'auth'");
    target.mSendAuth = Utils.castView(view, R.id.send_auth, "field 'mSendAuth'", RoundTextView.class);
    sendAuthView = view;
    // The debouncing listener drops rapid repeat clicks, so auth() is not triggered twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.auth();
      }
    });
    // back, up_attachment, instruction and submit only get listeners, with no matching fields.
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
    // The instruction view is wired to tiaokuan().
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
    QuoteModifyActivity target = this.target;
    // target is cleared first, so a second unbind is detected and throws instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mQuote_name = null;
    target.mTotalPrice = null;
    target.code_to = null;
    target.mRecyclerView = null;
    target.mZizhism = null;
    target.mZizhiList = null;
    target.mFilesView = null;
    target.mAnswerTime = null;
    target.mAuthCode = null;
    target.mSendAuth = null;

    // Removing each listener drops its reference to the activity held through target.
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
