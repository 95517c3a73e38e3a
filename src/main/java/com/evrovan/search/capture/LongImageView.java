package com.evrovan.search.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a long capture (a snapshot of a whole page). With fit-screen on, the image fills the view's
 * width and scrolls vertically, by finger or by autoScrollUp; getVTranslate tells how far it is
 * scrolled (y <= 0), so callers crop the capture at the bottom of the view. With fit-screen off,
 * fitImageView shows the whole (cropped) image inside the view.
 */
public class LongImageView extends View {

    public interface LongImageListener {
        void onImageLoadStart();

        void onImageLoaded();

        void onAutoScrollStart();

        /** Auto scrolling stopped: at the image's end, by a touch or by scrollCancel. */
        void onAutoScrollEnd();
    }

    /** Auto scroll speed in dp per frame. */
    private static final float AUTO_SCROLL_DP_PER_FRAME = 4f;
    private static final long FRAME_MS = 16;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final PointF mVTranslate = new PointF();
    private Bitmap mBitmap;
    private float mScale = 1f;
    private boolean mFitScreen = true;
    private int mFitImageHeight = -1;
    private boolean mPendingLoad;
    private boolean mAutoScrolling;
    private float mLastTouchY;
    private LongImageListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mAutoScrollStep = new Runnable() {
        @Override
        public void run() {
            if (!mAutoScrolling) {
                return;
            }
            float step = AUTO_SCROLL_DP_PER_FRAME * getResources().getDisplayMetrics().density;
            if (!translateBy(-step)) {
                stopAutoScroll();
                return;
            }
            mHandler.postDelayed(this, FRAME_MS);
        }
    };

    public LongImageView(Context context) {
        super(context);
    }

    public LongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLongImageListener(LongImageListener listener) {
        mListener = listener;
    }

    /** true: the image fills the width and scrolls; false: fitImageView decides the scale. */
    public void setFitScreen(boolean fitScreen) {
        mFitScreen = fitScreen;
        if (fitScreen) {
            mFitImageHeight = -1;
            if (getWidth() > 0 && getHeight() > 0) {
                computeScale();
                invalidate();
            }
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        stopAutoScroll();
        mBitmap = bitmap;
        mVTranslate.set(0, 0);
        if (mListener != null) {
            mListener.onImageLoadStart();
        }
        mPendingLoad = true;
        if (getWidth() > 0 && getHeight() > 0) {
            finishLoad();
        } else {
            requestLayout();
        }
    }

    /** Scales the image so that imageHeight rows fit inside the view, centred horizontally. */
    public void fitImageView(int imageHeight) {
        mFitImageHeight = imageHeight;
        if (getWidth() > 0 && getHeight() > 0) {
            computeScale();
            invalidate();
        }
    }

    public PointF getVTranslate() {
        return mVTranslate;
    }

    /** Scrolls the image up by itself until its end shows. */
    public void autoScrollUp() {
        if (mBitmap == null || mAutoScrolling) {
            return;
        }
        mAutoScrolling = true;
        if (mListener != null) {
            mListener.onAutoScrollStart();
        }
        mHandler.post(mAutoScrollStep);
    }

    public void scrollCancel() {
        stopAutoScroll();
    }

    /** Drops the image and the scroll state; recycle also frees the bitmap. */
    public void reset(boolean recycle) {
        mAutoScrolling = false;
        mHandler.removeCallbacks(mAutoScrollStep);
        if (recycle && mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
        mPendingLoad = false;
        mFitImageHeight = -1;
        mFitScreen = true;
        mScale = 1f;
        mVTranslate.set(0, 0);
        invalidate();
    }

    private void stopAutoScroll() {
        if (!mAutoScrolling) {
            return;
        }
        mAutoScrolling = false;
        mHandler.removeCallbacks(mAutoScrollStep);
        if (mListener != null) {
            mListener.onAutoScrollEnd();
        }
    }

    private void finishLoad() {
        mPendingLoad = false;
        computeScale();
        invalidate();
        if (mListener != null) {
            mListener.onImageLoaded();
        }
    }

    private void computeScale() {
        if (mBitmap == null || mBitmap.getWidth() == 0) {
            return;
        }
        float widthScale = getWidth() / (float) mBitmap.getWidth();
        if (!mFitScreen && mFitImageHeight > 0) {
            mScale = Math.min(widthScale, getHeight() / (float) mFitImageHeight);
            mVTranslate.x = (getWidth() - mBitmap.getWidth() * mScale) / 2f;
            mVTranslate.y = 0;
        } else {
            mScale = widthScale;
            mVTranslate.x = 0;
            mVTranslate.y = Math.max(minTranslateY(), Math.min(0, mVTranslate.y));
        }
    }

    /** The lowest y translation: the image's bottom at the view's bottom. */
    private float minTranslateY() {
        if (mBitmap == null) {
            return 0;
        }
        return Math.min(0, getHeight() - mBitmap.getHeight() * mScale);
    }

    /** Moves the image by dy within its bounds; false when it could not move. */
    private boolean translateBy(float dy) {
        float target = Math.max(minTranslateY(), Math.min(0, mVTranslate.y + dy));
        if (target == mVTranslate.y) {
            return false;
        }
        mVTranslate.y = target;
        invalidate();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            if (mPendingLoad) {
                finishLoad();
            } else {
                computeScale();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || !mFitScreen) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                mLastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                translateBy(event.getY() - mLastTouchY);
                mLastTouchY = event.getY();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mAutoScrolling = false;
        mHandler.removeCallbacks(mAutoScrollStep);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        mMatrix.reset();
        mMatrix.postScale(mScale, mScale);
        mMatrix.postTranslate(mVTranslate.x, mVTranslate.y);
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
    }
}
