package com.evrovan.utils;

import android.os.SystemClock;
import android.util.Log;

/**
 * The app's debug log. Every call writes to logcat only while {@link #debugEnabled} is set; the
 * application clears it at start, so release runs log nothing. Calls without a tag use {@link #TAG}.
 * The other flags are the names older callers read for the same switch.
 */
public class DebugLog {

    public static final String TAG = "SogouSearch";

    public static boolean debugEnabled = false;

    public static boolean DEBUG = debugEnabled;
    public static boolean enabled = debugEnabled;
    public static boolean isDebug = debugEnabled;
    public static boolean isDebugEnabled = debugEnabled;

    private static long sTimingStart;

    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    private static String tag(String tag) {
        return tag == null ? TAG : tag;
    }

    // ---- debug level -------------------------------------------------------------------------

    public static void log(Object msg) {
        log(TAG, msg);
    }

    public static void log(String tag, Object msg) {
        if (debugEnabled) {
            Log.d(tag(tag), text(msg));
        }
    }

    public static void d(Object msg) {
        log(TAG, msg);
    }

    public static void d(String tag, Object msg) {
        log(tag, msg);
    }

    public static void debug(Object msg) {
        log(TAG, msg);
    }

    public static void debug(String tag, Object msg) {
        log(tag, msg);
    }

    public static void debugEnabled(String tag, Object msg) {
        log(tag, msg);
    }

    public static void debugLog(String tag, Object msg) {
        log(tag, msg);
    }

    public static void logDebug(Object msg) {
        log(TAG, msg);
    }

    public static void logDebug(String tag, Object msg) {
        log(tag, msg);
    }

    public static void logDebugWithTag(String tag, Object msg) {
        log(tag, msg);
    }

    public static void logWithTag(String tag, Object msg) {
        log(tag, msg);
    }

    public static void logTagged(String tag, Object msg) {
        log(tag, msg);
    }

    public static void logMessage(Object msg) {
        log(TAG, msg);
    }

    public static void logMessage(String tag, Object msg) {
        log(tag, msg);
    }

    public static void logMsg(Object msg) {
        log(TAG, msg);
    }

    public static void logEvent(String tag, Object msg) {
        log(tag, msg);
    }

    public static void logDetail(String tag, Object msg) {
        log(tag, msg);
    }

    public static void print(String tag, Object msg) {
        log(tag, msg);
    }

    // ---- verbose -----------------------------------------------------------------------------

    public static void v(String tag, Object msg) {
        if (debugEnabled) {
            Log.v(tag(tag), text(msg));
        }
    }

    public static void verbose(Object msg) {
        v(TAG, msg);
    }

    public static void verbose(String tag, Object msg) {
        v(tag, msg);
    }

    public static void logVerbose(Object msg) {
        v(TAG, msg);
    }

    public static void logVerbose(String tag, Object msg) {
        v(tag, msg);
    }

    // ---- info --------------------------------------------------------------------------------

    public static void i(String tag, Object msg) {
        if (debugEnabled) {
            Log.i(tag(tag), text(msg));
        }
    }

    public static void info(Object msg) {
        i(TAG, msg);
    }

    public static void info(String tag, Object msg) {
        i(tag, msg);
    }

    public static void logInfo(Object msg) {
        i(TAG, msg);
    }

    public static void logInfo(String tag, Object msg) {
        i(tag, msg);
    }

    // ---- warn --------------------------------------------------------------------------------

    public static void w(Object msg) {
        w(TAG, msg);
    }

    public static void w(String tag, Object msg) {
        if (debugEnabled) {
            Log.w(tag(tag), text(msg));
        }
    }

    public static void warn(Object msg) {
        w(TAG, msg);
    }

    public static void warn(String tag, Object msg) {
        w(tag, msg);
    }

    public static void logWarn(String tag, Object msg) {
        w(tag, msg);
    }

    public static void logWarning(String tag, Object msg) {
        w(tag, msg);
    }

    public static void printWarning(String tag, Object msg) {
        w(tag, msg);
    }

    // ---- error -------------------------------------------------------------------------------

    public static void e(Object msg) {
        e(TAG, msg);
    }

    public static void e(String tag, Object msg) {
        if (debugEnabled) {
            Log.e(tag(tag), text(msg));
        }
    }

    public static void error(Object msg) {
        e(TAG, msg);
    }

    public static void error(String tag, Object msg) {
        e(tag, msg);
    }

    public static void logError(Object msg) {
        e(TAG, msg);
    }

    public static void logError(String tag, Object msg) {
        e(tag, msg);
    }

    // ---- call traces and timing --------------------------------------------------------------

    /** Logs the method that called this one. */
    public static void trace() {
        if (debugEnabled) {
            Log.d(TAG, caller());
        }
    }

    public static void trace(Object msg) {
        if (debugEnabled) {
            Log.d(TAG, caller() + " " + text(msg));
        }
    }

    public static void trace(String tag, Object msg) {
        if (debugEnabled) {
            Log.d(tag(tag), caller() + " " + text(msg));
        }
    }

    /** Logs, under the given tag, the method that called this one. */
    public static void logMethod(String tag) {
        if (debugEnabled) {
            Log.d(tag(tag), caller());
        }
    }

    public static void startTiming() {
        sTimingStart = SystemClock.elapsedRealtime();
    }

    /** Logs the milliseconds since {@link #startTiming()} with the given step name. */
    public static void timing(String step) {
        if (debugEnabled) {
            Log.d(TAG, step + " cost " + (SystemClock.elapsedRealtime() - sTimingStart) + "ms");
        }
    }

    private static String caller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // [0] caller(), [1] the DebugLog method, [2] its caller
        if (stack.length > 2) {
            StackTraceElement el = stack[2];
            return el.getClassName() + "." + el.getMethodName() + "(" + el.getFileName() + ":" + el.getLineNumber() + ")";
        }
        return "";
    }
}
