/*
 * Lays out a RecyclerView as pages, one item per screen, by pairing LinearLayoutManager with a
 * PagerSnapHelper, and reports the page life cycle to a PageChangeListener. onAttachedToWindow
 * attaches the snap helper and a child attach listener; that listener signals the first page, and
 * each detach carries a direction taken from the sign of the last scroll delta. During vertical
 * scrolling and when scrolling goes idle, the snapped page is reported; on idle a page is selected
 * only if it differs from lastPosition. The listener must be set before the view is laid out, or
 * the first-page callback is missed.
 */
package com.evrovan.weixintopic.read.smallvideo;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrovan.utils.DebugLog;

//实现类似ViewPager的分页滚动
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private PagerSnapHelper snapHelper; //页面border辅助类
    private PageChangeListener pageChangeListener; //页面改变监听器
    private RecyclerView recyclerView;
    /**
     * Last page reported as selected. Starting at 0 means settling on the first page never fires
     * onPageSelected; that page is reported through onPageAttached instead.
     */
    private int lastPosition = 0;
    /**
     * Sign of the last dx or dy; onChildViewDetachedFromWindow uses it to tell forward from
     * backward.
     */
    private int scrollDelta;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        initSnapHelper();
    }

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        initSnapHelper();
    }

    private void initSnapHelper() {
        snapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view); // 将SnapHelper attach到RecyclerView
        recyclerView = view;
        // Removing first keeps a single registration when the manager is attached again.
        recyclerView.removeOnChildAttachStateChangeListener(attachStateListener);
        recyclerView.addOnChildAttachStateChangeListener(attachStateListener); // 设置RecyclerView 属性监听
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                View snapView = snapHelper.findSnapView(ViewPagerLayoutManager.this);
                // With no view to snap to, no page is reported, though onScrollSettled below still
                // runs.
                if (snapView == null) {
                    break;
                }
                int positionIdle = getPosition(snapView); // 在这个回调里面更新当前播放的position
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScroll(positionIdle);
                }

                if (DebugLog.debugEnabled) {
                    DebugLog.logDebug("handy", "onScrollStateChanged " + state + " getc " + getChildCount() + " (positionIdle != mLastPostion) " + (positionIdle != lastPosition));
                }

                // A single child means the page has snapped fully into view. With 10 items,
                // settling on position 9 gives isBottom true.
                if (pageChangeListener != null && (getChildCount() == 1) && positionIdle != lastPosition) {
                    boolean isBottom = positionIdle == getItemCount() - 1;
                    pageChangeListener.onPageSelected(positionIdle, isBottom);
                    lastPosition = positionIdle;
                } else {
                    // Otherwise the listener decides: returning true makes the snapped page the
                    // current one.
                    if (pageChangeListener != null && pageChangeListener.onScrollStateChanged(state)){
                        lastPosition = positionIdle;
                    }
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                break;
        }
        // Runs after every state change, including dragging and settling.
        if (pageChangeListener != null) {
            pageChangeListener.onScrollSettled();
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only vertical scrolling reports the page; horizontal scrolling just records dx.
        View snapView = snapHelper.findSnapView(ViewPagerLayoutManager.this);
        if (pageChangeListener != null && snapView != null) {
            pageChangeListener.onPageScroll(getPosition(snapView)); // 在这个回调里面更新当前播放的position
        }

        this.scrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.scrollDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    private RecyclerView.OnChildAttachStateChangeListener attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (pageChangeListener != null) {
                int childCount = getChildCount();
                // Fires only when the attached child is the sole child, as when the first page
                // appears; during a scroll two children are attached.
                if (childCount == 1) {
                    pageChangeListener.onPageAttached();
                }
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // A zero delta counts as moving forward.
            if (scrollDelta >= 0) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageDetached(true, getPosition(view));
                }
            } else {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageDetached(false, getPosition(view));
                }
            }
        }
    };

}
