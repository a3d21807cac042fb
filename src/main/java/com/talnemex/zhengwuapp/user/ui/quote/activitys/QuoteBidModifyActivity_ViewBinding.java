/*
 * Connects QuoteBidModifyActivity's view fields and click handlers to its layout. The constructor
 * fills nine fields by id lookup. It also attaches debouncing listeners to four views, send_auth,
 * back, up_attachment and submit, which call auth, back, upAttachment and submit. Those four views
 * are kept privately so that unbind, which may run only once, can detach their listeners after
 * nulling the activity's fields.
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

public class QuoteBidModifyActivity_ViewBinding implements Unbinder {
  private QuoteBidModifyActivity target;

  private View view2131624363;

  private View view2131624086;

  private View view2131624360;

  private View view2131624105;

  @UiThread
  public QuoteBidModifyActivity_ViewBinding(QuoteBidModifyActivity target) {
    // Binds against the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuoteBidModifyActivity_ViewBinding(final QuoteBidModifyActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, with the field name in its message, if the id is missing or the view has
    // a different type. A layout change therefore shows up at bind time rather than as a later
    // null or cast failure.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mQuote_name = Utils.findRequiredViewAsType(source, R.id.quote_name, "field 'mQuote_name'", TextView.class);
    target.mTotalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'mTotalPrice'", TextView.class);
    target.code_to = Utils.findRequiredViewAsType(source, R.id.code_to, "field 'code_to'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mFilesView = Utils.findRequiredViewAsType(source, R.id.files, "field 'mFilesView'", RecyclerView.class);
    target.mAnswerTime = Utils.findRequiredViewAsType(source, R.id.answerTime, "field 'mAnswerTime'", EditText.class);
    target.mAuthCode = Utils.findRequiredViewAsType(source, R.id.auth_code, "field 'mAuthCode'", EditText.class);
    // send_auth is both the mSendAuth field and the trigger for auth(), so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.send_auth, "field 'mSendAuth' and method 'auth'");
    target.mSendAuth = Utils.castView(view, R.id.send_auth, "field 'mSendAuth'", RoundTextView.class);
    view2131624363 = view;
    // The debouncing listener ignores taps until the main thread has handled the current one, so a
    // double tap does not call auth twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.auth();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view2131624086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // up_attachment has no field; only its view is kept so that unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.up_attachment, "method 'upAttachment'");
    view2131624360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upAttachment();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    view2131624105 = view;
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
    QuoteBidModifyActivity target = this.target;
    // Fails on a second call, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields releases the activity's view references. The listeners are removed next
    // so the views no longer reach the activity through the captured target.
    target.mTitle = null;
    target.mQuote_name = null;
    target.mTotalPrice = null;
    target.code_to = null;
    target.mRecyclerView = null;
    target.mFilesView = null;
    target.mAnswerTime = null;
    target.mAuthCode = null;
    target.mSendAuth = null;

    view2131624363.setOnClickListener(null);
    view2131624363 = null;
    view2131624086.setOnClickListener(null);
    view2131624086 = null;
    view2131624360.setOnClickListener(null);
    view2131624360 = null;
    view2131624105.setOnClickListener(null);
    view2131624105 = null;
  }
}
