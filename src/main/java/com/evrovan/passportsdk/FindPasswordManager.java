// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk;

import android.content.Context;

/**
 * Resetting a forgotten password through an sms code.
 */
public class FindPasswordManager extends BaseLoginManager {
    private static FindPasswordManager sInstance;

    private FindPasswordManager(String clientId, String clientSecret) {
        super(clientId, clientSecret, null);
    }

    public static synchronized FindPasswordManager getInstance(String clientId, String clientSecret) {
        if (sInstance == null) {
            sInstance = new FindPasswordManager(clientId, clientSecret);
        }
        return sInstance;
    }

    public void sendSmsCode(Context context, String phone, String countryCode, String imageCode, IResponseUIListener listener) {
        failUnavailable(context, listener);
    }

    public void verifySmsCode(Context context, String account, String smsCode, IResponseUIListener listener) {
        failUnavailable(context, listener);
    }

    public void resetPassWord(Context context, String account, String newPassword, String smsCode, IResponseUIListener listener) {
        failUnavailable(context, listener);
    }
}
