/*
 * Binds a PurchaseTypeMultiSelectAdapter.MultiSelectViewHolder to its row: it stores the text_tv
 * view in mText and routes its clicks to onSelected, and unbind clears the field, removes that
 * click listener and drops both references.
 */
package com.talnemex.zhengcaijia.user.ui.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;

public class PurchaseTypeMultiSelectAdapter$MultiSelectViewHolder_ViewBinding implements Unbinder {

    private PurchaseTypeMultiSelectAdapter.MultiSelectViewHolder target;

    private View view2131231174;

    @UiThread
    public PurchaseTypeMultiSelectAdapter$MultiSelectViewHolder_ViewBinding(PurchaseTypeMultiSelectAdapter.MultiSelectViewHolder target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.text_tv, "field 'mText' and method 'onSelected'");
        target.mText = Utils.castView(view, R.id.text_tv, "field 'mText'", RoundTextView.class);
        // The view is kept in view2131231174 so that unbind can remove the listener, which
        // otherwise would still hold the target.
        view2131231174 = view;
        // DebouncingOnClickListener ignores a click that follows another too quickly, so rapid
        // taps toggle the selection only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelected();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        PurchaseTypeMultiSelectAdapter.MultiSelectViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mText = null;

        view2131231174.setOnClickListener(null);
        view2131231174 = null;
    }
}
