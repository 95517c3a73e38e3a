package com.evrovan.app.stats;

import android.os.SystemClock;

import com.evrovan.utils.DebugLog;

import java.util.HashMap;

/**
 * Times the cold start: from the application's onCreate (markStartBegin) through the splash
 * screen (markResumed) to the home page being resumed (endStart). The whole cost is reported once
 * per process; later resumes are warm starts.
 */
public class AppStartTimer {

    private static final String TAG = "AppStartTimer";

    private static final AppStartTimer INSTANCE = new AppStartTimer();

    private long startBegin;
    private long resumed;
    private boolean ended;

    public static AppStartTimer getInstance() {
        return INSTANCE;
    }

    /** Logs a step of the start, with the time since the start began. */
    public static void logStat(String msg) {
        if (DebugLog.debugEnabled) {
            long begin = INSTANCE.startBegin;
            DebugLog.log(TAG, msg + (begin > 0 ? " (+" + (SystemClock.elapsedRealtime() - begin) + "ms)" : ""));
        }
    }

    public synchronized void markStartBegin() {
        startBegin = SystemClock.elapsedRealtime();
        resumed = 0;
        ended = false;
    }

    /** The splash screen hands over to the home page. */
    public synchronized void markResumed() {
        resumed = SystemClock.elapsedRealtime();
    }

    /** True from the application's start until the home page has been shown. */
    public synchronized boolean isColdStart() {
        return startBegin > 0 && !ended;
    }

    /** The home page is resumed: the first time, the start's cost is reported. */
    public synchronized void endStart() {
        if (startBegin == 0 || ended) {
            return;
        }
        ended = true;
        long now = SystemClock.elapsedRealtime();
        long total = now - startBegin;
        HashMap<String, String> params = new HashMap<>();
        if (resumed > 0) {
            params.put("splash", String.valueOf(resumed - startBegin));
            params.put("home", String.valueOf(now - resumed));
        }
        logStat("cold start cost " + total + " " + params);
        UmengStat.onEventWithValue("app_cold_start", params, total);
    }
}
