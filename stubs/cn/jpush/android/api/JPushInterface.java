// Stand-in for the JPush SDK, which no registry serves: only the members this app calls.
package cn.jpush.android.api;

import android.content.Context;

/**
 * Keeps the SDK's state in the process: started by init, stopped and resumed on request. Without
 * JPush's servers nothing is ever delivered.
 */
public class JPushInterface {
    private static boolean debugMode;
    private static boolean initialized;
    private static boolean stopped;
    private static int latestNotificationNumber = 5;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return !initialized || stopped;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        if (initialized) {
            stopped = false;
        }
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        latestNotificationNumber = maxNum;
    }

    /** Reports an opened notification to JPush's servers; there are none here. */
    public static void reportNotificationOpened(Context context, String msgId) {
    }
}
