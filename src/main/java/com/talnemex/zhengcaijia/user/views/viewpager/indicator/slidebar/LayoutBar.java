/*
 * A scroll bar for the view pager indicator whose slide view is inflated from a layout resource.
 * The layout's own width and height are read once at construction. When either is zero or
 * negative, as with match_parent (-1) or wrap_content (-2), getWidth and getHeight fall back to
 * the size passed in and write it into the view's layout params. Page scroll events are ignored.
 */
package com.talnemex.zhengcaijia.user.views.viewpager.indicator.slidebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LayoutBar implements ScrollBar {

	protected Context context;
	protected int layoutId;
	protected int height;
	protected int width;
	protected View view;
	protected Gravity gravity;

	public LayoutBar(Context context, int layoutId) {
		this(context, layoutId, Gravity.BOTTOM);
	}

	public LayoutBar(Context context, int layoutId, Gravity gravity) {
		this.context = context;
		this.layoutId = layoutId;
		// Inflating against a new LinearLayout with attach set to false keeps the layout root's
		// size attributes in its layout params without adding the view to any parent.
		this.view = LayoutInflater.from(context).inflate(
				layoutId, new LinearLayout(context), false);
		this.layoutParams = view.getLayoutParams();
		this.height = view.getLayoutParams().height;
		this.width = view.getLayoutParams().width;
		this.gravity = gravity;
	}

	@Override
	public int getHeight(int height) {
		// Example: a layout height of 6 returns 6 whatever is passed in. A layout height of -1
		// with 30 passed in returns 30 and stores 30 in the params.
		if (this.height <= 0) {
			layoutParams.height = height;
		} else {
			height = this.height;
		}
		return height;
	}

	@Override
	public int getWidth(int width) {
		if (this.width <= 0) {
			layoutParams.width = width;
		} else {
			width = this.width;
		}
		return width;
	}

	@Override
	public View getSlideView() {
		return view;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public Gravity getGravity() {
		return gravity;
	}

	private ViewGroup.LayoutParams layoutParams;
}
