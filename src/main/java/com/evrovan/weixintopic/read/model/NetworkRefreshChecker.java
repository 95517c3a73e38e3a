/*
 * Decides whether the feed may refresh: it always may on Wi-Fi, and on any other network state
 * only when the refresh-on-all-networks setting is on.
 */
package com.evrovan.weixintopic.read.model;

import android.content.Context;

import com.evrovan.app.prefs.PrefManager;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.NetworkUtils;

public class NetworkRefreshChecker {

    public static boolean isRefreshAllowed(Context context) {
        boolean isAllow = true;
        if (NetworkUtils.isWifiConnected(context)) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("Otter", "net is wifi.");
            }
        } else {
            // Off Wi-Fi the stored setting alone decides; the log lines are written only when
            // debug logging is enabled.
            if (PrefManager.getSettingPref().isRefreshOnAllNetworks()) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("Otter", "all net is allow refresh feed.");
                }
            } else {
                isAllow = false;
                if (DebugLog.debugEnabled) {
                    DebugLog.log("Otter", "net is 3G, do not allow refresh feed.");
                }
            }
        }

        return isAllow;
    }
}
