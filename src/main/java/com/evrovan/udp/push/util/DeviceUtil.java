package com.evrovan.udp.push.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id (udid) the push server knows this install by. Made once and kept in the push
 * settings; the server may order it reset (result code 1018), after which a new one is made.
 */
public class DeviceUtil {
    private static final String KEY_UDID = "udid";

    public static synchronized String getUdid(Context context) {
        SharedPreferences sp = PushPrefs.getPackagePrefs(context, "push_service_setting");
        String udid = sp.getString(KEY_UDID, "");
        if (TextUtils.isEmpty(udid)) {
            udid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_UDID, udid).apply();
        }
        return udid;
    }

    public static synchronized void resetUdid(Context context) {
        PushPrefs.getPackagePrefs(context, "push_service_setting").edit().remove(KEY_UDID).apply();
    }
}
