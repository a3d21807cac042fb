package com.talnemex.zhengwuapp.user.views.flow;

import android.view.View;

/**
 * Gets the layout, the tapped tag view and its position on each click.
 */
public interface OnTagClickListener {
    /**
     * 点击事件的回调
     *
     * @param parent
     * @param view
     * @param position
     */
    void onItemClick(FlowTagLayout parent, View view, int position);
}
