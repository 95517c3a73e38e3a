/*
 * Two overloads pin an int or a float into the range from min to max; e.g. clamp(15, 0, 10)
 * returns 10 and clamp(-3, 0, 10) returns 0.
 */
package com.evrovan.search.entry.view.internal;

public class ClampUtils {

    public static int clamp(final int value, final int min, final int max) {
        int startValue = value;

        // The min test runs first, so if min is greater than max, a value below min comes back as
        // min.
        if (startValue < min)
            startValue = min;
        else if (startValue > max)
            startValue = max;

        return startValue;
    }

    public static float clamp(final float value, final float min, final float max) {
        float startValue = value;

        if (startValue < min)
            startValue = min;
        else if (startValue > max)
            startValue = max;

        return startValue;
    }
}
