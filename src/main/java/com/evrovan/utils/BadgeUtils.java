/*
 * Mirrors a counter stored in the settings preferences onto the launcher badge as 0 or 1.
 * updateBadge seeds the counter to 2 once, guarded by a preference flag, then shows 1 for any
 * positive count. decrementBadgeCount only lowers the stored counter, never below zero, and leaves
 * the badge as it is.
 */
package com.evrovan.utils;

import android.content.Context;

import com.badge.core.BadgeHelper;
import com.evrovan.app.prefs.PrefManager;

public class BadgeUtils {

    public static void updateBadge(Context context) {
        if (!PrefManager.getSettingPref().isBadgerNumAlreadySetting()) {
            PrefManager.getSettingPref().setBadgerNum(2);
            PrefManager.getSettingPref().markBadgerNumAlreadySetting();
        }
        try {
            if (PrefManager.getSettingPref().getBadgerNum() <= 0) {
                BadgeHelper.setBadgeCount(context, 0);
            } else {
                BadgeHelper.setBadgeCount(context, 1);
            }
        } catch (Throwable ignore) {
        }
    }

    public static void decrementBadgeCount(Context context) {
        int cnt = PrefManager.getSettingPref().getBadgerNum();
        if (cnt > 0) {
            PrefManager.getSettingPref().setBadgerNum(cnt - 1);
        }
    }
}
