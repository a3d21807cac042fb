package com.talnemex.zhengwuapp.user.views.flow;

import java.util.List;

/**
 * Gets the layout and the positions selected at the time of the event.
 */
public interface OnTagSelectListener {
    /**
     * select 事件的回调
     * 
     * @param parent
     * @param selectedList
     */
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
