// Stand-in for the OPPO push SDK (obfuscated names as the app calls them), which no registry serves: only the members this app calls.
package com.coloros.mcssdk;

import android.content.Context;
import android.os.Build;

import com.coloros.mcssdk.d.b_2;

/**
 * The SDK's push manager: a(Context) tells whether the device has OPPO's push service, c() is the
 * single instance, a(Context, key, secret, callback) registers and e() unregisters. Without OPPO's
 * service a registration ends at once with a failure code and no registration id.
 */
public class a_2 {
    /** Response code of a request the device cannot serve. */
    public static final int CODE_NOT_SUPPORTED = -1;

    private static final a_2 INSTANCE = new a_2();

    private boolean registered;

    public static boolean a(Context context) {
        return context != null && "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static a_2 c() {
        return INSTANCE;
    }

    public void a(Context context, String appKey, String appSecret, b_2 callback) {
        registered = false;
        if (callback != null) {
            callback.a(CODE_NOT_SUPPORTED, (String) null);
        }
    }

    public void e() {
        registered = false;
    }
}
