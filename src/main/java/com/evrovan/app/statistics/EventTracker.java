package com.evrovan.app.statistics;

import com.evrovan.app.stats.UmengStat;

/**
 * Sends one Umeng event by its id.
 */
public class EventTracker {

    public static void track(String event) {
        UmengStat.onEvent(event);
    }
}
