package com.evrovan.guide;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evrovan.utils.DebugLog;

/**
 * Runs the target a guide button or bar points at. Target page 8 only closes the guide, which
 * the modules handle themselves. Any other target opens its parameter (a link or an in-app
 * scheme) inside this app; a target without parameter brings the app's main screen up.
 */
public class GuideActions {
    public static final int TARGET_CLOSE = 8;

    public static void handleAction(Activity activity, int targetPage, String param) {
        if (activity == null || activity.isFinishing() || targetPage == TARGET_CLOSE) {
            return;
        }
        Intent intent;
        if (!TextUtils.isEmpty(param)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param));
            intent.setPackage(activity.getPackageName());
        } else {
            intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        }
        if (intent == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("guide target " + targetPage + " has nothing to open: " + param);
            }
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("guide target " + targetPage + " failed: " + e);
            }
        }
    }
}
