/*
 * Item decoration that puts the same pixel gap on all four sides of every item. Neighbouring items
 * therefore end up twice that far apart: a value of 8 gives 16 between items and 8 at the list
 * edges.
 */
package com.branevia.ipbroadcast.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecycleViewSpacesUtil extends RecyclerView.ItemDecoration {

    private int recycleViewSpace;

    public RecycleViewSpacesUtil(int recycleViewSpace) {
        this.recycleViewSpace = recycleViewSpace;
    }

    //上下左右的间距

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = recycleViewSpace;
        outRect.right = recycleViewSpace;
        outRect.bottom = recycleViewSpace;
        outRect.top = recycleViewSpace;
    }

}
