/*
 * Adds a 3 dp horizontal gap between columns of a staggered grid. An even span index gets 3 dp on
 * its right and an odd span index gets 3 dp on its left, so adjacent columns are 6 dp apart. The
 * span index is used rather than the adapter position, so uneven column filling keeps the rule.
 * The cast requires a StaggeredGridLayoutManager.
 */
package com.evrovan.search.bookmark;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.taltevel.common.util.ScreenUtils;

/**
 * 实现图片流距左右有间隙
 */

public class PictureItemDecoration extends RecyclerView.ItemDecoration {


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = layoutParams.getSpanIndex();
        if (position % 2 == 0) {
            outRect.set(0, 0, ScreenUtils.dp2px(3), 0);
        } else {
            outRect.set(ScreenUtils.dp2px(3), 0, 0, 0);
        }
    }
}
