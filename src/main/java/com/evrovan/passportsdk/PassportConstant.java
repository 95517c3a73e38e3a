// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk;

public class PassportConstant {
    /** No network connection. */
    public static final int ERR_CODE_NO_NETWORK = -8;
    /** The user did not authorize the third-party app. */
    public static final int ERR_CODE_LOGIN_NOT_AUTH_APP = -9;
    /** The passport service is not available in this build. */
    public static final int ERR_CODE_SERVICE_UNAVAILABLE = -10;
    public static final String ERR_MSG_SERVICE_UNAVAILABLE = "passport service unavailable";

    private PassportConstant() {
    }
}
