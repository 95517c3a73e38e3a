package com.evrovan.shortcut;

import android.os.Build;

import java.util.Locale;

/**
 * Picks the device maker's shortcut permission handler: some launchers (Huawei, vivo) only add a
 * shortcut once the user allowed it in the maker's settings.
 */
public class ShortcutManager {

    /** Told whether the permission step already took over the tap (then the caller stops). */
    public interface PermissionCallback {
        void onResult(boolean alreadyHandled);
    }

    /** The handler for this device, or null when its launcher needs no permission. */
    public static ShortcutPermissionHandler getPermissionHandler() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        if (maker.contains("huawei") || maker.contains("honor")) {
            return new HuaweiShortcutPermission();
        }
        if (maker.contains("vivo") || maker.contains("bbk")) {
            return new BbkShortcutPermission();
        }
        return null;
    }
}
