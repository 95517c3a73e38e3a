package com.evrovan.sharelib;

import android.app.Activity;

import com.evrovan.passportsdk.Configs;

import java.lang.ref.WeakReference;

/**
 * Configures the passport SDK (client id, channel) and follows which activity is in front, so the
 * SDK's login screens can return to it.
 */
public class SogouPassportController {
    private static WeakReference<Activity> sResumedActivity;

    private SogouPassportController() {
    }

    public static void initAppId() {
        Configs.setClientId(LoginShareConsts.APP_CLIENT_ID);
    }

    public static void initChannel(String channel) {
        Configs.setChannel(channel);
    }

    public static void onResume(Activity activity) {
        sResumedActivity = new WeakReference<Activity>(activity);
    }

    public static void onPause(Activity activity) {
        if (sResumedActivity != null && sResumedActivity.get() == activity) {
            sResumedActivity = null;
        }
    }

    public static Activity getResumedActivity() {
        return sResumedActivity == null ? null : sResumedActivity.get();
    }
}
