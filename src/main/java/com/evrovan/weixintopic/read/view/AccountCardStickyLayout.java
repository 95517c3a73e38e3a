/*
 * Lays out a horizontal row whose first child is a RecyclerView of account cards and appends a
 * MoreSubAccountView after it. Through nested scrolling, once the list reaches its end, further
 * horizontal drags scroll this whole layout and bring the extra view into sight. onFinishInflate
 * adds the extra view, and onMeasure widens the layout to hold both views. onNestedPreScroll
 * splits each drag between this layout's scroll offset and the list.
 */
package com.evrovan.weixintopic.read.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.taltevel.common.util.ScreenUtils;

/**
 * 自定义订阅号卡片布局
 * desc 将moreView（查看全部订阅号）添加在RecyclerView之后，使其不随卡片item滚动，而随整个卡片横向滚动
 */

public class AccountCardStickyLayout extends LinearLayout implements NestedScrollingParent {
    private MoreSubAccountView moreView;
    private RecyclerView recyclerView;
    private Context context;
    private NestedScrollingParentHelper mParentHelper;

    public AccountCardStickyLayout(Context context) {
        this(context, null);
    }

    public AccountCardStickyLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AccountCardStickyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Created here, but only added as a child in onFinishInflate, and only when the first
        // inflated child is a RecyclerView.
        moreView = new MoreSubAccountView(context);
        // Writes a static field, so every instance stores the same shared 120dp value that
        // onNestedPreFling compares the scroll offset against.
        maxWidth = ScreenUtils.dp2px(120F);
        mParentHelper = new NestedScrollingParentHelper(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(LinearLayout.HORIZONTAL);
        if (getChildAt(0) instanceof RecyclerView) {
            recyclerView = (RecyclerView) getChildAt(0);
            // Adding at getChildCount() places the view last, to the right of the list in the
            // horizontal orientation.
            addView(moreView, getChildCount());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        moreView.measure(widthMeasureSpec, heightMeasureSpec);
        // The measured width is the list's width plus the extra view's width. This can exceed the
        // width the parent offered, leaving the extra view beyond the visible edge until this
        // layout scrolls.
        setMeasuredDimension(recyclerView.getMeasuredWidth() + moreView.getMeasuredWidth(), getMeasuredHeight());
    }

    public static int maxWidth = 0;

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        // Accepts every nested scroll on any axis, so each child drag passes through
        // onNestedPreScroll.
        return true;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
        mParentHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        mParentHelper.onStopNestedScroll(target);
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        // This layout takes the scroll when dx is negative and the layout is offset, or when dx is
        // positive and the target cannot scroll in the positive direction. The part of dx applied
        // to this layout is marked consumed; the RecyclerView receives the rest.
        boolean parentHorizaontalScroll = dx > 0 && !target.canScrollHorizontally(1);
        boolean selfHorizaontalScroll = dx < 0 && getScrollX() > 0;
        if (parentHorizaontalScroll || selfHorizaontalScroll) {
            // When scrolling back, the step is clamped to the current offset. With dx = -30 and
            // getScrollX() = 20, delta is max(-30, -20) = -20, the offset returns to 0 and the
            // remaining -10 goes to the RecyclerView. Forward drags apply the full dx.
            int delta = selfHorizaontalScroll ? Math.max(dx, -getScrollX()) : dx;
            scrollBy(delta, 0);
            consumed[0] = delta;
        }
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        // The fling is consumed unless the scroll offset is exactly zero or maxWidth.
        return getScrollX() != 0 && getScrollX() != maxWidth;
    }

    @Override
    public int getNestedScrollAxes() {
        return 0;
    }
}
