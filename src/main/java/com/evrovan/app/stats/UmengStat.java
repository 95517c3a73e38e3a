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
 * context. The app key and channel come from the manifest's meta-data. Where the SDK's classes
 * can't be linked on the runtime (a LinkageError), analytics is switched off for the process and
 * events are dropped instead of failing the caller.
 */
public class UmengStat {

    private static final String TAG = "UmengStat";

    private static volatile boolean sInited;
    private static volatile boolean sUnavailable;

    private static void disable(LinkageError e) {
        sUnavailable = true;
        if (DebugLog.debugEnabled) {
            DebugLog.e(TAG, "analytics SDK unavailable: " + e);
        }
    }

    public static void init(Context context) {
        if (sInited) {
            return;
        }
        synchronized (UmengStat.class) {
            if (sInited) {
                return;
            }
            if (sUnavailable) {
                return;
            }
            try {
                UMConfigure.init(context.getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, null);
            } catch (LinkageError e) {
                disable(e);
            }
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

    /** The application context, or null when there is none or analytics is off. */
    private static Context context() {
        return sUnavailable ? null : AppContext.getContext();
    }

    public static void onResume(Context context) {
        if (sUnavailable) {
            return;
        }
        try {
            MobclickAgent.onResume(context);
        } catch (LinkageError e) {
            disable(e);
        }
    }

    public static void onPause(Context context) {
        if (sUnavailable) {
            return;
        }
        try {
            MobclickAgent.onPause(context);
        } catch (LinkageError e) {
            disable(e);
        }
    }

    public static void onPageStart(String page) {
        if (sUnavailable) {
            return;
        }
        try {
            MobclickAgent.onPageStart(page);
        } catch (LinkageError e) {
            disable(e);
        }
    }

    public static void onPageEnd(String page) {
        if (sUnavailable) {
            return;
        }
        try {
            MobclickAgent.onPageEnd(page);
        } catch (LinkageError e) {
            disable(e);
        }
    }

    public static void onEvent(String eventId) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "onEvent " + eventId);
        }
        Context context = context();
        if (context != null) {
            try {
                MobclickAgent.onEvent(context, eventId);
            } catch (LinkageError error) {
                disable(error);
            }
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
            try {
                MobclickAgent.onEvent(context, eventId, label);
            } catch (LinkageError error) {
                disable(error);
            }
        }
    }

    public static void onEventWithMap(String eventId, Map<String, String> params) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "onEvent " + eventId + " params " + params);
        }
        Context context = context();
        if (context != null) {
            try {
                MobclickAgent.onEvent(context, eventId, params);
            } catch (LinkageError error) {
                disable(error);
            }
        }
    }

    /** A counted event: the value (e.g. a duration) goes with the params. */
    public static void onEventWithValue(String eventId, Map<String, String> params, long value) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "onEventValue " + eventId + " params " + params + " value " + value);
        }
        Context context = context();
        if (context != null) {
            try {
                MobclickAgent.onEventValue(context, eventId, params, (int) value);
            } catch (LinkageError error) {
                disable(error);
            }
        }
    }

    public static void reportError(Throwable e) {
        Context context = context();
        if (context != null && e != null) {
            try {
                MobclickAgent.reportError(context, e);
            } catch (LinkageError error) {
                disable(error);
            }
        }
    }
}
