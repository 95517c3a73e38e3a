/*
 * Records and checks two day numbers in the app's preferences: the day a new user first became
 * active and the last day the app was active. The mark methods store
 * DateUtils.getTodayDateNumber(). The is-methods compare today's number with the stored one, so
 * each is true only on the calendar day its mark method last ran.
 */
package com.evrovan.activity.src.push;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.DateUtils;

public class UserActiveDates {
    public static boolean isNewUserToday() {
        boolean newly = false;
        final long todayDateNumber = DateUtils.getTodayDateNumber();
        // Defaults to 0 when never marked, so the method returns false unless a mark has stored
        // today's number.
        final long firstActiveDateNumber = getNewUserFirstActiveDate();
        if (todayDateNumber == firstActiveDateNumber) {
            newly = true;
            if (DebugLog.debugEnabled) {
                DebugLog.log("Push", "new user, first day.");
            }
        }
        return newly;
    }
    public static boolean isActiveToday() {
        boolean newly = false;
        final long todayDateNumber = DateUtils.getTodayDateNumber();
        final long lastActiveDateNumber = getLastActiveDate();
        if (todayDateNumber == lastActiveDateNumber) {
            newly = true;
            if (DebugLog.debugEnabled) {
                DebugLog.log("Push", "user is actived today.");
            }
        }
        return newly;
    }
    public static void markNewUserFirstActive() {
        final long todayDateNumber = DateUtils.getTodayDateNumber();
        // Overwrites any earlier value, so calling this again moves the first-active day to today.
        SogouPrefs.getInstance().commitLong("pref_key_new_user_first_active_date",
                todayDateNumber);
    }
    public static long getNewUserFirstActiveDate() {
        long dateNumber = SogouPrefs.getInstance().readLong(
                "pref_key_new_user_first_active_date", 0L);
        return dateNumber;
    }
    public static void markActiveToday() {
        final long todayDateNumber = DateUtils.getTodayDateNumber();
        // Called on each active day, this keeps only the latest day; earlier days are not kept.
        SogouPrefs.getInstance().commitLong("pref_key_user_last_active_app_date",
                todayDateNumber);
    }
    public static long getLastActiveDate() {
        long dateNumber = SogouPrefs.getInstance().readLong(
                "pref_key_user_last_active_app_date", 0L);
        return dateNumber;
    }
}
