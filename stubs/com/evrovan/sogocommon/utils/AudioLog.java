// Stand-in for the speech recognition SDK (its engine, audio source and common utils), which no
// registry serves: only the members this app calls.
package com.evrovan.sogocommon.utils;

import android.util.Log;

/** The SDK's audio log, written only while debug logging is switched on. */
public final class AudioLog {
    public static boolean enabled = false;

    private AudioLog() {
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
