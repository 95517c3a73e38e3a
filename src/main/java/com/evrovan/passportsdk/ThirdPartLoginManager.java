// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.evrovan.passportsdk.entity.UserEntity;

/**
 * Login through a partner app (QQ, WeChat, Weibo): knows the partner's package.
 */
public class ThirdPartLoginManager extends BaseLoginManager implements IOtherSettingManager {
    private final String mPackageName;
    private final String mProvider;

    public ThirdPartLoginManager(Context context, UserEntity userEntity, String provider, String packageName) {
        super(userEntity.getClientId(), userEntity.getClientSecret(), context);
        mProvider = provider;
        mPackageName = packageName;
    }

    @Override
    protected String getProviderName() {
        return mProvider;
    }

    @Override
    public boolean isSupportSSOLogin(Activity context) {
        return isInstalled(context);
    }

    @Override
    public boolean isInstalled(Activity context) {
        try {
            context.getPackageManager().getPackageInfo(mPackageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
