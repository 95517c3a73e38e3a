/*
 * Holds the night overlay color, the default mode and three debug switches. ensureInit reads the
 * switches once, on the first call to any of their getters. Each switch is true only in a
 * DebugLog.DEBUG build whose log tag is loggable at DEBUG.
 */
package com.evrovan.night;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evrovan.utils.DebugLog;

public class NightConfig {

    public static int nightColor = 0x66000000;

    public static int defaultMode = 0;

    private static boolean initialized;

    private static boolean detailEnabled;

    private static boolean statEnabled;

    private static boolean widgetEnabled;

    public static boolean isDetailEnabled() {
        ensureInit();
        return detailEnabled;
    }

    public static boolean isStatEnabled() {
        ensureInit();
        return statEnabled;
    }

    private static void ensureInit() {
        if (!initialized) {
            // The flag is set first, so later calls skip these isLoggable reads and keep the first
            // answer.
            initialized = true;
            detailEnabled = DebugLog.DEBUG && Log.isLoggable("nightDetail", Log.DEBUG);
            statEnabled = DebugLog.DEBUG && Log.isLoggable("nightStat", Log.DEBUG);
            widgetEnabled = DebugLog.DEBUG && Log.isLoggable("nightWidget", Log.DEBUG);
        }
    }

    public static boolean isWidgetEnabled() {
        ensureInit();
        return widgetEnabled;
    }
    
    public static boolean isNightMode(int mode) {
        return mode == 2;
    }

    /**
     * 模式对应的名称 day/night
     */
    @NonNull
    public static String modeName(int mode) {
        // Only mode 1 is "day". Both 0 and 2 give "night", even though isNightMode treats only 2
        // as night.
        return mode == 1 ? "day" : "night";
    }
}
