/*
 * Schedules one-time activation uploads, a launch event and a daily notification-setting report,
 * using preference flags to limit how often each one runs.
 */
package com.evrovan.app.stats;

import android.content.Context;

import com.evrovan.app.prefs.SogouPrefs;
import com.taltevel.common.util.NetworkUtils;

public class StatTasks {

    /**
     * 首次激活进行相关log上传
     */
    public static void activateOnce(Context context) {
        // The flag is set only after an upload was scheduled online, so an offline first run is
        // retried on the next call.
        boolean hasStatistics = SogouPrefs.getBoolean("hasActivate_2_1_0", false);
        if (!hasStatistics && NetworkUtils.isNetworkAvailable(context)) {
            DataSend.uploadAllLogs();
            SogouPrefs.putBoolean("hasActivate_2_1_0", true);
        }
    }

    /**
     * log app launch
     */
    public static void logLaunch() {
        // Sent directly when online, cached to file otherwise.
        DataSend.sendStatDefault("-80", "-80");
    }

    /**
     * 每日首次启动上传跟通知栏显示相关相关值
     */
    public static void logDaily() {
        long now = System.currentTimeMillis();
        long latest = SogouPrefs.getLong("daily_log_flag", 0L);
        // Runs when 86400000 ms have passed since the stored time; the default 0 makes the first
        // call always log.
        if (now - latest >= 24 * 60 * 60 * 1000) {
            // "1" when the notification setting is on, which is the default, and "0" otherwise.
            String notification = String.valueOf(SogouPrefs.getInstance().readBoolean("notification_search_swicher", true) ? 1 : 0);
            DataSend.sendLogWithValue("36", "1", notification);
            SogouPrefs.putLong("daily_log_flag", System.currentTimeMillis());
        }
    }

}
