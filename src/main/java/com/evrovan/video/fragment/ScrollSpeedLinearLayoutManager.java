/*
 * Vertical LinearLayoutManager whose smooth scrolls use a custom scroller. The scroller stops the
 * target item a fixed dimension below the list's top edge and moves at a fixed rate of 0.2 ms per
 * pixel.
 */
package com.evrovan.video.fragment;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import com.evrovan.webview.R;

public class ScrollSpeedLinearLayoutManager extends LinearLayoutManager {

    public ScrollSpeedLinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public ScrollSpeedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);

    }

    /*此方法是实现此类的核心，所以重写了smoothScrollToPosition，一定注意，要以startSmoothScroll(smoothScroller),形式展现*/
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // A new scroller is built for each request, since a SmoothScroller targets a single
        // position.
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());

/*    CenterSmoothScroller继承自LinearSmoothScroller，这个类不仅提供了setTargetPosition(position),让你跳转到指定位置，还有一个computeScrollVectorForPosition(position)的方法，你可以设置滚动的方向(Vector：向量)，即上下滚动还是左右滚动*/
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class CenterSmoothScroller extends LinearSmoothScroller {

        Context context;

        CenterSmoothScroller(Context context) {
            super(context);
            this.context = context;
        }

        @Nullable
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return ScrollSpeedLinearLayoutManager.this
                    .computeScrollVectorForPosition(targetPosition);
        }

        /*下面这个控制垂直偏移 - 这里希望让选中的item垂直居上*/
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            // Offset that moves the item's top to the box top plus the dimension. With viewStart
            // 500, boxStart 0 and a dimension of 100 px, this gives -400 and the item ends 100 px
            // below the top. snapPreference is ignored.
            return (boxStart - viewStart) + (int) (context.getResources().getDimension(R.dimen.dimen_44));
        }

        /*这里用于控制居中滚动速度*/
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel, independent of screen density: a 1000 px scroll takes about
            // 200 ms.
            return 0.2f;
        }

        @Override
        protected int getVerticalSnapPreference() {
            // -1 equals LinearSmoothScroller.SNAP_TO_START.
            return (-1);
        }

    }
}
