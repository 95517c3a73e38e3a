/*
 * Takes a progress value and returns how far it has moved through a start-end window, as a
 * fraction from 0 to 1.
 */
package com.evrovan.search.entry.view;

public class ProgressMath {
    /**
     * 把start-end之间的数映射到0-1之间
     */
    public static float ratio(float progress, float start, float end) {
        // Values before start give 0 and values past end give 1; e.g. start 0, end 10: progress 5
        // gives 0.5 and progress 12 gives 1. If start equals end and progress equals both, the
        // division is 0/0 and returns NaN.
        if (progress < start)
            return 0;
        else if (progress > end)
            return 1;
        else
            return (progress - start) / (end - start);
    }
}
