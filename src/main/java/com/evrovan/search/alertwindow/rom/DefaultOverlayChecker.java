package com.evrovan.search.alertwindow.rom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

/**
 * Floating-window permission on MIUI: the ROM's permission editor for this app.
 */
public class DefaultOverlayChecker {

    /** Opens the page where the user grants the floating-window permission; true once it started. */
    public static boolean requestPermission(Context context) {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("DefaultOverlayChecker", Log.getStackTraceString(e));
        }
        try {
            // Without the ROM's own page, the app's details page still lets the user grant it.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("DefaultOverlayChecker", Log.getStackTraceString(e));
        }
        return false;
    }
}
