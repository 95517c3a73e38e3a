/*
 * Holds one process-wide UserEntity preset with client credentials, password-reset settings and
 * third-party app ids. The nested holder class creates the instance on the first getInstance call,
 * and JVM class initialisation makes that happen exactly once and thread-safely. getUserEntity
 * returns that same mutable object, so a change made by any caller is seen by every caller.
 */
package com.evrovan.sharelib.core;

import com.evrovan.passportsdk.entity.UserEntity;
import com.evrovan.sharelib.LoginShareConsts;

public class UserEntitySingleton {

    private UserEntity mUserEntity;

    private UserEntitySingleton() {
        mUserEntity = new UserEntity();
        mUserEntity.setClientId(LoginShareConsts.APP_CLIENT_ID);
        mUserEntity.setClientSecret(LoginShareConsts.APP_CLIENT_SECRET);
        mUserEntity.setFindPasswordReturnUrl("http://www.portal.example");
        mUserEntity.setFindPasswordPauseTimers(true);
        mUserEntity.setFindPasswordDestroyFlag(true);
        mUserEntity.setQqMobileAppId("YOUR_QQ_APP_ID");
        mUserEntity.setWeChatMobileAppId("YOUR_WECHAT_APP_ID");
        mUserEntity.setWeiboMobileAppId("YOUR_WEIBO_APP_ID");
        mUserEntity.setWeiboRedirectUrl("https://api.weibo.com/oauth2/default.html");
    }

    private static class SingletonHolder {
        private static final UserEntitySingleton INSTANCE = new UserEntitySingleton();
    }

    public static final UserEntitySingleton getInstance() {
        return UserEntitySingleton.SingletonHolder.INSTANCE;
    }

    public static UserEntity getUserEntity() {
        return getInstance().mUserEntity;
    }

}
