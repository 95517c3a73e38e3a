/*
 * Produces a per-device identifier for push reporting and caches it in system settings. getUuid
 * reads its own settings key first and, when that is empty, falls back to getDeviceId. getDeviceId
 * tries a second settings key, then the telephony device id, then a name-based UUID built from
 * ANDROID_ID, and writes what it found back. Every failure is swallowed, so a null context is the
 * only input that makes getUuid return null directly.
 */
package com.evrovan.activity.src.push;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceIdProvider {
    /**
     * Compared with ANDROID_ID; when they are equal, no UUID is derived and the empty telephony id
     * is used instead.
     */
    private static final String SOG_DEFAULT_ANDROID_ID = "9774d56d682e549c";
    public static String getUuid(Context context) {
        if (context == null)
            return null;
        String uuid = "";

        try {
            // On API 23 and later the stored value is read only when the app may write system
            // settings; otherwise uuid stays empty and the fallback below runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(context)) {
                    uuid = Settings.System.getString(context.getContentResolver(), "SOGOU_UUID");
                }
            } else {
                uuid = Settings.System.getString(context.getContentResolver(), "SOGOU_UUID");
            }

            if (TextUtils.isEmpty(uuid)) {
                uuid = getDeviceId(context);
                // uuid is assigned before this write, so a write that throws is caught below and
                // the computed id is still returned.
                Settings.System.putString(context.getContentResolver(), "SOGOU_UUID", uuid);
            }
        } catch (Throwable ignore) {
        }

        return uuid;
    }
    private static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String deviceId = "";
        String result;
        try {
            // An id stored earlier takes priority over every other source, so repeated calls
            // return the same value.
            result = Settings.System.getString(context.getContentResolver(), "sogou_push_device_id");
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The telephony id is read only when READ_PHONE_STATE is granted; without it deviceId
            // stays empty and ANDROID_ID is used.
            if (telephonyManager != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                deviceId = telephonyManager.getDeviceId();
            }
            if (TextUtils.isEmpty(deviceId)) {
                String androidId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                if (!SOG_DEFAULT_ANDROID_ID.equals(androidId)) {
                    // nameUUIDFromBytes is deterministic, so the same ANDROID_ID always gives the
                    // same UUID. A null ANDROID_ID throws here, and the catch returns the empty
                    // deviceId without persisting anything.
                    result = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                } else {
                    result = deviceId;
                }
            } else {
                result = deviceId;
            }
        } catch (Throwable t) {
            return deviceId;
        }
        // The write has its own try, so a failure to persist still returns result to the caller.
        try {
            Settings.System.putString(context.getContentResolver(), "sogou_push_device_id", result);
        } catch (Throwable t) {
        }
        return result;
    }
}
