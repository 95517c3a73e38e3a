package com.evrovan.udp.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoUtils {

    /** The app's versionName, or "" when it can't be read. */
    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** Package, version name and code of the app as JSON, sent with the error log. */
    public static String getAppInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("package", context.getPackageName());
            PackageInfo info = getPackageInfo(context);
            if (info != null) {
                json.put("versionName", info.versionName);
                json.put("versionCode", info.versionCode);
            }
        } catch (JSONException e) {
            Logger.debug("AppInfoUtils", Logger.getStackTrace(e));
        }
        return json.toString();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
