package com.evrovan.tts.offline.util;

import android.util.Log;

/**
 * Logging of the offline speech engine; debug lines only when enabled.
 */
public class LogUtil {

    public static boolean debugEnabled = false;

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
