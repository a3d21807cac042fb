/*
 * Connects the views of QuoteModifyActivity's layout to the activity's fields, sends clicks to its
 * methods, and undoes both in unbind. The constructor finds each required view by id under source
 * and assigns it to the matching field. It also gives five clickable views a debouncing listener
 * that calls auth, back, upAttachment, tiaokuan or submit. Those five views are kept in fields so
 * unbind can detach their listeners after nulling the activity's fields. unbind may run only once.
 */
package com.talnemex.zhengwuapp.user.ui.quote.activitys;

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
import com.talnemex.zhengwuapp.R;

public class QuoteModifyActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private QuoteModifyActivity target;

  /**
   * Each clickable view is kept so unbind can remove its listener later.
   */
  private View sendAuthView;

  private View backView;

  private View upAttachmentView;

  private View instructionView;

  private View submitView;

  @UiThread
  public QuoteModifyActivity_ViewBinding(QuoteModifyActivity target) {
    // Uses the window's decor view as the root, so ids are looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuoteModifyActivity_ViewBinding(final QuoteModifyActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the description string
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
    // send_auth is bound both to the mSendAuth field, as a RoundTextView, and to the auth() click
    // method.
    view = Utils.findRequiredView(source, R.id.send_auth, "field 'mSendAuth' and method 'auth'");
    target.mSendAuth = Utils.castView(view, R.id.send_auth, "field 'mSendAuth'", RoundTextView.class);
    sendAuthView = view;
    // A click that closely follows another is dropped, so a quick double tap calls auth only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.auth();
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
    view = Utils.findRequiredView(source, R.id.up_attachment, "method 'upAttachment'");
    upAttachmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upAttachment();
      }
    });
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
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field so the activity no longer holds these views.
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

    // Detaching the listeners drops the views' references to the anonymous listeners, and through
    // them to the activity.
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
