/*
 * Implements the plugin statistics interface ISogouMTA by forwarding every call, one to one, to a
 * static UmengStat method. The calls cover init, the resume and pause lifecycle hooks, page start
 * and end markers, custom events in four shapes, and error reports. No state is held here.
 */
package com.evrovan.app.plugin;

import android.content.Context;

import com.evrovan.app.stats.UmengStat;
import com.evrovan.iplugin.common.ISogouMTA;

import java.util.HashMap;

public class PluginMtaTracker implements ISogouMTA {

    @Override
    public void init(Context ctx) {
        // Initialisation goes through initWithTiming, not through a plain init call.
        UmengStat.initWithTiming(ctx);
    }

    @Override
    public void onResume(Context context) {
        UmengStat.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        UmengStat.onPause(context);
    }

    @Override
    public void onPageStart(String page) {
        UmengStat.onPageStart(page);
    }

    @Override
    public void onPageEnd(String page) {
        UmengStat.onPageEnd(page);
    }

    @Override
    public void trackCustomEvent(String event) {
        UmengStat.onEvent(event);
    }

    @Override
    public void trackCustomEvent(String event, String label) {
        UmengStat.onEventWithLabel(event, label);
    }

    @Override
    public void trackCustomKVEvent(String event, HashMap<String, String> map) {
        UmengStat.onEventWithMap(event, map);
    }

    @Override
    public void trackCustomEvent(String event, HashMap<String, String> map, long duration) {
        // The duration goes to onEventWithValue together with the map.
        UmengStat.onEventWithValue(event, map, duration);
    }

    @Override
    public void reportError(Throwable e) {
        UmengStat.reportError(e);
    }
}
