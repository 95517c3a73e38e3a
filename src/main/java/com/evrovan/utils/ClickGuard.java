package com.evrovan.utils;

import android.os.SystemClock;

/** Lets through one click per {@link #INTERVAL_MILLIS}, so quick double taps act once. */
public class ClickGuard {

    public static final long INTERVAL_MILLIS = 500;

    private static long sLastClick;

    public static synchronized boolean isAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClick < INTERVAL_MILLIS && sLastClick != 0) {
            return false;
        }
        sLastClick = now;
        return true;
    }
}
