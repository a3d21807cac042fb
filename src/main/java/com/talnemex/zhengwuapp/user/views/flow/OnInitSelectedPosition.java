package com.talnemex.zhengwuapp.user.views.flow;

/**
 * Asked for each position during setup to decide which tags start out selected.
 */
public interface OnInitSelectedPosition {
    /** 
     * 初始化时的选择项
     * @param position
     * @return
     */  
    public boolean isSelectedPosition(int position);
}
