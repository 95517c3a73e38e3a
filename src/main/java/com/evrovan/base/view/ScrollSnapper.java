/*
 * Contract for snap points: converting between values and indices, snapping a value or touch, and
 * checking whether a touch hits a point.
 */
package com.evrovan.base.view;

import android.view.MotionEvent;

public interface ScrollSnapper {
    void setWidth(int width);

    int snapValue(int value, int maxValue);

    int snapTouchValue(MotionEvent event, int maxValue);

    boolean isTouchInRange(MotionEvent event);

    int valueToIndex(int value, int defIndex);

    int indexToValue(int index, int defValue);

    boolean isTouchOnIndex(MotionEvent event, int index);
}
