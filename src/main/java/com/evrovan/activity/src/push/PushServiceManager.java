/*
 * Switches the push channel on and off through PushHelper and reports the push client id. Each of
 * the five service methods returns early for a null context and prints any exception instead of
 * throwing. initPushService does the full start sequence: enable, init with the app channel,
 * report activity, set auto-start and send the device UUID. startPushServiceFromIme only inits and
 * sets auto-start. registerClientId saves the id and day in PushPreferences before deciding
 * whether to call PushReporter.sendActiveReport.
 */
package com.evrovan.activity.src.push;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.app.stats.DataSend;
import com.evrovan.udp.push.PushHelper;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.MidUtils;
import com.taltevel.common.util.DateUtils;

public class PushServiceManager {
    public static void initPushService(Context cont, boolean pushSwitch) {
        if (cont == null) {
            return;
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log("Push", "initPushService.");
        }
        try {
            PushHelper.setEnabled(cont, true);
            PushHelper.initPush(cont, MidUtils.getChannel(cont));
            PushHelper.reportActivity(cont);
            // pushSwitch controls only auto-start; the service is initialised either way.
            if (pushSwitch) {
                PushHelper.setAutoStart(cont, true);
            } else {
                PushHelper.setAutoStart(cont, false);
            }
            // getUuid can return null or an empty string, which concatenation writes as
            // "PushUUID=null" or "PushUUID=".
            DataSend.sendWithPairs("29", "1", "PushUUID=" + DeviceIdProvider.getUuid(cont));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    public static void startPushServiceFromIme(Context cont, boolean pushSwitch) {
        if (cont == null) {
            return;
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log("Push", "startPushServiceFromIME.");
        }
        try {
            PushHelper.initPush(cont, MidUtils.getChannel(cont));
            if (pushSwitch) {
                PushHelper.setAutoStart(cont, true);
            } else {
                PushHelper.setAutoStart(cont, false);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    public static void stopPushService(Context cont) {
        if (cont == null) {
            return;
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log("Push", "inActive.");
        }
        try {
            // Stopping only reports inactivity; the enabled and auto-start settings are left
            // unchanged.
            PushHelper.reportInActivity(cont);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    public static void openUpdPushService(Context cont) {
        if (cont == null) {
            return;
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log("Push", "openUPDPushService.");
        }
        try {
            PushHelper.setAutoStart(cont, true);
            PushHelper.setEnabled(cont, true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    public static void closeUpdPushService(Context cont) {
        if (cont == null) {
            return;
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log("Push", "closeUPDPushService.");
        }
        try {
            PushHelper.setAutoStart(cont, false);
            PushHelper.setEnabled(cont, true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    // Stores the client id and reports it when it changed or was last stored on another day.
    public static void registerClientId(Context context, String clientId) {
        // An empty id is ignored, so a failed registration never overwrites the stored id.
        if (context == null || TextUtils.isEmpty(clientId)) {
            return;
        }
        String oldClientId = PushPreferences.getString("push_clientId", "");
        long day0Today = PushPreferences.getLong("push_id_pb_day_upd", 0L);
        long day2Today = DateUtils.getTodayDateNumber();
        // The new id and day are stored before the comparison, which uses oldClientId and
        // day0Today as read above.
        PushPreferences.putString("push_clientId", clientId);
        PushPreferences.putLong("push_id_pb_day_upd", day2Today);
        boolean isFirstTime = false;
        // Example: stored day D with the same id and today D, no report; today D+1 or a new id,
        // report. A first call reads the default day 0, so it reports unless today's number is 0.
        if (day0Today != day2Today || !TextUtils.equals(oldClientId, clientId)) {
            isFirstTime = true;
        }
        if (isFirstTime) {
            PushReporter.sendActiveReport();
        }
    }
}
