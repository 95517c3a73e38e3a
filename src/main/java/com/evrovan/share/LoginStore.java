/*
 * Contract for keeping the logged-in user, the last login error and one login manager per login
 * type; boolean results report whether a write succeeded.
 */
package com.evrovan.share;

import com.evrovan.passportsdk.ILoginManager;

public interface LoginStore {

    boolean saveLoginUser(UserInfo2 user);

    boolean logout();

    UserInfo2 getUser();

    boolean saveError(int errorCode, String errorMsg);

    int getErrorCode();

    String getErrorMsg();

    boolean registerLoginManager(@LoginType String loginType, ILoginManager loginManager);

    ILoginManager getLoginManager(@LoginType String loginType);

    void destroy();

    boolean updateUser(UserInfo2 user);
}
