// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk;

import android.content.Context;

import com.evrovan.passportsdk.http.ImageDownloaderListener;

/**
 * Login with a passport account: phone and password, or phone and sms code.
 */
public class PassportLoginManager extends BaseLoginManager {
    private static PassportLoginManager sInstance;

    private PassportLoginManager(Context context, String clientId, String clientSecret) {
        super(clientId, clientSecret, context);
    }

    public static synchronized PassportLoginManager getInstance(Context context, String clientId, String clientSecret) {
        if (sInstance == null) {
            sInstance = new PassportLoginManager(context, clientId, clientSecret);
        }
        return sInstance;
    }

    public void login(String account, String password, String imageCode, String captcha, IResponseUIListener listener) {
        mLastLoginType = "sogou";
        failUnavailable(listener);
    }

    public void loginBySmsCode(String phone, String countryCode, String smsCode, String imageCode, IResponseUIListener listener) {
        mLastLoginType = "sogou";
        failUnavailable(listener);
    }

    public void sendSmsCode(String phone, String countryCode, String imageCode, IResponseUIListener listener) {
        failUnavailable(listener);
    }

    public void requestUserInfo(IResponseUIListener listener) {
        failUnavailable(listener);
    }

    /** Loads the captcha image for token; without the service no image comes. */
    public void getCheckCode(String token, final ImageDownloaderListener listener) {
        if (listener == null) {
            return;
        }
        failUnavailable(new IResponseUIListener() {
            @Override
            public void onSuccess(org.json.JSONObject result) {
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                listener.onFail(errorCode, errorMsg);
            }
        });
    }
}
