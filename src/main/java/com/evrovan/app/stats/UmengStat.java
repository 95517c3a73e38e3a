package com.evrovan.app.stats;

import android.content.Context;
import android.os.SystemClock;

import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.AppContext;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

/**
 * The app's Umeng analytics calls: events are sent through MobclickAgent with the application
 * context. The app key and channel come from the manifest's meta-data.
 */
public class UmengStat {

    private static final String TAG = "UmengStat";

    private static volatile boolean sInited;

    public static void init(Context context) {
        if (sInited) {
            return;
        }
        synchronized (UmengStat.class) {
            if (sInited) {
                return;
            }
            UMConfigure.init(context.getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, null);
            sInited = true;
        }
    }

    /** {@link #init(Context)}, logging how long it took during app start. */
    public static void initWithTiming(Context context) {
        long start = SystemClock.elapsedRealtime();
        init(context);
        if (DebugLog.debugEnabled) {
            AppStartTimer.logStat("UmengStat init cost time : " + (SystemClock.elapsedRealtime() - start));
        }
    }

    private static Context context() {
        return AppContext.getContext();
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onPageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }

    public static void onEvent(String eventId) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "onEvent " + eventId);
        }
        Context context = context();
        if (context != null) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    public static void onEvent(String eventId, String label) {
        onEventWithLabel(eventId, label);
    }

    public static void onEventWithLabel(String eventId, String label) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "onEvent " + eventId + " label " + label);
        }
        Context context = context();
        if (context != null) {
            MobclickAgent.onEvent(context, eventId, label);
        }
    }

    public static void onEventWithMap(String eventId, Map<String, String> params) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "onEvent " + eventId + " params " + params);
        }
        Context context = context();
        if (context != null) {
            MobclickAgent.onEvent(context, eventId, params);
        }
    }

    /** A counted event: the value (e.g. a duration) goes with the params. */
    public static void onEventWithValue(String eventId, Map<String, String> params, long value) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "onEventValue " + eventId + " params " + params + " value " + value);
        }
        Context context = context();
        if (context != null) {
            MobclickAgent.onEventValue(context, eventId, params, (int) value);
        }
    }

    public static void reportError(Throwable e) {
        Context context = context();
        if (context != null && e != null) {
            MobclickAgent.reportError(context, e);
        }
    }
}
