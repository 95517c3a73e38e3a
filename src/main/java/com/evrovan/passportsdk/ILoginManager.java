/*
 * Common contract for login managers: starting a login, logging out, reading and verifying the
 * session, plus a helper that joins strings with commas.
 */
package com.evrovan.passportsdk;

import android.app.Activity;

public interface ILoginManager {
    String TAG =
    ILoginManager.class.getSimpleName();

    void login(Activity context, String provider, IResponseUIListener listener, boolean isSSOlogin);

    void login(Activity context, String provider, IResponseUIListener listener, boolean isSSOlogin, boolean isLoginInfo);

    void logout();

    void destroy();

    void requestUserInfo(String[] fields, IResponseUIListener listener);

    void getUserInfo(IResponseUIListener listener);

    void verifySgid(String sgid, IResponseUIListener listener);

    void requestUserWithSgUnionId(IResponseUIListener listener);

    String getLastLoginType();

    String getThirdPartOpenId();

    String getSgid();

    class ArrayJoiner {
        /**
         * Builds "a,b," and then drops the last comma, e.g. {"a","b"} gives "a,b"; null or empty
         * input gives null.
         */
        public static String join(String[] strArr) {
            if (strArr == null || strArr.length == 0) {
                return null;
            }
            String str = "";
            for (int i = 0; i < strArr.length; i++) {
                str = str + strArr[i] + ",";
            }
            str = str.substring(0, str.length() - 1);
            return str;
        }

    }
}
