/*
 * Writes info-level log lines under a "PaySDK."-prefixed tag to the Android log and, when an
 * application context is available, also to SogouPlus. The context is found once, when the class
 * loads, by calling ActivityThread through reflection. info reads that cached field directly, so a
 * context that was not found at load time is never looked up again.
 */
package com.evrovan.pay.sdk.util;

import android.content.Context;
import android.util.Log;

import com.evrovan.plus.SogouPlus;

import java.lang.reflect.Method;

public class PayLogger {

    /**
     * info logs only while this is at most 1, so raising it above 1 silences all output.
     */
    private static int logLevel = 1;
    private static volatile Context appContext;

    static {
        // The return value is ignored; the call runs only to fill appContext.
        getContext();
    }

    private PayLogger() {
    }

    private static Context getContext() {
        // 还没 context，获取一下
        if (appContext == null) {
            // Double-checked locking. appContext is volatile, so a thread that sees it as non-null
            // also sees the fully published Context.
            synchronized (PayLogger.class) {
                if (appContext == null) {
                    try {
                        Class<?> acty = Class.forName("android.app.ActivityThread");
                        Method currentActivityThread = acty.getDeclaredMethod("currentActivityThread");
                        Object activityThread = currentActivityThread.invoke(null);
                        // If there is no current activity thread, appContext stays null and
                        // SogouPlus forwarding stays off.
                        if (activityThread != null) {
                            Method getApplication = acty.getDeclaredMethod("getApplication");
                            appContext = (Context) getApplication.invoke(activityThread);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return appContext;
    }

    private static String formatTag(String tag) {
        return "PaySDK." + tag;
    }


    /**
     * 打印信息日志。
     *
     * @param tag 标签，会加上 "PaySDK." 前缀
     * @param msg 日志内容
     */
    public static void info(String tag, String msg) {
        if (logLevel <= 1) {
            tag = formatTag(tag);
            Log.i(tag, msg);
            // The field is read directly instead of through getContext, so no second lookup
            // happens here.
            if (appContext != null) {
                SogouPlus.i(appContext, tag, msg);
            }
        }
    }

}
