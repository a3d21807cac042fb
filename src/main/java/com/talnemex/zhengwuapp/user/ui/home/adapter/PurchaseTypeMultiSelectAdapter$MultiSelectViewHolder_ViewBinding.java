/*
 * Binds a PurchaseTypeMultiSelectAdapter.MultiSelectViewHolder to its row. The constructor assigns
 * the text_tv view to mText and routes that view's clicks to onSelected. unbind clears both the
 * field and the click listener.
 */
package com.talnemex.zhengwuapp.user.ui.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengwuapp.R;

public class PurchaseTypeMultiSelectAdapter$MultiSelectViewHolder_ViewBinding implements Unbinder {
    private PurchaseTypeMultiSelectAdapter.MultiSelectViewHolder target;
    /**
     * Kept so unbind can remove the click listener from the same view it was set on.
     */
    private View selectedView;

    @UiThread
    public PurchaseTypeMultiSelectAdapter$MultiSelectViewHolder_ViewBinding(
            final PurchaseTypeMultiSelectAdapter.MultiSelectViewHolder target, View source) {
        this.target = target;

        View view;
        // Looked up once and used both as the field and as the click target, so the two are always
        // the same view.
        view = Utils.findRequiredView(source, R.id.text_tv, "field 'mText' and method 'onSelected'");
        target.mText = Utils.castView(view, R.id.text_tv, "field 'mText'",
                RoundTextView.class);
        selectedView = view;
        // The debouncing listener drops repeat taps that arrive in quick succession before calling
        // onSelected.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelected();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PurchaseTypeMultiSelectAdapter.MultiSelectViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mText = null;

        // Removing the listener drops its reference to the target holder.
        selectedView.setOnClickListener(null);
        selectedView = null;
    }
}
