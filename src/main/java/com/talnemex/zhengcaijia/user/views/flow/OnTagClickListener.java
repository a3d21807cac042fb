/*
 * Callback receiving the layout, the clicked view and its position.
 */
package com.talnemex.zhengcaijia.user.views.flow;

import android.view.View;

public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
