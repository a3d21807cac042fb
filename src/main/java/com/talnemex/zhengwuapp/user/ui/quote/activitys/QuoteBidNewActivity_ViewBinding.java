/*
 * Binds QuoteBidNewActivity's nine view fields and four click handlers to its layout. Plain fields
 * are filled by typed id lookups. send_auth both fills mSendAuth and triggers auth. back,
 * up_attachment and submit only trigger back, upAttachment and submit. Each clickable view is held
 * privately so unbind can detach its listener, and unbind works only once.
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

public class QuoteBidNewActivity_ViewBinding implements Unbinder {
  private QuoteBidNewActivity target;

  private View view2131624363;

  private View view2131624086;

  private View view2131624360;

  private View view2131624105;

  @UiThread
  public QuoteBidNewActivity_ViewBinding(QuoteBidNewActivity target) {
    // Uses the decor view as the search root, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuoteBidNewActivity_ViewBinding(final QuoteBidNewActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class makes the lookup throw here, naming the field,
    // instead of leaving it null.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mQuoteName = Utils.findRequiredViewAsType(source, R.id.quote_name, "field 'mQuoteName'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mFilesView = Utils.findRequiredViewAsType(source, R.id.files, "field 'mFilesView'", RecyclerView.class);
    target.mAnswerTime = Utils.findRequiredViewAsType(source, R.id.answerTime, "field 'mAnswerTime'", EditText.class);
    target.mTotalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'mTotalPrice'", TextView.class);
    target.mAuthCode = Utils.findRequiredViewAsType(source, R.id.auth_code, "field 'mAuthCode'", EditText.class);
    // code_to is looked up after the other plain fields. The lookups are independent, so the order
    // has no effect, but the layout must contain code_to as a TextView.
    target.code_to=Utils.findRequiredViewAsType(source,R.id.code_to,"field 'code_to'",TextView.class);

    // One lookup feeds both the mSendAuth field and the auth() listener.
    view = Utils.findRequiredView(source, R.id.send_auth, "field 'mSendAuth' and method 'auth'");
    target.mSendAuth = Utils.castView(view, R.id.send_auth, "field 'mSendAuth'", RoundTextView.class);
    view2131624363 = view;
    // The debouncing listener drops taps until the current one has been handled, so rapid taps do
    // not repeat auth.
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
    view = Utils.findRequiredView(source, R.id.up_attachment, "method 'upAttachment'");
    view2131624360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upAttachment();
      }
    });
    // submit has a click handler but no field, so only the view is stored for later listener
    // removal.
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
    QuoteBidNewActivity target = this.target;
    // Throws on a second unbind, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mQuoteName = null;
    target.mRecyclerView = null;
    target.mFilesView = null;
    target.mAnswerTime = null;
    target.mTotalPrice = null;
    target.mAuthCode = null;
    target.code_to=null;
    target.mSendAuth = null;

    // Detaching the listeners breaks their link to the activity through the captured target. Each
    // holder is nulled after its listener is removed.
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
