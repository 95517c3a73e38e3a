package com.evrovan.sharelib.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.evrovan.passportsdk.share.ShareManagerFactory;
import com.evrovan.passportsdk.share.entity.AppidObject;
import com.evrovan.passportsdk.share.manager.IShareManager;
import com.evrovan.sharelib.core.UserEntitySingleton;

/**
 * Common part of the QQ and Qzone targets: one QQ share manager and the QQ install check.
 */
public abstract class AbsQQPlatform extends PassportPlatform {
    protected IShareManager iShareManager;

    public AbsQQPlatform(Context context) {
        super(context);
        AppidObject appidObject = new AppidObject();
        appidObject.appid = UserEntitySingleton.getUserEntity().getQqMobileAppId();
        iShareManager = ShareManagerFactory.getInstance(context).createShareManager(appidObject,
                ShareManagerFactory.ProviderType.QQ);
    }

    /**
     * True when the QQ app (com.tencent.mobileqq) is installed.
     */
    public boolean isQQInstalled(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
