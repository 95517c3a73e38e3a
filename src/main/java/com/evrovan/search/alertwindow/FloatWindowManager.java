/*
 * Manages overlay-window state: a lazily created DatiAlertWindow shown as a system alert window, a
 * permission check chosen by API level, and starting and stopping a foreground service. The window
 * instance is a static singleton, so isShowing reports false until show has been called once.
 */
package com.evrovan.search.alertwindow;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.evrovan.app.SogouApplication;
import com.evrovan.base.BaseActivity;
import com.evrovan.utils.RomUtils;

import java.lang.reflect.Method;

public class FloatWindowManager {

    private static DatiAlertWindow permissionRequest;

    public static boolean isShowing() {
        return permissionRequest == null ? false : permissionRequest.isShowing();
    }

    private static void ensureInstance() {
        if (permissionRequest == null) {
            permissionRequest = new DatiAlertWindow();
        }
    }

    public static void show(BaseActivity activity) {
        ensureInstance();
        permissionRequest.requestShow(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, activity);
    }

    /**
     * API 23 and later ask Settings directly, API 19 to 22 fall back to the app-ops check, and
     * older versions always report true.
     */
    public static boolean canDrawOverlays() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(SogouApplication.getInstance());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return checkAppOps();
        }
        return true;
    }

    /**
     * Calls checkOp(int, int, String) by reflection with the fixed op code below, the calling uid
     * and this package. Any exception, including a missing method, makes it return false.
     */
    private static boolean checkAppOps() {
        try {
            Object appOpsService = SogouApplication.getInstance().getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsService == null) {
                return false;
            }
            Class opsClass = appOpsService.getClass();
            Class[] paramTypes = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            paramTypes[2] = String.class;
            Method method = opsClass.getMethod("checkOp", paramTypes);
            if (method == null) {
                return false;
            }
            Object[] args = new Object[3];
            args[0] = 24;
            args[1] = Binder.getCallingUid();
            args[2] = SogouApplication.getInstance().getPackageName();
            int mode = (Integer) method.invoke(appOpsService, args);
            boolean canUseAlertWindow = mode == AppOpsManager.MODE_ALLOWED;
            // A denied mode still counts as allowed unless RomUtils marks the ROM as special, so
            // only those ROMs rely on the app-ops result.
            return canUseAlertWindow || !RomUtils.isSpecialRom();
        } catch (Exception ignore) {

        }

        return false;
    }

    public static void startService() {
        // Both methods build the same explicit intent, so stopService stops the service started
        // by startService.
        SogouApplication.getInstance().startService(createServiceIntent());
    }

    public static void stopService() {
        SogouApplication.getInstance().stopService(createServiceIntent());
    }

    /**
     * Built from the application instance, so callers need no activity of their own.
     */
    @NonNull
    static Intent createServiceIntent() {
        return new Intent(SogouApplication.getInstance(), ForegroundService.class);
    }
}
