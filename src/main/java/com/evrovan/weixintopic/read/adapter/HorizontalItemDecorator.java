/*
 * Gives every item the same spacing on its left and right, so neighbours end up twice the spacing
 * apart, while top and bottom stay zero.
 */
package com.evrovan.weixintopic.read.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalItemDecorator extends RecyclerView.ItemDecoration{

    private int spacing;

    public HorizontalItemDecorator(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = outRect.right = spacing;
    }
}
