/*
 * Handles a wake reported by the JPush SDK, but only when storage permission is granted. It sends
 * the wake type to two statistics calls and then asks PushHelper to continue the wake handling.
 * The value sent to UmengStat alongside the event is the current hour of day.
 */
package com.evrovan.activity.src.push.jpush;

import cn.jpush.android.service.WakedResultReceiver;

import com.evrovan.activity.src.push.PushHelper;
import com.evrovan.app.PermissionHelper;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.utils.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class SogouJWakeResultReceiver extends WakedResultReceiver {

    @Override
    public void onWake(int wakeType) {
        if (DebugLog.isDebugEnabled) {
            DebugLog.debug("JWake", "onWake wakeType : " + wakeType);
        }
        // Without storage permission the wake is neither reported nor handled.
        if (PermissionHelper.isStorageGranted()) {
            pingback(wakeType);
            PushHelper.wakeUpViaJWake();
        }
    }

    private static void pingback(int wakeType) {
        try {
            String wakequantity = "" + wakeType;
            // The wake type is sent as a decimal string, so 3 becomes "3".
            DataSend.sendLogWithValue("29", "40", wakequantity);
            long time = formatCurrentTimeMillisToHH_LongType();
            HashMap<String, String> params = new HashMap<>();
            params.put("wakeType", wakequantity);
            UmengStat.onEventWithValue("jiguang_draw", params, time);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the current time with the "HH" pattern (0 to 23, in the default time zone) and
     * parses it, so 14:05 gives 14. If parsing fails it returns 0.
     */
    public static long formatCurrentTimeMillisToHH_LongType() {
        long hour = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("HH");
            String date = formatter.format(new Date(System.currentTimeMillis()));
            hour = Long.valueOf(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hour;
    }

}
