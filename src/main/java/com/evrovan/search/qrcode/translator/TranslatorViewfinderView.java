/*
 * Draws the scanning animation shown while an image is processed: a bar bitmap that steps down a
 * frame as wide as the display, from frameScanStartTop to the display height. Each onDraw moves
 * the bar by scanStep pixels and schedules the next frame after scanFrequency milliseconds, so the
 * view keeps scheduling redraws whether or not the bar is on. setDrawScanRect switches the bar on
 * or off and restarts it from the top. A ScanProgressListener hears when a sweep starts and when
 * it wraps, and a TouchEventInterceptor may consume touches before normal dispatch.
 */
package com.evrovan.search.qrcode.translator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;

/**
 * This view draws a scan bar animation moving down across the screen.
 */
public final class TranslatorViewfinderView extends View {

    private static final int BG_ALPHA = 76;
    private final Paint paint;
    private Context mContext;

    /**
     * Display size in pixels, read once at construction rather than taken from the view's own
     * size; the frame and the scaled bar both use it.
     */
    int width;
    int height;
    private Bitmap scanbarBitmap;

    private Bitmap scanRectTopLeftBmp;
    private Bitmap scanRectTopRightBmp;
    private Bitmap scanRectBottomLeftBmp;
    private Bitmap scanRectBottomRightBmp;

    /**
     * Pixels the bar has moved below the frame top in the current sweep.
     */
    private int scanOffset = 0;
    /**
     * Red at alpha 0x33, public so other code can reach it.
     */
    public Paint dataPaint = new Paint();

    private boolean drawScanRect = true;

    private int maskColor;
    private int frameColor;

    private ScanProgressListener mScanProgressListener;

    private TouchEventInterceptor mTouchEventInterceptor;

    /**
     * Frame top in pixels, the step per frame in pixels, and the delay between frames in
     * milliseconds; each has a setter.
     */
    private int frameScanStartTop = 100;
    private int scanStep = 8;
    private long scanFrequency = 30;


    public TranslatorViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setAnimationDel();
        Resources resources = mContext.getResources();
        maskColor = resources.getColor(R.color.qrcode_scan_bg_color);
        frameColor = resources.getColor(R.color.qrcode_scan_rect_color);
        paint = new Paint();
        dataPaint.setColor(Color.RED); // 设置红色
        dataPaint.setAlpha(0x33);
    }

    /**
     * Uses the default display's full width and height, so the frame does not follow the view's
     * layout bounds.
     */
    private void setAnimationDel() {
        // 获取屏幕宽高
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        int mLocalWidth = wm.getDefaultDisplay().getWidth();
        @SuppressWarnings("deprecation")
        int mLocalHeight = wm.getDefaultDisplay().getHeight();
        width = mLocalWidth;
        height = mLocalHeight;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The frame is rebuilt on every draw, so setter changes apply from the next frame.
        Rect frame = new Rect(0, frameScanStartTop, width, height);

        if (frame == null) {
            DebugLog.warn("ViewfinderView -> onDraw frame is null.");
            return;
        }

        if (drawScanRect) {

            // Offset 0 marks the first frame of a sweep, whether new or after a wrap.
            if (0 == scanOffset) {
                if (null != mScanProgressListener) {
                    mScanProgressListener.onScanStart();
                }
            }

            paint.setColor(maskColor);
            paint.setAlpha(BG_ALPHA);
            paint.setColor(frameColor);
            // The bar is decoded and scaled to display width by 40 pixels once, then reused;
            // destory clears it, so the next draw decodes it again.
            if (scanbarBitmap == null) {
                scanbarBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic_scan);
                scanbarBitmap = Bitmap.createScaledBitmap(scanbarBitmap, width, 40, true);
            }

            if (DebugLog.debugEnabled) {
                DebugLog.debug("handy", "onDraw  [canvas] " + scanbarBitmap.getHeight() + " " + scanbarBitmap.getWidth());
            }
            // Drawn 1 pixel in from the left and 2 pixels above the frame top, plus the offset.
            canvas.drawBitmap(scanbarBitmap, frame.left + 1, frame.top - 2 + scanOffset, null);//起始位置

            scanOffset += scanStep; //动画的移动距离

            // Wraps near the bottom: on a 1920-pixel display with the default top of 100, the
            // frame is 1820 high, so after 227 steps of 8 the offset 1816 passes 1810 and resets
            // to 0, roughly 6.8 s per sweep at 30 ms.
            if (scanOffset >= frame.bottom - frame.top - 10) {
                scanOffset = 0;
                if (null != mScanProgressListener) {
                    mScanProgressListener.onScanEnd();
                }
            }
        }

        // While scanning, only the frame area is invalidated; otherwise the whole view is, after
        // the same delay, so the bar reappears on the next frame once it is turned back on.
        if (drawScanRect) {
            postInvalidateDelayed(scanFrequency, frame.left, frame.top, frame.right, frame.bottom);
        } else {
            postInvalidateDelayed(scanFrequency);
        }
    }

    public void setFrameScanStartTop(int frameScanStartTop) {
        this.frameScanStartTop = frameScanStartTop;
    }

    public void setScanProgressListener(ScanProgressListener l) {
        mScanProgressListener = l;
    }

    public void setScanStep(int step) {
        scanStep = step;
    }

    public void setScanFrequency(long freq) {
        scanFrequency = freq;
    }

    public void setTouchEventInterceptor(TouchEventInterceptor i) {
        mTouchEventInterceptor = i;
    }

    /**
     * Setting the current state again is ignored, so a running sweep is not restarted; a real
     * change resets the offset and redraws at once.
     */
    public void setDrawScanRect(boolean draw) {
        if (draw == drawScanRect) {
            return;
        }
        drawScanRect = draw;
        scanOffset = 0;
        invalidate();
    }

    public void resetScanOffset() {
        // The next drawn frame starts a new sweep and reports onScanStart again.
        scanOffset = 0;
    }

    /** Redraws the frame (QRcodeCaptureActivity.drawViewfinder). */
    public void drawViewfinder() {
        invalidate();
    }

    /**
     * Recycles each cached bitmap that is still live and nulls its field, so a second call does
     * nothing more.
     */
    public void destory() {
        if (scanbarBitmap != null) {
            if (!scanbarBitmap.isRecycled()) {
                scanbarBitmap.recycle();
            }
            scanbarBitmap = null;
        }
        if (scanRectTopLeftBmp != null) {
            if (!scanRectTopLeftBmp.isRecycled()) {
                scanRectTopLeftBmp.recycle();
            }
            scanRectTopLeftBmp = null;
        }
        if (scanRectTopRightBmp != null) {
            if (!scanRectTopRightBmp.isRecycled()) {
                scanRectTopRightBmp.recycle();
            }
            scanRectTopRightBmp = null;
        }
        if (scanRectBottomLeftBmp != null) {
            if (!scanRectBottomLeftBmp.isRecycled()) {
                scanRectBottomLeftBmp.recycle();
            }
            scanRectBottomLeftBmp = null;
        }
        if (scanRectBottomRightBmp != null) {
            if (!scanRectBottomRightBmp.isRecycled()) {
                scanRectBottomRightBmp.recycle();
            }
            scanRectBottomRightBmp = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // An interceptor that returns true consumes the event, and the normal dispatch is skipped.
        if (mTouchEventInterceptor != null && mTouchEventInterceptor.onTouchIntercept(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * onScanStart fires on the first frame of each sweep, and onScanEnd fires when the offset
     * wraps.
     */
    public interface ScanProgressListener {
        public void onScanStart();
        public void onScanEnd();
    }

    public interface TouchEventInterceptor {
        public boolean onTouchIntercept(MotionEvent event);
    }
}
