package com.evrovan.search.entry;

import com.evrovan.app.stats.DataSend;

/**
 * Times how long the user stays on a home page state: logStart (or recordEnter) opens a stay
 * named after what started it, and logEvent (or recordClick) closes it with what ended it and
 * sends the duration. An end without an open stay sends nothing.
 */
public class EntryStat {

    private static String sStartAct;
    private static long sStartTime = 0;

    public static synchronized void logStart(String act) {
        sStartAct = act;
        sStartTime = System.currentTimeMillis();
    }

    public static synchronized void logEvent(String act) {
        if (sStartTime <= 0) {
            return;
        }
        long duration = System.currentTimeMillis() - sStartTime;
        DataSend.sendWithPairs("38", "stay", "start", String.valueOf(sStartAct), "end", String.valueOf(act),
                "duration", String.valueOf(duration));
        sStartTime = 0;
        sStartAct = null;
    }

    public static void recordEnter(String act) {
        logStart(act);
    }

    public static void recordClick(String act) {
        logEvent(act);
    }
}
