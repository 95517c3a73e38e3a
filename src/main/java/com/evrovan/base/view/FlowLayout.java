package com.evrovan.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子View从左到右排列，一行放不下时换行；可限制最多行数，超出的子View不显示。
 * 测量由 FlowLayoutMeasurer 完成。
 */
public class FlowLayout extends ViewGroup {

    private int mMaxLines = Integer.MAX_VALUE;
    private final FlowLayoutMeasurer mMeasurer = new FlowLayoutMeasurer();
    private FlowLayoutMeasurer.MeasureResult mResult;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxLines(int maxLines) {
        if (mMaxLines != maxLines) {
            mMaxLines = maxLines;
            requestLayout();
        }
    }

    public int getMaxLines() {
        return mMaxLines;
    }

    /**
     * 上次测量时放得下（显示出来）的子View个数。
     */
    public int getVisibleChildCount() {
        return mResult == null ? 0 : mResult.validChildNum;
    }

    /**
     * 当前行放不下该子View时，是否另起一行（true），否则挤在行末。默认总是换行。
     */
    protected boolean needNewLine(int availableWidth, int lineWidth, int childWidth) {
        return true;
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMeasurer.init(this, widthMeasureSpec, heightMeasureSpec, mMaxLines, mResult);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            mMeasurer.measureChild(getChildAt(i));
        }
        mResult = mMeasurer.getResult();
        int width = mResult.measuredWidth + getPaddingLeft() + getPaddingRight();
        int height = mResult.measuredHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int index = 0;
        int top = getPaddingTop();
        if (mResult != null) {
            for (int lineNo = 1; lineNo <= mResult.lineNum; lineNo++) {
                FlowLayoutMeasurer.Line line = mResult.lines.get(lineNo);
                if (line == null) {
                    continue;
                }
                int left = getPaddingLeft();
                for (int n = 0; n < line.childCount && index < count; n++, index++) {
                    View child = getChildAt(index);
                    if (child.getVisibility() == GONE) {
                        continue;
                    }
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    int childLeft = left + lp.leftMargin;
                    int childTop = top + lp.topMargin;
                    child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                            childTop + child.getMeasuredHeight());
                    left = childLeft + child.getMeasuredWidth() + lp.rightMargin;
                }
                top += line.height;
            }
        }
        // 超出最多行数的子View不显示
        for (; index < count; index++) {
            getChildAt(index).layout(0, 0, 0, 0);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
