/*
 * CoordinatorLayout behavior that lays out its child through the overridable layoutChild and then
 * runs a ViewOffsetHelper on the child. The helper is created on the first layout and kept
 * afterwards. Any nonzero pending top or left offset is passed to the helper once and then reset
 * to 0.
 */
package com.evrovan.search.entry.view.internal;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * {@link com.evrovan.search.entry.view.internal.ViewOffsetBehavior} is a {@link android.support.design.widget.CoordinatorLayout.Behavior} which lays out
 * its child view and applies pending offsets to it.
 */
public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    private ViewOffsetHelper offsetHelper;

    private int pendingTopOffset = 0;

    private int pendingLeftOffset = 0;

    public ViewOffsetBehavior() {
        super();
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);

        // The helper is bound to the child passed on the first layout and reused on every later
        // layout.
        if (offsetHelper == null) {
            offsetHelper = new ViewOffsetHelper(child);
        }
        // Called after layoutChild, so it acts on the position the child has just been given.
        offsetHelper.applyOffsets();

        if (pendingTopOffset != 0) {
            offsetHelper.setTopAndBottomOffset(pendingTopOffset);
            pendingTopOffset = 0;
        }
        if (pendingLeftOffset != 0) {
            offsetHelper.setLeftAndRightOffset(pendingLeftOffset);
            pendingLeftOffset = 0;
        }

        // Returning true tells CoordinatorLayout the behavior has laid out the child, so it won't
        // lay it out again.
        return true;
    }

    /**
     * Default just asks CoordinatorLayout to place the child as it normally would.
     */
    protected void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }
}
