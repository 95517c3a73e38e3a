/*
 * Tracks whether the running app version differs from the one last stored under a preference key,
 * and stores the current version once it has changed.
 */
package com.evrovan.reader.utils;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.ReaderPrefs;

public class HomeVersionUtils {
    /**
     * @return true 当前版本号与上次记录的不同
     */
    public static boolean isVersionChanged() {
        return SogouApplication.VERSION_CODE != ReaderPrefs.getInstance().getInt(
                "version_code_homepage", 0);
    }

    public static void updateVersionCode() {
        if (isVersionChanged()) {
            ReaderPrefs.getInstance().putInt("version_code_homepage", SogouApplication.VERSION_CODE);
        }
    }
}
