/*
 * Adds spacing between the items of a staggered grid. The item in span 0 gets columnSpacing on its
 * right and every other item gets it on its left, so with two columns and columnSpacing 5 the gap
 * between them is 10, and the outer edges get none. Every item after adapter position 0 also gets
 * rowSpacing below it.
 */
package com.evrovan.weixintopic.read.smallvideo;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 瀑布流间距
 */

public class StaggeredItemDecoration extends RecyclerView.ItemDecoration{

    //列间距
    private int columnSpacing;
    //行间距
    private int rowSpacing;

    public StaggeredItemDecoration(int columnSpacing ,int rowSpacing){
        this.columnSpacing = columnSpacing;
        this.rowSpacing = rowSpacing;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The cast requires the RecyclerView to use StaggeredGridLayoutManager.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view);
        if(layoutParams.getSpanIndex() == 0) {
            outRect.right = columnSpacing;
        } else {
            outRect.left = columnSpacing;
        }
        if(position > 0) {
            outRect.bottom = rowSpacing;
        }
    }
}
