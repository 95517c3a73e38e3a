/*
 * Decides whether a reminder is due from a stored user init time, the login state and a static
 * switch that is off until set.
 */
package com.evrovan.reader.utils;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.share.LoginManager;

public class ReminderUtils {
    public static boolean enabled = false;

    /**
     * 记录时间在7天内，或未登录且没有记录时间时返回true
     */
    public static boolean isReminderDue() {
        if (enabled) {
            final long initTime = ReaderPrefs.getInstance().getLong(ReaderPrefs.userInitTime, 0L);
            if (isWithinSevenDays(initTime) ||
                    (!LoginManager.getInstance().isLoggedIn() && initTime == 0)) {
                return true;
            }

        }
        return false;
    }

    private static boolean isWithinSevenDays(long initTime) {
        // Counts whole days elapsed, truncated: 6.9 days gives 6, which is due, and 7 days gives
        // 7, which is not.
        final int days = (int) ((System.currentTimeMillis() - initTime) / (24 * 3600 * 1000));
        return days < 7 && days > -1;
    }
}
