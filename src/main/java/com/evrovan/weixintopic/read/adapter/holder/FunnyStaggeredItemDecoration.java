package com.evrovan.weixintopic.read.adapter.holder;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.evrovan.utils.LogUtils;

/**
 * 为瀑布流RecyclerView的每条item设置右边距和底部间距，最后一行不设置底部间距
 */
public class FunnyStaggeredItemDecoration extends RecyclerView.ItemDecoration {

    private int rightSpacing;
    private int bottomSpacing;


    public FunnyStaggeredItemDecoration(int rightSpacing, int bottomSpacing) {
        this.rightSpacing = rightSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    /**
     * Every item gets rightSpacing on the right. Every item except those in the last row gets
     * bottomSpacing. Left and top offsets stay as the superclass set them.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Returns -1 for a non-staggered layout manager. isLastRow then returns false, so every
        // item gets bottom spacing.
        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        // Only itemPosition drives the result. childIndex and switchIndex are only logged.
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int switchIndex = (((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams())).getSpanIndex();

        int childIndex = parent.getChildAdapterPosition(view);    // item position

        if(LogUtils.DEBUG) {
            LogUtils.log("handy", " childIndex " + childIndex + " index " + switchIndex +  " itemPosition " + itemPosition + " spanCount " + spanCount
                + " childCount " + childCount);
        }

        outRect.right = rightSpacing;

        if (isLastRow(parent, itemPosition, spanCount, childCount)) {//如果是最后一行，则不需要绘制底部
            outRect.bottom = 0;
        } else {
            outRect.bottom = bottomSpacing;
        }
    }

    //获取列数
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }


    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            return isLastRowIndex(pos, spanCount, childCount);

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                return isLastRowIndex(pos, spanCount, childCount);
            } else {
                if ((pos + 1) % spanCount == 0)
                    return true;
            }
        }
        return false;
    }

    // 当前第pos个item是否为最后一行
    private boolean isLastRowIndex(int pos, int spanCount, int childCount) {
        int remainder = childCount % spanCount;
        if (remainder == 0) {
            return pos >= childCount - spanCount;
        } else {
            childCount = childCount - childCount % spanCount;
            if (pos >= childCount)
                // 如果是最后一行，则不绘制底部
                return true;
        }

        return false;
    }


}
