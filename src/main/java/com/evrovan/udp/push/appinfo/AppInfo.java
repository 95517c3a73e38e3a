package com.evrovan.udp.push.appinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evrovan.udp.push.util.DeviceUtil;

/**
 * Identity of the app that hosts the push service: the app id from its manifest meta-data
 * ("appid") and the device id. Filled by init; empty until then.
 */
public class AppInfo {
    private static final AppInfo instance = new AppInfo();

    private String appId = "";
    private String deviceId = "";

    private AppInfo() {
    }

    public static AppInfo getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                appId = ai.metaData.getInt("appid", 0) + "";
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        deviceId = DeviceUtil.getUdid(context);
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
