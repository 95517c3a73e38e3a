package com.evrovan.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * The reader's page surface. It shows the current page bitmap and, while a page turns, slides the
 * next page bitmap over it. The host activity (a ReaderCallback) turns the pages: a tap or swipe
 * on the right asks nextPage(), on the left prePage(), a tap in the middle dealPop(); a touch while
 * a panel is open only closes it (hidePop()). Page modes: 0 chain (the new page slides in over the
 * old one with a shadow), 1 newspaper (both pages slide), 2 none (the page changes at once).
 */
public class PageWidget extends View {

    private static final int ANIMATION_DURATION = 400;
    private static final int TOUCH_SLOP = 20;

    private int mWidth;
    private int mHeight;
    private int pageMode = 1;
    private Bitmap mCurPageBitmap;
    private Bitmap mNextPageBitmap;
    private final Scroller mScroller;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final GradientDrawable mShadow;

    /**
     * Horizontal offset of the turning page: 0 at rest, towards +-mWidth at the end of a turn.
     */
    private float mOffset;
    private boolean mTurnForward;
    private boolean mAnimating;
    private boolean mStopMoving;
    /**
     * A turn the host could not finish at once (the next chapter still loading): 1 forward,
     * -1 back, 0 none. It runs when the host clears stop-moving with the new page in place.
     */
    private int mPendingTurn;
    private boolean mUpdateUI;

    private float mDownX;
    private float mDownY;
    private boolean mTouchConsumed;

    public PageWidget(Context context) {
        this(context, null);
    }

    public PageWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0x66000000, 0x00000000});
    }

    public void setScreen(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
    }

    public int getPageMode() {
        return pageMode;
    }

    public void setBitmaps(Bitmap current, Bitmap next) {
        mCurPageBitmap = current;
        mNextPageBitmap = next;
    }

    /**
     * While true the page stands still: a turn in progress is not drawn moving.
     */
    public void setStopMoving(boolean stopMoving) {
        mStopMoving = stopMoving;
        if (!stopMoving && mPendingTurn != 0) {
            boolean forward = mPendingTurn > 0;
            mPendingTurn = 0;
            animateTurn(forward);
        }
    }

    /**
     * Set around a redraw that only refreshes the current page (no turn).
     */
    public void setUpdateUI(boolean updateUI) {
        mUpdateUI = updateUI;
    }

    public void abortAnimation() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mPendingTurn = 0;
        finishTurn(false);
    }

    public void onVolumeKeyDown() {
        turn(true);
    }

    public void onVolumeKeyUp() {
        turn(false);
    }

    private ReaderCallback callback() {
        return getContext() instanceof ReaderCallback ? (ReaderCallback) getContext() : null;
    }

    private int width() {
        return mWidth > 0 ? mWidth : getWidth();
    }

    /**
     * Asks the host for the page and, when it has one, animates the turn.
     */
    private void turn(boolean forward) {
        ReaderCallback cb = callback();
        if (cb == null || mAnimating) {
            return;
        }
        mPendingTurn = forward ? 1 : -1;
        boolean turned = forward ? cb.nextPage() : cb.prePage();
        if (!turned) {
            return;
        }
        mPendingTurn = 0;
        animateTurn(forward);
    }

    private void animateTurn(boolean forward) {
        mTurnForward = forward;
        if (pageMode == 2 || width() == 0) {
            finishTurn(true);
            return;
        }
        mAnimating = true;
        mOffset = 0;
        int dx = forward ? -width() : width();
        mScroller.startScroll(0, 0, dx, 0, ANIMATION_DURATION);
        postInvalidate();
    }

    private void finishTurn(boolean notify) {
        boolean wasTurning = mAnimating || notify;
        mAnimating = false;
        mOffset = 0;
        ReaderCallback cb = callback();
        if (wasTurning && cb != null) {
            // the host redraws the page now current into the current page bitmap
            cb.scrollCompleted();
        }
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mAnimating) {
            if (mScroller.computeScrollOffset()) {
                mOffset = mScroller.getCurrX();
                postInvalidate();
            } else {
                finishTurn(true);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ReaderCallback cb = callback();
        if (cb == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPendingTurn = 0;
                mDownX = event.getX();
                mDownY = event.getY();
                mTouchConsumed = cb.hidePop();
                return true;
            case MotionEvent.ACTION_UP:
                if (mTouchConsumed || cb.isVoiceMode() || cb.isChapterDownloading()) {
                    if (!mTouchConsumed && cb.isVoiceMode()) {
                        cb.dealPop();
                    }
                    return true;
                }
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                if (Math.abs(dx) > TOUCH_SLOP && Math.abs(dx) > Math.abs(dy)) {
                    turn(dx < 0);
                } else {
                    int w = width();
                    if (mDownX > w * 2 / 3f) {
                        turn(true);
                    } else if (mDownX < w / 3f) {
                        turn(false);
                    } else {
                        cb.dealPop();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCurPageBitmap == null) {
            return;
        }
        if (!mAnimating || mStopMoving || mUpdateUI || mNextPageBitmap == null) {
            canvas.drawBitmap(mCurPageBitmap, 0, 0, mPaint);
            return;
        }
        int w = width();
        float progress = Math.abs(mOffset);
        if (pageMode == 1) {
            float oldX = mTurnForward ? -progress : progress;
            float newX = mTurnForward ? w - progress : progress - w;
            canvas.drawBitmap(mCurPageBitmap, oldX, 0, mPaint);
            canvas.drawBitmap(mNextPageBitmap, newX, 0, mPaint);
        } else {
            // chain: the page that comes in slides over the one that stays
            canvas.drawBitmap(mCurPageBitmap, 0, 0, mPaint);
            float newX = mTurnForward ? w - progress : progress - w;
            canvas.drawBitmap(mNextPageBitmap, newX, 0, mPaint);
            int edge = (int) (newX + w);
            int h = mHeight > 0 ? mHeight : getHeight();
            if (mTurnForward) {
                mShadow.setBounds((int) newX - 30, 0, (int) newX, h);
                mShadow.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
            } else {
                mShadow.setBounds(edge, 0, edge + 30, h);
                mShadow.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            }
            mShadow.draw(canvas);
        }
    }
}
