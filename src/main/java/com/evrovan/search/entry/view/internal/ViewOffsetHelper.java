package com.evrovan.search.entry.view.internal;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Keeps a top and left offset on a view across layouts: applyOffsets notes where layout put
 * the view and moves it by the offsets from there.
 */
class ViewOffsetHelper {

    private final View view;

    private int layoutTop;
    private int layoutLeft;
    private int offsetTop;
    private int offsetLeft;

    ViewOffsetHelper(View view) {
        this.view = view;
    }

    void applyOffsets() {
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
        updateOffsets();
    }

    private void updateOffsets() {
        ViewCompat.offsetTopAndBottom(view, offsetTop - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, offsetLeft - (view.getLeft() - layoutLeft));
    }

    /** Returns whether the offset changed. */
    boolean setTopAndBottomOffset(int offset) {
        if (offsetTop != offset) {
            offsetTop = offset;
            updateOffsets();
            return true;
        }
        return false;
    }

    boolean setLeftAndRightOffset(int offset) {
        if (offsetLeft != offset) {
            offsetLeft = offset;
            updateOffsets();
            return true;
        }
        return false;
    }
}
