/*
 * Debug switches read once at class load: each is on only when debug logging is enabled and its
 * log tag is loggable at DEBUG.
 */
package com.taltevel.common.imagecache;

import android.util.Log;

import com.evrovan.utils.DebugLog;

public class ImageCacheLog {
    public static final boolean frescoLogEnabled = DebugLog.debugEnabled
            && Log.isLoggable("fresco", Log.DEBUG);
    public static final boolean frescoDrawableLogEnabled = DebugLog.debugEnabled
            && Log.isLoggable("frescodrawable", Log.DEBUG);
}
