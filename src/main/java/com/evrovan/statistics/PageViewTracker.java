package com.evrovan.statistics;

import com.evrovan.app.stats.UmengStat;

import java.util.Map;

/**
 * Page views and actions of the speech pages, sent as Umeng events.
 */
public class PageViewTracker {

    public static void track(String event) {
        UmengStat.onEvent(event);
    }

    public static void onEvent(String event) {
        UmengStat.onEvent(event);
    }

    public static void onEvent(String event, String label) {
        UmengStat.onEventWithLabel(event, label);
    }

    public static void trackWithParams(String event, Map<String, String> params) {
        UmengStat.onEventWithMap(event, params);
    }

    public static void track(String event, Map<String, String> params) {
        UmengStat.onEventWithMap(event, params);
    }
}
