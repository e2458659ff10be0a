/*
 * Item decoration that gives every RecyclerView item the same bottom gap, in pixels, taken from
 * the constructor. The other sides of the Rect are left as given.
 */
package com.branevia.ipbroadcast.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecycleViewSpacesBottomUtil extends RecyclerView.ItemDecoration {

    private int recycleViewSpace;

    public RecycleViewSpacesBottomUtil(int recycleViewSpace) {
        this.recycleViewSpace = recycleViewSpace;
    }

    //底部间距
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = recycleViewSpace;
    }

}
