/*
 * Binds WiFiActivity's hint and address views by id and wires the back view to back(). unbind
 * clears each reference it set and removes the click listener.
 */
package com.talnemex.zhengcaijia.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;

public class WiFiActivity_ViewBinding implements Unbinder {
	private WiFiActivity target;

	private View view7f080039;

	@UiThread
	public WiFiActivity_ViewBinding(WiFiActivity target) {
		// With no root given, lookups start from the window's decor view.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public WiFiActivity_ViewBinding(final WiFiActivity target, View source) {
		this.target = target;

		View view;
		target.mTxtStateHint = Utils.findRequiredViewAsType(source, R.id.wifi_state_hint, "field 'mTxtStateHint'", TextView.class);
		target.mTxtAddress = Utils.findRequiredViewAsType(source, R.id.wifi_address, "field 'mTxtAddress'", RoundTextView.class);
		view = Utils.findRequiredView(source, R.id.back, "method 'back'");
		view7f080039 = view;
		// DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
		// finishes the activity only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.back();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		WiFiActivity target = this.target;
		// A second unbind call throws, because target is set to null on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTxtStateHint = null;
		target.mTxtAddress = null;

		view7f080039.setOnClickListener(null);
		view7f080039 = null;
	}
}
