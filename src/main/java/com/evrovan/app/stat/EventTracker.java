package com.evrovan.app.stat;

import com.evrovan.app.stats.UmengStat;

/**
 * Sends one Umeng event by its id.
 */
public class EventTracker {

    public static void track(String event) {
        UmengStat.onEvent(event);
    }
}
