package com.evrovan.iplugin.common;

import android.content.Context;

import java.util.HashMap;

/** Analytics for plugins. */
public interface ISogouMTA {
    void init(Context ctx);

    void onResume(Context context);

    void onPause(Context context);

    void onPageStart(String page);

    void onPageEnd(String page);

    void trackCustomEvent(String event);

    void trackCustomEvent(String event, String label);

    void trackCustomKVEvent(String event, HashMap<String, String> map);

    void trackCustomEvent(String event, HashMap<String, String> map, long duration);

    void reportError(Throwable e);
}
