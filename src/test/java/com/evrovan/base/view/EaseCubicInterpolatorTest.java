package com.evrovan.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EaseCubicInterpolatorTest {

    @Test
    public void followsTheBezierCurveBetweenFixedEnds() {
        EaseCubicInterpolator linear = new EaseCubicInterpolator(0f, 0f, 1f, 1f);
        assertEquals(0.3f, linear.getInterpolation(0.3f), 0.001f);

        EaseCubicInterpolator easeOut = new EaseCubicInterpolator(0f, 0f, 0.36f, 1f);
        assertEquals(0f, easeOut.getInterpolation(-1f), 0f);
        assertEquals(1f, easeOut.getInterpolation(2f), 0f);
        assertTrue(easeOut.getInterpolation(0.3f) > 0.3f);

        EaseCubicInterpolator easeIn = new EaseCubicInterpolator(0.61f, 0f, 1f, 1f);
        assertTrue(easeIn.getInterpolation(0.3f) < 0.3f);
    }
}
