package com.evrovan.search;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.robolectric.shadows.ShadowLooper;

/** Taps a control as a user can: only once it is shown and has a size on screen. */
public final class UserTap {

    private UserTap() {
    }

    public static void tap(View view) {
        ShadowLooper.idleMainLooper();
        assertTrue("not shown: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue("no listener: " + view, view.performClick());
        ShadowLooper.idleMainLooper();
    }
}
