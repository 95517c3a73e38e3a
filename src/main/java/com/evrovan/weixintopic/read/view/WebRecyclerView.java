/*
 * A RecyclerView whose position 0 holds a ReadFirstWebView, with the list and the web view sharing
 * one scroll gesture. Touch interception decides, event by event, which of them scrolls, based on
 * where the gesture began, whether the web view still has content below, and the finger's
 * direction. A fling reported by the web view is replayed on the list. When a list scroll toward
 * the top comes to rest with only the web view showing, the list's last fling value is handed back
 * to the web view. Scroll-bar metrics combine both views, reading progress keeps the furthest
 * fraction reached, and while attached a one-second check pins the web view to its bottom when
 * off-screen content grows.
 */
package com.evrovan.weixintopic.read.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.evrovan.utils.DebugLog;
import com.evrovan.weixintopic.read.adapter.NovelWebviewCommentAdapter;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.WebViewHolder;
import com.taltevel.common.util.ReflectionUtils;

public class WebRecyclerView extends RecyclerView {
    /**
     * Pixel tolerance canWebViewScroll uses to treat the web view as filled or at its end.
     */
    private static final int MIN_DELTA = 5;
    private static final int MIN_VELOCITY = -1000;
    /**
     * Period, in ms, of the content check that runs while attached.
     */
    private static final int CHECK_WEBVIEW_SCROLL_INTERVAL = 1000;

    private String tag = "WebRecyclerView";
    private Handler mHandler = new Handler();
    /**
     * Factor on vertical fling velocity. onScrolled resets it to 0.8 after a scroll toward the end
     * and 0.5 otherwise, so 0.85 holds only until the first scroll.
     */
    private double scale = 0.85;
    /**
     * True while the web view cannot scroll further. It lets the listener fire only on the change
     * from false to true.
     */
    private boolean isNativeVisual = true;
    /**
     * Highest scroll fraction of the web view seen so far; set to 1 once the web view reports a
     * fling.
     */
    private float mReadProgress = 0;
    // 上一次listView dispatch 的sY,用于判断滚动方向
    private float mLastDispatchY;
    // 记录滚动方向
    private boolean mScrollUp;
    @Nullable
    private ReadFirstWebView mWebView;
    private NativeVisualListener mNativeVisualListener;
    private static final boolean ENABLE_CHECK_WEBVIEW_SCROLL = true;
    /**
     * Lets the check runnable stop rescheduling itself after detach.
     */
    boolean mAttach;
    private Runnable mCheckWebViewScrollRunnable = new Runnable() {

        // Scaled content height from the previous run; 0 means there was no earlier measurement.
        private float lastContentHeight;

        @Override
        public void run() {
            // Acts only while the web view still has content below its visible area.
            if (mWebView != null && canWebViewScroll(mWebView)) {
                // Multiplying by the zoom scale gives a height comparable with the view's pixel
                // height.
                final float contentHeight = mWebView.getContentHeight() * mWebView.getScale();
                //内容高度变化且webview不可见时，让webview停在底部
                if (lastContentHeight != 0 && lastContentHeight != contentHeight) {
                    if (!isWebViewVisible()) {
                        mWebView.scrollTo(0, mWebView.getVerticalScrollRange());
                    }
                }
                if (isWebViewVisible() && !isOnlyWebViewVisible()) {
                    //确保webview滚动到底部后能正常fling listView
                    scrollToPosition(0);
                }

                lastContentHeight = contentHeight;
            }

            // Together with removeCallbacks in onDetachedFromWindow, this ends the loop once the
            // view is detached.
            if (mAttach) {
                mHandler.postDelayed(this, CHECK_WEBVIEW_SCROLL_INTERVAL);
            }
        }
    };
    /**
     * Obtained lazily and fed every event from both touch methods; getYVelocity reads it.
     */
    private VelocityTracker mVelocityTracker;

    public WebRecyclerView(Context context) {
        super(context);
    }

    public WebRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WebRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only vertical velocity is scaled: at scale 0.5 a 4000 px/s fling becomes 2000.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(velocityX, (int) (velocityY * scale));
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setNativeVisualListener(NativeVisualListener listener) {
        this.mNativeVisualListener = listener;
    }

    public void setNativeVisual(boolean isNativeVisual) {
        this.isNativeVisual = isNativeVisual;
    }

    public interface NativeVisualListener {
        void onNativeVisual();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mWebView != null) {
            // Direction is taken only on moves, compared with the Y of the previous event of any
            // kind; a negative change means the finger moves up.
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                mScrollUp = ev.getY() - mLastDispatchY < 0;
            }
            mLastDispatchY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns false when the scaled content height is within MIN_DELTA of the view height.
     * Otherwise it checks whether more than MIN_DELTA of content remains below. Height 1000,
     * content 3000, scrollY 1996 gives 3000 - 2996 = 4, not above 5, so false.
     */
    private boolean canWebViewScroll(WebView mWebView) {
        final float contentHeight = mWebView.getContentHeight() * mWebView.getScale();
        //当recyclerView中webview被铺满时
        if (Math.abs(mWebView.getHeight() - contentHeight) <= MIN_DELTA) {
            return false;
        } else {
            //如果webview未铺满，判断还剩余的距离是不是大于min_delta
            return contentHeight - (mWebView.getHeight() + mWebView.getScrollY()) > MIN_DELTA;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        setVelocityTracker(e);
        return super.onTouchEvent(e);
    }

    /**
     * A gesture not starting on a web view holder goes to the list. If the web view can still
     * scroll, the list stays out and isNativeVisual is cleared. If it cannot, upward moves and
     * non-move events go to the list; downward moves stay with the web view only when its item is
     * fully visible at the top. notIntercept records whether the event was left to the child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        setVelocityTracker(e);
        if (mWebView == null) {
            return super.onInterceptTouchEvent(e);
        }

        int action = e.getActionMasked();

        // Where the gesture starts is fixed on ACTION_DOWN and kept for the rest of it; both web
        // view holder types count.
        if (action == MotionEvent.ACTION_DOWN) {
            View view = findChildViewUnder(e.getX(), e.getY());
            if (view != null && (getChildViewHolder(view) instanceof WebViewHolder
                    || getChildViewHolder(view) instanceof NovelWebviewCommentAdapter.WebViewHolder)) {
                downInWebView = true;
            } else {
                downInWebView = false;
            }
        }

        try {
            if (!downInWebView) {
                notIntercept = false;
                return super.onInterceptTouchEvent(e);
            }

            if (!canWebViewScroll(mWebView)) {
                //手指上滑或非移动事件时交给RecyclerView处理
                if (mScrollUp || e.getActionMasked() != MotionEvent.ACTION_MOVE) {
                    checkFakeOnInterceptTouchEvent(e, action);
                    notIntercept = false;
                    return super.onInterceptTouchEvent(e);
                }
                if (isOnlyWebViewVisible()) {
                    notIntercept = true;
                    return false;
                }
            } else {
                isNativeVisual = false;
                notIntercept = true;
                return false;
            }
            checkFakeOnInterceptTouchEvent(e, action);
            notIntercept = false;
            return super.onInterceptTouchEvent(e);
        } finally {
            // Runs for every return path, so the next fake down always has the latest position.
            lastInterceptX = e.getX();
            lastInterceptY = e.getY();
        }
    }

    private void setVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        // Recomputed after each event, in pixels per second.
        mVelocityTracker.computeCurrentVelocity(1000);
    }

    public float getYVelocity() {
        return mVelocityTracker != null ? mVelocityTracker.getYVelocity() : 0;
    }

    /**
     * When the previous event went to the child and the list now takes a move, RecyclerView has
     * not seen a down for this hand-off. A copied event at the last intercepted position, turned
     * into ACTION_DOWN, is fed to the base interception first so the drag starts from there. The
     * copy is recycled afterwards.
     */
    private void checkFakeOnInterceptTouchEvent(MotionEvent e, int action) {
        if (notIntercept && action == MotionEvent.ACTION_MOVE) {
            MotionEvent be = MotionEvent.obtain(e);
            be.setLocation(lastInterceptX, lastInterceptY);
            be.setAction(MotionEvent.ACTION_DOWN);
            if(DebugLog.debugEnabled){
                DebugLog.log("handy","checkFakeOnInterceptTouchEvent lastInterceptY " + lastInterceptY);
            }
            super.onInterceptTouchEvent(be);
            be.recycle();
        }
    }

    /**
     * True when position 0 is the first fully visible item. A LinearLayoutManager is required, or
     * the cast fails; the same holds for the other position helpers.
     */
    public boolean isOnlyWebViewVisible() {
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        int firstCompletePosition = manager.findFirstCompletelyVisibleItemPosition();
        return firstCompletePosition == 0;
    }

    /**
     * True when any part of position 0 is on screen.
     */
    public boolean isWebViewVisible() {
        int firstPosition = getFirstVisibleItemPosition();
        return firstPosition == 0;
    }

    public int getFirstVisibleItemPosition() {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        return layoutManager.findFirstVisibleItemPosition();
    }

    boolean notIntercept;
    float lastInterceptX;
    float lastInterceptY;
    boolean downInWebView;

    public WebView getWebView() {
        return mWebView;
    }

    public float getReadProgress() {
        return mReadProgress;
    }

    /**
     * Needs a non-null view. Each call adds another scroll listener to the list.
     */
    public void setWebView(final ReadFirstWebView webView) {
        this.mWebView = webView;
        mWebView.setOnScrollChangedListener(new ReadFirstWebView.OnScrollChangedListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("mWebView onScrollChanged  l " + l + " t " + t + " oldl " + oldl +
                            " (mWebView.getVerticalScrollRange() - mWebView.getHeight()) " + (mWebView.getVerticalScrollRange() - mWebView.getHeight()));
                }
                // Fraction of the scrollable distance: t = 500 with range 3000 and height 1000
                // gives 500 / 2000 = 0.25.
                float progress = t / (float) (mWebView.getVerticalScrollRange() - mWebView.getHeight());
                // Only ever moves forward, so scrolling back keeps the furthest point.
                mReadProgress = progress > mReadProgress ? progress : mReadProgress;
                awakenScrollBars();
            }

            @Override
            public void onFlingVelocity(int velocityY) {
                // A reported fling counts as fully read, and its velocity continues as a fling of
                // the list.
                mReadProgress = 1;
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("handy", "onOverScrollToBottom  [velocityY] " + velocityY);
                }
                WebRecyclerView.this.fling(0, velocityY);
            }
        });

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastDy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (DebugLog.debugEnabled) {
                    DebugLog.debug(tag, "newState " + newState);
                }

                // RecyclerView's private fling helper and its last Y value are read by reflection,
                // by their internal field names.
                Object recyclerViewFling = ReflectionUtils.getField(WebRecyclerView.this, "mViewFlinger");

                int lastFlingY = ReflectionUtils.getIntField(recyclerViewFling, "mLastFlingY");

                float lastY = getYVelocity();
                if (DebugLog.debugEnabled) {
                    DebugLog.debug(tag, "flingScroll lastFlingY 1= " + lastFlingY + " lastY " + lastY + " getScrollY " + getScrollY());
                }
                // Acts when the list comes to rest after a last step with dy < 0 (toward the top),
                // with the web view unable to scroll and its item fully visible. The web view is
                // then flung with the list's last fling Y value.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastDy < 0) {
                    if (!canWebViewScroll(mWebView) && isOnlyWebViewVisible()) {
                        //recycler滑动到顶部
                        recyclerViewFling = ReflectionUtils.getField(WebRecyclerView.this, "mViewFlinger");

                        lastFlingY = ReflectionUtils.getIntField(recyclerViewFling, "mLastFlingY");

                        lastY = getYVelocity();
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("handy", "flingScroll lastFlingY = " + lastFlingY + " lastY " + lastY);
                            DebugLog.log("handy", "flingScroll getDistance = " + getDistance());
                            DebugLog.log("handy", "flingScroll getScrollDistance = " + getScrollDistance());
                            DebugLog.log("handy", "flingScroll getDownDistance = " + getDownDistance());
                        }
                        int minVelocity = Math.min(lastFlingY, MIN_VELOCITY);
                        if (DebugLog.debugEnabled) {
                            DebugLog.debug("handy", "" + minVelocity);
                        }
                        webView.flingScroll(0, lastFlingY);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastDy = dy;
                if (DebugLog.debugEnabled) {
                    DebugLog.debug(tag, "lastDy " + lastDy + " dy " + dy);
                }
                // The listener fires only when the web view changes from scrollable to not
                // scrollable.
                boolean nativeVisual = !canWebViewScroll(mWebView);
                if (nativeVisual && !isNativeVisual && mNativeVisualListener != null) {
                    mNativeVisualListener.onNativeVisual();
                }
                isNativeVisual = nativeVisual;
                if (dy > 0) {
                    setScale(.8);
                } else {
                    setScale(0.5);
                }
            }
        });
    }

    /**
     * Sums the web view's offset and the list's own, then halves the result to match the halved
     * extent and range. A web view offset of 1200 plus a list offset of 400 gives 800. A throwable
     * yields 0.
     */
    @Override
    public int computeVerticalScrollOffset() {
        if (mWebView == null) {
            return super.computeVerticalScrollOffset();
        }

        try {
            int offset = 0;

            if (mWebView != null) {
                offset = mWebView.computeVerticalScrollOffset() + super.computeVerticalScrollOffset();
            } else {
                offset = super.computeVerticalScrollOffset();
            }
            if (DebugLog.debugEnabled) {
                DebugLog.debug(tag, "offset " + offset / 2);
            }
            return offset / 2;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return 0;
    }

    /**
     * Only the list's extent is used, halved to stay on the same scale as offset and range.
     */
    @Override
    public int computeVerticalScrollExtent() {
        if (mWebView == null) {
            return super.computeVerticalScrollExtent();
        }

        int extent = super.computeVerticalScrollExtent();
        if (DebugLog.debugEnabled) {
            DebugLog.debug(tag, "extent " + extent / 2);
        }
        return extent / 2;
    }

    @Override
    public int computeVerticalScrollRange() {
        try {
            int range = 0;
            if (mWebView == null) {
                return super.computeVerticalScrollRange();
            }
            // The web view range plus the list range, halved like the offset. Any exception yields 0.
            range = mWebView.computeVerticalScrollRange() + super.computeVerticalScrollRange();
            if (DebugLog.debugEnabled) {
                DebugLog.debug(tag, "range " + range / 2);
            }
            return range / 2;

        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Sets the item to half the list height. The item's params must be FrameLayout.LayoutParams,
     * or the cast fails.
     */
    public void adjustHeightToFullPage(View item) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) item.getLayoutParams();
        layoutParams.height = getHeight() / 2;
        item.setLayoutParams(layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttach = true;
        // Starts the periodic content check.
        mHandler.postDelayed(mCheckWebViewScrollRunnable, CHECK_WEBVIEW_SCROLL_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttach = false;
        mHandler.removeCallbacks(mCheckWebViewScrollRunnable);
    }

    /**
     * Distance scrolled past the top, assuming every item has the first visible child's height:
     * (first position + 1) × height − that child's bottom. Position 2, height 300, bottom 120
     * gives 900 − 120 = 780.
     */
    private int getDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        View view = getChildAt(0);
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int itemCount = layoutManager.getItemCount();

        int recyclerHeight = getHeight();
        int itemHeight = view.getHeight();
        return (firstVisibleItemPosition + 1) * itemHeight - layoutManager.getDecoratedBottom(view);
    }

    /**
     * Remaining distance below the viewport, under the same equal-height assumption. Bottom 120,
     * 10 items, first position 2, height 300, list 1000 gives 120 + 7 × 300 − 1000 = 1220.
     */
    private int getDownDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        View view = getChildAt(0);
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int itemCount = layoutManager.getItemCount();

        int recyclerHeight = getHeight();
        int itemHeight = view.getHeight();
        return layoutManager.getDecoratedBottom(view) + (itemCount - firstVisibleItemPosition - 1) * itemHeight - recyclerHeight;
    }

    /**
     * Like getDownDistance but without the first child's bottom: the same numbers give 7 × 300 −
     * 1000 = 1100.
     */
    private int getScrollDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        View view = getChildAt(0);
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int itemCount = layoutManager.getItemCount();

        int recyclerHeight = getHeight();
        int itemHeight = view.getHeight();
        layoutManager.getDecoratedBottom(view);
        return (itemCount - firstVisibleItemPosition - 1) * itemHeight - recyclerHeight;
    }

    void log(String msg) {
        DebugLog.log(msg);
    }
}
