/*
 * Builds a debug log line prefixed with the calling class and method, and optionally the line and
 * thread, then sends it to android.util.Log at the given level. The public logDebug methods pass
 * through logAtLevel into logFormatted. That fixed call depth is what lets logFormatted find the
 * caller in the stack trace. Nothing is logged unless enabled is true.
 */
package com.taltevel.common.util;

import android.util.Log;

/**
 * Logging helper class.
 * <p/>
 * Logs only when debugging is enabled and the "imageloader" tag is loggable at {@link Log#DEBUG} level.
 */
public class LogUtils {

	/**
	 * Computed once when the class loads; being public and non-final, it can be switched at
	 * runtime.
	 */
	public static boolean enabled = com.evrovan.utils.DebugLog.debugEnabled && Log.isLoggable("imageloader", Log.DEBUG);

    private static String tag = "SogouLog";

    public static void logDebug(String text){
        logAtLevel(tag, Log.DEBUG, text);
    }

    public static void logDebugWithTag(String customTag, String text){
        logAtLevel(customTag, Log.DEBUG, text);
    }

    private static void logAtLevel(String tag, int level, String text) {
		logFormatted(tag, level, text, true, false, true, false);
    }

	static void logFormatted(String tag, int level, String text, boolean callerClass, boolean line, boolean method, boolean thread) {
		if (!enabled) {
			return;
		}

		StringBuilder sb = new StringBuilder();

		if (callerClass) {
			// Frame 5 is the method that called logDebug or logDebugWithTag only when reached
			// through logAtLevel; calling logFormatted by any other path reports a different
			// frame.
			String callerClassName = Thread.currentThread().getStackTrace()[5].getClassName();

			final int lastPeriodLoc = callerClassName.lastIndexOf('.');
			if (lastPeriodLoc != -1) {
				callerClassName = callerClassName.substring(lastPeriodLoc + 1);
			}
			sb.append('[');
			sb.append(callerClassName);
			if (line) {
				sb.append(':');
				sb.append(Thread.currentThread().getStackTrace()[5].getLineNumber());
			}
			sb.append(']');
		}
		if (method) {
			sb.append(" -> ");
			sb.append(Thread.currentThread().getStackTrace()[5].getMethodName());
		}
		if (thread) {
			if (callerClass || method || line) {
				sb.append(',');
			}
			sb.append(" thread -> ");
			sb.append(Thread.currentThread().getName());
		}
		// With the flags passed by logAtLevel, a line reads like "[MainActivity] -> onCreate :
		// text".
		if (callerClass || method || thread) {
			sb.append(" : ");
		}

		sb.append(text);
		text = sb.toString();

		switch (level) {
			case Log.VERBOSE:
				Log.v(tag, text);
				break;
			case Log.INFO:
				Log.i(tag, text);
				break;
			case Log.WARN:
				Log.w(tag, text);
				break;
			case Log.ERROR:
				Log.e(tag, text);
				break;
			case Log.ASSERT:
				Log.wtf(tag, text);
				break;
			// DEBUG and any unrecognised level both go to Log.d.
			default:
				Log.d(tag, text);
				break;
		}
	}
}
