// Stand-in for the Huawei HMS push SDK, which no registry serves: only the members this app calls.
package com.huawei.hms.api;

/** Why a connection to HMS failed. */
public class ConnectionResult {
    /** HMS is not installed on the device. */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
