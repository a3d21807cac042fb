/*
 * Binds the text view of the single-select organisation row to its holder and clears that
 * reference again; the constructor fills mText from the text_tv view, and unbind releases it.
 */
package com.talnemex.zhengcaijia.user.ui.register.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;

public class OrgSingleSelectAdapter$SingleSelectViewHolder_ViewBinding implements Unbinder {
    private OrgSingleSelectAdapter.SingleSelectViewHolder target;

    @UiThread
    public OrgSingleSelectAdapter$SingleSelectViewHolder_ViewBinding(OrgSingleSelectAdapter.SingleSelectViewHolder target, View source) {
        this.target = target;

        // Throws if the text_item_left row has no text_tv view of type RoundTextView.
        target.mText = Utils.findRequiredViewAsType(source, R.id.text_tv, "field 'mText'", RoundTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrgSingleSelectAdapter.SingleSelectViewHolder target = this.target;
        // A second unbind throws, since the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mText = null;
    }
}
