/*
 * Draws the text and its right-hand drawable as one block centred in the view. Gravity first
 * pushes the content against the right edge, then onDraw shifts the canvas left by half the unused
 * width before the normal draw. Only the right drawable is measured; drawables on the other sides
 * are not counted.
 */
package com.evrovan.weixintopic.interest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.evrovan.night.widget.NightTextView;

/**
 * 只水平居中drawableright
 */
public class DrawableCenterTextView extends NightTextView {

    public DrawableCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Index 2 of getCompoundDrawables is the right drawable (the order is left, top, right,
        // bottom).
        Drawable drawableRight = getCompoundDrawables()[2];
        if (drawableRight != null) {
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = drawableRight.getMinimumWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding + getPaddingLeft() + getPaddingRight();
            // Example: for a view 300 wide with a body of 200, the translation is (200 - 300) / 2
            // = -50, so the content moves from the right edge to 50 px from each side.
            canvas.translate((bodyWidth - getWidth()) / 2.0F, 0);
        }

        super.onDraw(canvas);
    }
}
