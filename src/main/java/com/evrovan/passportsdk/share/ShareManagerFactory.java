// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk.share;

import android.content.Context;
import android.content.Intent;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.share.entity.AppidObject;
import com.evrovan.passportsdk.share.manager.IShareManager;
import com.evrovan.passportsdk.share.manager.IntentShareManager;

/**
 * Makes the share manager of a partner app.
 */
public class ShareManagerFactory {
    public enum ProviderType {
        QQ, WEIBO
    }

    private static ShareManagerFactory sInstance;

    private ShareManagerFactory() {
    }

    public static synchronized ShareManagerFactory getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ShareManagerFactory();
        }
        return sInstance;
    }

    public IShareManager createShareManager(AppidObject appidObject, ProviderType type) {
        return new IntentShareManager(type == ProviderType.WEIBO ? "com.sina.weibo" : "com.tencent.mobileqq");
    }

    /**
     * Partner SDKs report a share through an activity result. The managers here send to the
     * partner app's send screen and report at once, so no result is waited for and every result
     * passes by untouched.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IResponseUIListener listener) {
        return false;
    }
}
