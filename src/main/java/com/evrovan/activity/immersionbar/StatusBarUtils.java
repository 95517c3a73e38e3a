package com.evrovan.activity.immersionbar;

import android.content.Context;

/** The status bar's height, for laying out under a transparent status bar. */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        return ImmersionBarUtils.getStatusBarHeight(context);
    }
}
