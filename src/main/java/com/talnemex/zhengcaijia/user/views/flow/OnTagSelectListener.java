/*
 * Callback carrying the layout and the list of selected item positions.
 */
package com.talnemex.zhengcaijia.user.views.flow;

import java.util.List;

/**
 * Tag 选中回调监听
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
