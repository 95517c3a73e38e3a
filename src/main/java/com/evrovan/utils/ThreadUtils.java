/*
 * Checks for the main thread by comparing the caller's Looper with the main Looper.
 */
package com.evrovan.utils;

import android.os.Looper;

public class ThreadUtils {
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
