/*
 * Binds YewuWebViewActivity's title, progress bar and WebView by id, and wires the back view to
 * back(). unbind clears each field and the listener.
 */
package com.talnemex.zhengcaijia.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnemex.zhengcaijia.R;

public class YewuWebViewActivity_ViewBinding implements Unbinder {
	private YewuWebViewActivity target;

	private View view7f080039;

	@UiThread
	public YewuWebViewActivity_ViewBinding(YewuWebViewActivity target) {
		// With no root given, lookups start from the window's decor view.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public YewuWebViewActivity_ViewBinding(final YewuWebViewActivity target, View source) {
		this.target = target;

		View view;
		// Each lookup throws if its id is missing or its view has another type. The quoted
		// description names the field in that error.
		target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
		target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.myProgressBar, "field 'mProgressBar'", ProgressBar.class);
		target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
		view = Utils.findRequiredView(source, R.id.back, "method 'back'");
		view7f080039 = view;
		// The debouncing listener ignores rapid repeat taps, so back() runs once per burst.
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
		YewuWebViewActivity target = this.target;
		// A second unbind call throws, because target is nulled on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTitle = null;
		target.mProgressBar = null;
		target.mWebView = null;

		view7f080039.setOnClickListener(null);
		view7f080039 = null;
	}
}
