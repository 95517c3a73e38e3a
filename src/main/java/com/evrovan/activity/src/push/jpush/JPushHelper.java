/*
 * Starts, resumes or stops JPush depending on whether notifications are wanted. It also stores the
 * JPush registration id in PushPreferences, together with the day it was saved. saveRegistrationId
 * compares the new id and today's day number with the stored pair before overwriting them, and
 * sends an active report only when the day or the id has changed.
 */
package com.evrovan.activity.src.push.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.evrovan.activity.src.push.PushPreferences;
import com.evrovan.activity.src.push.PushReporter;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.DateUtils;

public class JPushHelper {

    public static void initPush(Context context, boolean isAutoNotify) {
        if (DebugLog.isDebugEnabled) {
            DebugLog.debug("Push","JPush init. isAutoNotify : " + isAutoNotify);
        }
        // When notifications are unwanted the SDK is stopped. A later call with true then resumes
        // it through the isPushStopped branch instead of initialising it again.
        if (isAutoNotify) {
            if (JPushInterface.isPushStopped(context)) {
                if (DebugLog.isDebugEnabled) {
                    DebugLog.debug("Push","JPush init. resumePush, isAutoNotify : " + isAutoNotify);
                }
                JPushInterface.resumePush(context);
            } else {
                // BEGIN 启动JPush
                JPushInterface.setDebugMode(false);
                JPushInterface.init(context);
                // Keeps at most 10 of this app's notifications for the SDK to show at once.
                JPushInterface.setLatestNotificationNumber(context, 10);
                // END 启动JPush
            }
        } else {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("Push","JPush init. stopPush, isAutoNotify : " + isAutoNotify);
            }
            JPushInterface.stopPush(context);
        }
    }

    public static void saveRegistrationId(final Context context, final String registrationId) {
        if (context == null || TextUtils.isEmpty(registrationId)) {
            return;
        }
        // The old id and day are read before the puts below, so the comparison sees the previous
        // values and not the ones just written. On the first save the stored day defaults to 0, so
        // a real day number differs from it and a report is sent.
        String current = PushPreferences.getString("push_id_jpush", "");
        long oldDayNumber = PushPreferences.getLong("push_id_pb_day_jpush", 0L);
        long todayDayNumber = DateUtils.getTodayDateNumber();

        PushPreferences.putString("push_id_jpush", registrationId);
        PushPreferences.putLong("push_id_pb_day_jpush", todayDayNumber);

        // (每天或RegId改变)与老RegId不同，活跃上报
        if (oldDayNumber != todayDayNumber || !TextUtils.equals(current, registrationId)) {
            PushReporter.sendActiveReport();
        }

    }
}
