// Stand-in for the Meizu push SDK, which no registry serves: only the members this app calls.
package com.meizu.cloud.pushsdk;

import android.content.Context;

/**
 * Keeps the registration and the switch in the process. Without Meizu's servers no push id
 * arrives and nothing is delivered.
 */
public class PushManager {
    private static String registeredAppId;
    private static boolean pushOn;

    public static void register(Context context, String appId, String appKey) {
        registeredAppId = appId;
        pushOn = true;
    }

    public static void unRegister(Context context, String appId, String appKey) {
        registeredAppId = null;
        pushOn = false;
    }

    public static void switchPush(Context context, String appId, String appKey, String pushId, boolean on) {
        pushOn = on;
    }
}
