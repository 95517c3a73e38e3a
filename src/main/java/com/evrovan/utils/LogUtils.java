package com.evrovan.utils;

/**
 * Short-hand debug logging for the push and news code; the same as {@link DebugLog}.
 */
public class LogUtils {

    /** Whether debug logs are written; the names callers read for {@link DebugLog#debugEnabled}. */
    public static boolean isDebug = DebugLog.debugEnabled;
    public static boolean DEBUG = DebugLog.debugEnabled;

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
