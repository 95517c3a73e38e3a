package com.evrovan.activity.immersionbar;

import android.content.Context;

/** Sizes of the system bars. */
public final class ImmersionBarUtils {
    private ImmersionBarUtils() {
    }

    /** The status bar's height in pixels, 0 when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
