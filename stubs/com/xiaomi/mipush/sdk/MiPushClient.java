// Stand-in for the Xiaomi push SDK, which no registry serves: only the members this app calls.
package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Keeps the registration in the process. Without Xiaomi's servers no registration id arrives and
 * nothing is delivered.
 */
public class MiPushClient {
    private static String registeredAppId;

    public static void registerPush(Context context, String appId, String appKey) {
        registeredAppId = appId;
    }

    public static void unregisterPush(Context context) {
        registeredAppId = null;
    }

    /** Reports a clicked message to Xiaomi's servers; there are none here. */
    public static void reportMessageClicked(Context context, String msgId) {
    }
}
