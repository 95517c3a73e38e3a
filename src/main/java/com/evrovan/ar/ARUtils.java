package com.evrovan.ar;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.evrovan.app.replugin.PluginManager;
import com.evrovan.utils.ToastUtils;
import com.taltevel.common.util.AppContext;

/**
 * The AR search entry: offered on devices that report AR camera support, and opened through the
 * "ar" plugin.
 */
public class ARUtils {

    public static final String PLUGIN_NAME = "ar";
    private static final String FEATURE_CAMERA_AR = "android.hardware.camera.ar";

    public static boolean isSupport() {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(FEATURE_CAMERA_AR);
    }

    /** Opens the AR screen (from says which entry was used); tells the user when the device can't. */
    public static void toARCheckActivity(Context context, int from) {
        if (!isSupport()) {
            ToastUtils.showToast("当前设备不支持AR");
            return;
        }
        if (context instanceof Activity) {
            PluginManager.getInstance().openPlugin((Activity) context, PLUGIN_NAME);
        }
    }
}
