package com.evrovan.activity.src.push;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.utils.DebugLog;
import com.evrovan.utils.RomUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Xiaomi push, used on MIUI only. Registration results arrive in MiPushMessageReceiver.
 */
public class XiaomiPushHelper {

    private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    /**
     * Registers when push is on and unregisters when it is off. Failures are only printed.
     */
    public static void switchXiaomiPush(Context context, boolean enabled) {
        if (context == null || !RomUtils.isMiui()) {
            return;
        }
        if (!enabled) {
            disableXiaomiPush(context);
            return;
        }
        try {
            if (DebugLog.debugEnabled) {
                DebugLog.info("Push", "register mipush.");
            }
            MiPushClient.registerPush(context.getApplicationContext(), APP_ID, APP_KEY);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void disableXiaomiPush(Context context) {
        if (context == null || !RomUtils.isMiui()) {
            return;
        }
        try {
            if (DebugLog.debugEnabled) {
                DebugLog.info("Push", "unregister mipush.");
            }
            MiPushClient.unregisterPush(context.getApplicationContext());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells Xiaomi that the message with this id was clicked; an empty id is ignored.
     */
    public static void reportXiaomiClick(Context context, String messageId) {
        if (context == null || TextUtils.isEmpty(messageId)) {
            return;
        }
        try {
            MiPushClient.reportMessageClicked(context.getApplicationContext(), messageId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
