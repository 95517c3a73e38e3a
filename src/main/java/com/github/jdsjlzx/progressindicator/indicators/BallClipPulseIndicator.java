/*
 * Draws one filled circle of radius 20 at the centre of the indicator's bounds and pulses its
 * size. One endless animator moves the scale from 1 to 0.5 and back every 500 ms, and each frame
 * stores the scale and requests a redraw.
 */
package com.github.jdsjlzx.progressindicator.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.jdsjlzx.progressindicator.Indicator;

import java.util.ArrayList;

public class BallClipPulseIndicator extends Indicator {

    /**
     * Starts at 0, so until the first animation frame arrives, draw scales the circle to nothing.
     */
    float scaleFloat1;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float x = getWidth() / 2;
        float y = getHeight() / 2;

        canvas.save();
        canvas.translate(x, y);
        // Scaling after the translate keeps the circle centred; at 0.5 the radius-20 circle draws
        // with radius 10.
        canvas.scale(scaleFloat1, scaleFloat1);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(0, 0, 20, paint);
        canvas.restore();
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        ValueAnimator scaleAnim1 = ValueAnimator.ofFloat(1f, 0.5f, 1f);
        scaleAnim1.setDuration(500);
        // A repeat count of -1 is ValueAnimator.INFINITE, so the pulse runs until the animator is
        // stopped.
        scaleAnim1.setRepeatCount(-1);
        addUpdateListener(scaleAnim1, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleFloat1 = (Float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animators.add(scaleAnim1);

        return animators;
    }
}
