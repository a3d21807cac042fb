/*
 * Connects a QuoteBidModifyActivity to its layout with ButterKnife. The constructor fills nine
 * view fields on the activity and attaches debounced click listeners that call its auth, back,
 * upAttachment and submit methods. The four clicked views are also kept here so that unbind can
 * remove their listeners. unbind clears the activity's fields and these references, after which
 * the activity's view fields are null. It may run only once.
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

public class QuoteBidModifyActivity_ViewBinding implements Unbinder {
  private QuoteBidModifyActivity target;

  private View view2131231124;
  private View view2131230777;
  private View view2131231236;
  private View view2131231154;

  /**
   * Uses the decor view as the search root, which covers the whole content view.
   */
  @UiThread
  public QuoteBidModifyActivity_ViewBinding(QuoteBidModifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuoteBidModifyActivity_ViewBinding(final QuoteBidModifyActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws if the id is missing or the view has a different type. A
    // layout change that drops or retypes one of these views therefore fails at bind time rather
    // than later.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mQuote_name = Utils.findRequiredViewAsType(source, R.id.quote_name, "field 'mQuote_name'", TextView.class);
    target.mTotalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'mTotalPrice'", TextView.class);
    target.code_to = Utils.findRequiredViewAsType(source, R.id.code_to, "field 'code_to'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mFilesView = Utils.findRequiredViewAsType(source, R.id.files, "field 'mFilesView'", RecyclerView.class);
    target.mAnswerTime = Utils.findRequiredViewAsType(source, R.id.answerTime, "field 'mAnswerTime'", EditText.class);
    target.mAuthCode = Utils.findRequiredViewAsType(source, R.id.auth_code, "field 'mAuthCode'", EditText.class);
    // send_auth is both a field and a click target, so it is found once and then cast instead of
    // being looked up twice.
    view = Utils.findRequiredView(source, R.id.send_auth, "field 'mSendAuth' and method 'auth'");
    target.mSendAuth = Utils.castView(view, R.id.send_auth, "field 'mSendAuth'", RoundTextView.class);
    view2131231124 = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled, so a quick double tap calls auth once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.auth();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view2131230777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.up_attachment, "method 'upAttachment'");
    view2131231236 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upAttachment();
      }
    });
    // submit has no field on the activity, so its view is kept only so that unbind can detach the
    // listener.
    view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    view2131231154 = view;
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
    // Clearing target first makes a repeated unbind throw here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mQuote_name = null;
    target.mTotalPrice = null;
    target.code_to = null;
    target.mRecyclerView = null;
    target.mFilesView = null;
    target.mAnswerTime = null;
    target.mAuthCode = null;
    target.mSendAuth = null;

    // Detaching each listener drops its reference to the activity, which every anonymous listener
    // captured through target.
    view2131231124.setOnClickListener(null);
    view2131231124 = null;
    view2131230777.setOnClickListener(null);
    view2131230777 = null;
    view2131231236.setOnClickListener(null);
    view2131231236 = null;
    view2131231154.setOnClickListener(null);
    view2131231154 = null;
  }
}
