/*
 * Layout record for one character that AnimTextView draws: its text, baseline position, line,
 * width and fade alpha; getX prefers drawX unless it is -1.
 */
package com.evrovan.base.view.widget;

import android.graphics.PointF;

public class AnimCharBean {
    public String text;
    public PointF position;
    public int line;
    public float width;
    public float preferredX;
    public float drawX;
    public int alpha;

    public AnimCharBean() {
        preferredX = -1;
        drawX = -1;
        alpha = 255;
    }

    public float getX() {
        return (drawX != -1) ? drawX : position.x;
    }
}
