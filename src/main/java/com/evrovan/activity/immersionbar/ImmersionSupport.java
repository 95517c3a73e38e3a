package com.evrovan.activity.immersionbar;

import android.os.Build;

/** Whether the system lets the app draw behind a coloured, light or dark status bar (Android 6+). */
public final class ImmersionSupport {
    private ImmersionSupport() {
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
