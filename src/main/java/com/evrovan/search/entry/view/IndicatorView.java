/*
 * Draws a tab indicator bar as a drawable in the bottom 2.5 dp of the view. Its position, slot
 * width, swipe offset and direction come from updateIndicatorPos, which stores them and
 * invalidates. When isRight is true, the bar is anchored at the left of its slot and stretches
 * rightward; otherwise it is anchored at the right and stretches leftward. The stretch comes from
 * getIndicatorWidth, which grows with the offset to the next line width at 0.5 and shrinks after
 * that.
 */
package com.evrovan.search.entry.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.evrovan.app.SogouApplication;
import com.evrovan.night.widget.NightView;
import com.evrovan.utils.DensityUtils;
import com.evrovan.webview.R;

public class IndicatorView extends NightView {
    private int lineWidth;
    private double mDbIndicatorPos;
    /**
     * The starting slot width is 10 + 14 + 16 dp in pixels, until updateIndicatorPos supplies a
     * real one.
     */
    private double mDbIndicatorWidth = getEmptySpaceWidth() + getDefaultLineWidth();
    private float mDbIndicatorOffset;
    private int nextWidth1 = 0;
    private boolean isRight = true;

    public IndicatorView(Context context) {
        super(context);
        lineWidth = getDefaultLineWidth();
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineWidth = getDefaultLineWidth();
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        lineWidth = getDefaultLineWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect indicatorRect = null;
        int height = getHeight();
        int top = height - DensityUtils.dpToPx(getContext(), 2.5F);

        // Nothing is drawn when the slot lies entirely left of the view or starts at or beyond its
        // right edge.
        if (mDbIndicatorPos + mDbIndicatorWidth < 0
                || mDbIndicatorPos >= getWidth()) {
            return;
        }
        if (isRight) {
            // The left edge is the slot start plus half the empty space (12 dp), and the right
            // edge adds the line width and the stretch; adding 0.5 before the int cast rounds to
            // the nearest pixel.
            indicatorRect = new Rect(
                    (int) (mDbIndicatorPos + (getEmptySpaceWidth() / 2d) + 0.5d),
                    top,
                    (int) (mDbIndicatorPos + lineWidth
                            + getIndicatorWidth(lineWidth, nextWidth1,
                            mDbIndicatorOffset)
                            + (getEmptySpaceWidth() / 2d) + 0.5d), height);
        } else {
            // The bar is mirrored from the slot's right end, and the stretch uses 1 - offset so it
            // grows as the swipe proceeds leftward.
            indicatorRect = new Rect(
                    (int) (mDbIndicatorPos - (getEmptySpaceWidth() / 2d)
                            + mDbIndicatorWidth - lineWidth
                            - getIndicatorWidth(lineWidth, nextWidth1, 1 - mDbIndicatorOffset) + 0.5d),
                    top,
                    (int) (mDbIndicatorPos - (getEmptySpaceWidth() / 2d)
                            + mDbIndicatorWidth + 0.5d), height);
        }
        Drawable mIndicatorDrawable = getResources().getDrawable(
                R.drawable.category_indicator);
        mIndicatorDrawable.setBounds(indicatorRect.left, indicatorRect.top,
                indicatorRect.right, indicatorRect.bottom);
        mIndicatorDrawable.draw(canvas);
    }

    /**
     * With both widths at 48 px, an offset of 0.25 gives 48 * 0.25 * 2 = 24, 0.5 gives 48, and
     * 0.75 gives 48 - 2 * 48 * 0.25 = 24. An offset of 0 or 1 adds nothing.
     */
    private float getIndicatorWidth(float baseWidth, float nextWidth,
            float offset) {
        float scrollWidth = 0;
        if (offset == 0 || offset == 1) {
            scrollWidth = 0;
        } else if (offset == 0.5) {
            scrollWidth = nextWidth;
        } else if (offset > 0.5) {
            scrollWidth = nextWidth - 2 * baseWidth * (offset - 0.5f);
            scrollWidth = Math.round(scrollWidth);
        } else {
            scrollWidth = nextWidth * offset * 2;
            scrollWidth = Math.round(scrollWidth);
        }
        return scrollWidth;
    }

    public void updateIndicatorPos(double indicatorPos, double indicatorWidth, float indicatorOffset, int oldPosition, int nextPosition,
            boolean isRight) {
        mDbIndicatorPos = indicatorPos;
        mDbIndicatorWidth = indicatorWidth;
        mDbIndicatorOffset = indicatorOffset;
        this.isRight = isRight;
        lineWidth = getDefaultLineWidth();
        // The next width is set only for a nonzero next position, so it stays 0 until the first
        // such call.
        if (0 != nextPosition)
            nextWidth1 = getDefaultLineWidth();
        invalidate();
    }

    /**
     * The 10 dp plus 14 dp gap is converted with the application context, so the static method
     * needs no view.
     */
    private static double getEmptySpaceWidth() {
        return (DensityUtils.dpToPx(SogouApplication.getInstance(), 10) + DensityUtils
                .dpToPx(SogouApplication.getInstance(), 14));
    }

    private int getDefaultLineWidth() {
        return DensityUtils.dpToPx(SogouApplication.getInstance(), 16);
    }
}
