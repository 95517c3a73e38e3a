package com.evrovan.search.alertwindow.rom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

/**
 * Floating-window permission on Flyme: the security app's page for this app.
 */
public class AppOpsOverlayChecker {

    /** Opens the page where the user grants the floating-window permission; true once it started. */
    public static boolean requestPermission(Context context) {
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.putExtra("packageName", context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("AppOpsOverlayChecker", Log.getStackTraceString(e));
        }
        try {
            // Without the ROM's own page, the app's details page still lets the user grant it.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("AppOpsOverlayChecker", Log.getStackTraceString(e));
        }
        return false;
    }
}
