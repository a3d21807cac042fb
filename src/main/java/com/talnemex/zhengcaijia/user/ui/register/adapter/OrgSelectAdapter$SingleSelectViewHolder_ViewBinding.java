/*
 * Binds the organisation row's text view to its holder and clears that reference again; the
 * constructor fills mText from the content_tv view, and unbind releases it.
 */
package com.talnemex.zhengcaijia.user.ui.register.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;

public class OrgSelectAdapter$SingleSelectViewHolder_ViewBinding implements Unbinder {
    private OrgSelectAdapter.SingleSelectViewHolder target;

    @UiThread
    public OrgSelectAdapter$SingleSelectViewHolder_ViewBinding(OrgSelectAdapter.SingleSelectViewHolder target, View source) {
        this.target = target;

        // Fails at bind time if the inflated row has no content_tv view or that view is not a
        // RoundTextView.
        target.mText = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'mText'", RoundTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrgSelectAdapter.SingleSelectViewHolder target = this.target;
        // Only one unbind is allowed, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mText = null;
    }
}
