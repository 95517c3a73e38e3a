/*
 * Callback with a begin and an end notification, both taking no arguments.
 */
package com.evrovan.base.view;

public interface ScrollStateCallback {
    void onBegin();

    void onEnd();
}
