/*
 * Holds a scale, a point and an index for one capture step, keeping the point as two plain floats
 * rather than a PointF object.
 */
package com.evrovan.search.capture;

import android.graphics.PointF;

import java.io.Serializable;

public class CapturePoint implements Serializable {
    private float scale;
    private float pointX;
    private float pointY;
    private int index;

    public CapturePoint(float scale, PointF point, int index) {
        this.scale = scale;
        this.pointX = point.x;
        this.pointY = point.y;
        this.index = index;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Builds a new PointF on each call, so a caller that changes the returned point leaves this
     * object's stored coordinates unchanged.
     */
    public PointF getPoint() {
        return new PointF(pointX, pointY);
    }

    public int getIndex() {
        return index;
    }

}
