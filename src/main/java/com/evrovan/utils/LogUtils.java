package com.evrovan.utils;

/**
 * Short-hand debug logging for the push and news code; the same as {@link DebugLog}.
 */
public class LogUtils {

    public static void log(Object msg) {
        DebugLog.log(msg);
    }

    public static void log(String tag, Object msg) {
        DebugLog.log(tag, msg);
    }

    public static void logDebug(Object msg) {
        DebugLog.logDebug(msg);
    }
}
