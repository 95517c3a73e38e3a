/*
 * Shrinks a text view's measured height by the blank space left below the last line's descent, so
 * the box ends at the glyphs. onMeasure lets the superclass measure first, then subtracts
 * getLastLineSpace, which reads the last line's bounds into a reused Rect.
 */
package com.evrovan.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import com.evrovan.night.widget.NightTextView;

public class LastLineNoSpaceTextView extends NightTextView {
    public LastLineNoSpaceTextView(Context context) {
        this(context, null);
    }

    public LastLineNoSpaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LastLineNoSpaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        int lastLineSpace = getLastLineSpace();
        measuredHeight = measuredHeight - lastLineSpace;
        setMeasuredDimension(getMeasuredWidth(), measuredHeight);
    }

    private Rect mRect = new Rect();

    public int getLastLineSpace() {
        int line = getLineCount();
        if( line > 0 ) {
            int space = 0;
            Layout layout = getLayout();
            // our line is zero based so subtract 1 from line
            int y0 = getLineBounds(line - 1, mRect);
            // Trims only when the measured height equals the layout height; otherwise space stays
            // 0. Example: line bottom 120, baseline 100, descent 8 gives 12 pixels removed.
            if( getMeasuredHeight() == layout.getHeight() ) {
                int y1 = y0 + layout.getPaint().getFontMetricsInt().descent;
                space = mRect.bottom - y1;
            }
            return space;
        }
        return 0;
    }
}
