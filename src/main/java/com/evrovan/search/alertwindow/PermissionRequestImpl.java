/*
 * Starts the overlay permission flow that suits the device. API 23 and later use the system
 * settings screen, and older versions pick a ROM-specific checker through RomUtils checks taken in
 * a fixed order. Any throwable is printed, and whenever no path reports success a short toast
 * tells the user the permission is needed.
 */
package com.evrovan.search.alertwindow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.evrovan.app.SogouApplication;
import com.evrovan.search.alertwindow.rom.AppOpsOverlayChecker;
import com.evrovan.search.alertwindow.rom.DefaultOverlayChecker;
import com.evrovan.search.alertwindow.rom.LegacyOverlayChecker;
import com.evrovan.search.alertwindow.rom.OtherRomOverlayChecker;
import com.evrovan.utils.RomUtils;
import com.taltevel.common.util.ToastUtils;

import java.lang.reflect.Field;

/**
 * 请求悬浮窗权限
 */
public class PermissionRequestImpl implements PermissionRequest2 {

    @Override
    public void request() {

        SogouApplication application = SogouApplication.getInstance();
        // Stays false when no ROM check matches on older versions, so those devices always see the
        // toast.
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                result = requestOverlayPermission(application);
            } else if (RomUtils.isMiui()) {
                result = checkDefaultOverlay(application);
            } else if (RomUtils.isFlyme()) {
                result = checkAppOpsOverlay(application);
            } else if (RomUtils.isHuawei()) {
                result = checkLegacyOverlay(application);
            } else if (RomUtils.isQiku()) {
                result = checkOtherOverlay(application);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (!result) {
            ToastUtils.showToast(SogouApplication.getInstance(), "需要取得权限以使用悬浮窗", Toast.LENGTH_SHORT);
        }
    }

    private boolean checkDefaultOverlay(Context context) {
        return DefaultOverlayChecker.requestPermission(context);
    }


    /**
     * On API 23 and later, the ROM matched by the same RomUtils check used for the app-ops branch
     * in request still goes through that checker; others get the overlay settings screen for this
     * package. true means the screen was launched, not that permission was granted.
     */
    private boolean requestOverlayPermission(Context context) {
        boolean result = false;
        if (RomUtils.isFlyme()) {
            result = checkAppOpsOverlay(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // The action string is read from the Settings field by reflection; a missing field
                // lands in the catch and leaves result false.
                Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                Intent intent = new Intent(field.get(null).toString());
                // Needed because the context here is the application, not an activity, and
                // starting an activity from it needs a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
                result = true;
            } catch (Exception e) {
                Log.e("RequestPermissionImpl", Log.getStackTraceString(e));
            }
        }
        return result;
    }

    private boolean checkAppOpsOverlay(Context context) {
        return AppOpsOverlayChecker.requestPermission(context);
    }

    private boolean checkLegacyOverlay(Context context) {
        return LegacyOverlayChecker.requestPermission(context);
    }

    private boolean checkOtherOverlay(Context context) {
        return OtherRomOverlayChecker.requestPermission(context);
    }
}
