/*
 * Binds the single-select row's text view to its holder and routes taps on that view to the
 * holder's onSelected. The constructor finds the required view, casts it into the holder's mText
 * field and attaches the click listener. unbind reverses these steps and may run only once.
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

public class TypeSingleSelectAdapter$SingleSelectViewHolder_ViewBinding implements Unbinder {
    private TypeSingleSelectAdapter.SingleSelectViewHolder target;

    private View textView;

    @UiThread
    public TypeSingleSelectAdapter$SingleSelectViewHolder_ViewBinding(final TypeSingleSelectAdapter.SingleSelectViewHolder target,
                                                                      View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an error naming the field and method if the inflated row has
        // no text_tv view.
        view = Utils.findRequiredView(source, R.id.text_tv, "field 'mText' and method 'onSelected'");
        target.mText = Utils.castView(view, R.id.text_tv, "field 'mText'", RoundTextView.class);
        textView = view;
        // The debouncing listener drops rapid repeat taps, so one burst of taps toggles the
        // selection once.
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
        TypeSingleSelectAdapter.SingleSelectViewHolder target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mText = null;

        // Removing the listener drops the anonymous listener's reference to the holder, so the
        // holder is not kept alive through the view.
        textView.setOnClickListener(null);
        textView = null;
    }
}
