/*
 * Single-method callback that takes a MotionEvent and returns a boolean.
 */
package com.evrovan.base.view;

import android.view.MotionEvent;

public interface TouchHandler {
    boolean handleTouch(MotionEvent ev);
}
