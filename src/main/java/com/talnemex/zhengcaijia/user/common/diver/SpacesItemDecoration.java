/*
 * Applies the same inset on all four sides of every item.
 */
package com.talnemex.zhengcaijia.user.common.diver;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格/列表项之间留出间距（像素），每项四周各留一半，相邻两项之间正好一个间距
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;

    public SpacesItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: space 9 gives 4 per side by integer division, so neighbours sit 8 apart and the
        // list's outer edges get 4.
        int half = mSpace / 2;
        outRect.set(half, half, half, half);
    }
}
