// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk.util;

public class ConfigUtils {
    private static boolean sCheckStatus = true;

    private ConfigUtils() {
    }

    /** Whether the SDK checks the login status with the server before a request. */
    public static void setCheckStatus(boolean checkStatus) {
        sCheckStatus = checkStatus;
    }

    public static boolean isCheckStatus() {
        return sCheckStatus;
    }
}
