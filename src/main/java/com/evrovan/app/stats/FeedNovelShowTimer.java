package com.evrovan.app.stats;

import android.os.SystemClock;

import com.evrovan.utils.DebugLog;

import java.util.HashMap;

/**
 * Times how long the home feed takes to show after the app started loading it. Reported once per
 * start of the app: markDataCleared begins a new round.
 */
public class FeedNovelShowTimer {

    private static final FeedNovelShowTimer INSTANCE = new FeedNovelShowTimer();

    private long start;
    private boolean reported;

    public static FeedNovelShowTimer getInstance() {
        return INSTANCE;
    }

    public synchronized void markDataCleared() {
        start = 0;
        reported = false;
    }

    public synchronized void markStart() {
        if (!reported && start == 0) {
            start = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void reportShowCost() {
        if (reported || start == 0) {
            return;
        }
        reported = true;
        long cost = SystemClock.elapsedRealtime() - start;
        if (DebugLog.debugEnabled) {
            DebugLog.log("FeedNovelShowTimer", "feed show cost " + cost);
        }
        UmengStat.onEventWithValue("feed_show_time", new HashMap<String, String>(), cost);
    }
}
