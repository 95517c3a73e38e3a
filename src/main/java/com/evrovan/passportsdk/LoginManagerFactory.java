// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk;

import android.content.Context;
import android.content.Intent;

import com.evrovan.passportsdk.entity.UserEntity;

/**
 * Makes the login manager of a provider.
 */
public class LoginManagerFactory {
    public enum ProviderType {
        QQ, WECHAT, SOGOU, WEIBO, UNIONPHONE
    }

    private static LoginManagerFactory sInstance;
    private final Context mContext;

    private LoginManagerFactory(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LoginManagerFactory getInstance(Context context) {
        if (sInstance == null && context != null) {
            sInstance = new LoginManagerFactory(context);
        }
        return sInstance;
    }

    /** Null for a null provider type. */
    public ILoginManager createLoginManager(Context context, UserEntity userEntity, ProviderType type) {
        if (type == null) {
            return null;
        }
        Context ctx = context != null ? context : mContext;
        switch (type) {
            case QQ:
                return new ThirdPartLoginManager(ctx, userEntity, "qq", "com.tencent.mobileqq");
            case WECHAT:
                return new ThirdPartLoginManager(ctx, userEntity, "wechat", "com.tencent.mm");
            case WEIBO:
                return new WeiboLoginManager(ctx, userEntity);
            case UNIONPHONE:
                return new UnionPhoneLoginManager(ctx, userEntity);
            case SOGOU:
            default:
                return PassportLoginManager.getInstance(ctx, userEntity.getClientId(), userEntity.getClientSecret());
        }
    }

    /**
     * Hands a partner app's activity result to the pending login: a cancelled result reports the
     * cancel; any other result needs the passport service to finish the login.
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IResponseUIListener listener) {
        if (listener == null) {
            return;
        }
        if (resultCode == android.app.Activity.RESULT_CANCELED) {
            listener.onFail(PassportConstant.ERR_CODE_LOGIN_NOT_AUTH_APP, "login cancelled");
        } else {
            listener.onFail(PassportConstant.ERR_CODE_SERVICE_UNAVAILABLE, PassportConstant.ERR_MSG_SERVICE_UNAVAILABLE);
        }
    }
}
