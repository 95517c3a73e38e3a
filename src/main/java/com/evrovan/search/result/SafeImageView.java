/*
 * An image view that draws like its night-mode parent but catches any RuntimeException thrown
 * while drawing. A failed draw is then dropped instead of propagating out of onDraw.
 */
package com.evrovan.search.result;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.evrovan.night.widget.NightImageView;

public class SafeImageView extends NightImageView{

    public SafeImageView(Context context) {
        super(context);
    }

    public SafeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException ignore) {
            //忽略绘制时的异常
        }
    }
}
