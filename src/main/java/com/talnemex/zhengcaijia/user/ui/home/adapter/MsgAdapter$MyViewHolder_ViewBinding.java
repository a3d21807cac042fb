/*
 * Wires a MsgAdapter.MyViewHolder to its row view for ButterKnife: the constructor looks up the
 * item view and stores it in mItem, and unbind clears that field and the held target.
 */
package com.talnemex.zhengcaijia.user.ui.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnemex.zhengcaijia.R;

public class MsgAdapter$MyViewHolder_ViewBinding implements Unbinder {

    private MsgAdapter.MyViewHolder target;

    @UiThread
    public MsgAdapter$MyViewHolder_ViewBinding(MsgAdapter.MyViewHolder target, View source) {
        this.target = target;

        // findRequiredView throws if the row has no view with this id, so the msg_item layout must
        // define it.
        target.mItem = Utils.findRequiredView(source, R.id.item, "field 'mItem'");

    }

    @Override
    @CallSuper
    public void unbind() {
        MsgAdapter.MyViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mItem = null;

    }
}
