/*
 * Rises to about 1 at t = 0.859, dips to 0.95 near t = 0.93, then returns to about 1 at t = 1.
 */
package com.evrovan.reader.view;

import android.view.animation.BounceInterpolator;

/**
 * 弹跳动画插值器，落下回弹，实现特定比重的反弹
 */
public class NovelBounceInterpolator extends BounceInterpolator {

    private float bounce(float t) {
        return t * t * 8.0f;
    }

    @Override
    public float getInterpolation(float t) {
        // Both branches give about 1.0 at the switch point, so the curve has no jump there.
        if (((double) t) < 0.85908f) {
            return (1.2764f * t * t) + (0.0675f * t);
        } else {
            return 0.95f + bounce((1.1226f * t) - 1.0435f);
        }
    }

}
