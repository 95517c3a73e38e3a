package com.evrovan.search.qrcode;

import android.graphics.Point;
import android.graphics.PointF;

import com.google.zxing.ResultPoint;

/**
 * Maps points zxing found in a camera preview frame to the view that shows the preview, so the
 * code's corners can be marked on screen.
 */
public class PointMapper {

    /**
     * @param mirror      front camera: the preview shows mirrored
     * @param orientation PORTRAIT when the frame is shown turned by 90 degrees
     * @param viewSize    size of the view showing the preview
     * @param previewSize size of the camera frame (camera coordinates, long side first)
     */
    public PointF[] mapPoints(ResultPoint[] points, boolean mirror, Orientation orientation, Point viewSize,
                              Point previewSize) {
        PointF[] mapped = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            float x;
            float y;
            if (orientation == Orientation.PORTRAIT) {
                // The frame is turned clockwise: its x runs down the view, its y runs right to left.
                x = (previewSize.y - points[i].getY()) * viewSize.x / (float) previewSize.y;
                y = points[i].getX() * viewSize.y / (float) previewSize.x;
            } else {
                x = points[i].getX() * viewSize.x / (float) previewSize.x;
                y = points[i].getY() * viewSize.y / (float) previewSize.y;
            }
            if (mirror) {
                x = viewSize.x - x;
            }
            mapped[i] = new PointF(x, y);
        }
        return mapped;
    }
}
