/*
 * Callback asked, per position, whether that item starts out selected.
 */
package com.talnemex.zhengcaijia.user.views.flow;

public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
