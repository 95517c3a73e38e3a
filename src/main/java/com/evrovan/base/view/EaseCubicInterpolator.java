package com.evrovan.base.view;

import android.view.animation.Interpolator;

/**
 * 三次贝塞尔缓动插值器，起点(0,0)、终点(1,1)，两个控制点(x1,y1)、(x2,y2)，同CSS的cubic-bezier。
 */
public class EaseCubicInterpolator implements Interpolator {

    private static final int ITERATIONS = 20;
    private static final float EPSILON = 1e-5f;

    private final float mX1;
    private final float mY1;
    private final float mX2;
    private final float mY2;

    public EaseCubicInterpolator(float x1, float y1, float x2, float y2) {
        mX1 = x1;
        mY1 = y1;
        mX2 = x2;
        mY2 = y2;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0f) {
            return 0f;
        }
        if (input >= 1f) {
            return 1f;
        }
        // 二分求出x(t)=input对应的参数t，再求y(t)
        float lo = 0f;
        float hi = 1f;
        float t = input;
        for (int i = 0; i < ITERATIONS; i++) {
            float x = bezier(t, mX1, mX2);
            if (Math.abs(x - input) < EPSILON) {
                break;
            }
            if (x < input) {
                lo = t;
            } else {
                hi = t;
            }
            t = (lo + hi) / 2f;
        }
        return bezier(t, mY1, mY2);
    }

    private static float bezier(float t, float p1, float p2) {
        float u = 1f - t;
        return 3f * u * u * t * p1 + 3f * u * t * t * p2 + t * t * t;
    }
}
