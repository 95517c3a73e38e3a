/*
 * Draws a single divider above the list's first row. getItemOffsets reserves the drawable's
 * intrinsic height above adapter position 0, but only with a LinearLayoutManager. onDrawOver
 * paints the drawable into the gap above the first attached child. It runs after the items are
 * drawn, so the divider sits on top of them.
 */
package com.evrovan.video.fragment;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AutoVideoDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;

    public AutoVideoDividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if ((parent.getLayoutManager() instanceof LinearLayoutManager)) {
            // 只给第一个留出分割线的位置
            if (parent.getChildLayoutPosition(view) == 0) {
                // For example, with an intrinsic height of 2 px, item 0 is pushed down 2 px and
                // every other item gets no offset.
                outRect.set(0, divider.getIntrinsicHeight(), 0, 0);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        try {
            // Index 0 is the topmost attached child, not necessarily adapter position 0. With no
            // children it is null, and the resulting exception is caught below.
            final View child = parent.getChildAt(0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // For example, a child top of 2, topMargin 0 and divider height 2 give bounds top 0
            // and bottom 2, spanning from x 0 to the child's right edge.
            int top = child.getTop() - params.topMargin - divider.getIntrinsicHeight();
            int bottom = top + divider.getIntrinsicHeight();
            int left = 0;
            int right = child.getRight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
