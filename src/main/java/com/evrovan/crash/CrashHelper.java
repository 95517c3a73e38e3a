/*
 * Static helpers that pass crash-collector setup to the native singleton. setSavePath returns -1
 * for a null path without calling native code.
 */
package com.evrovan.crash;

public class CrashHelper {
    private static String savePath = null;

    public static String getSavePath() {
        return savePath;
    }

    public static int initCrash() {
        return CrashCollect.getInstance().initCrashCollect();
    }

    public static int setSavePath(String path) {
        if (path == null) {
            return -1;
        }
        return CrashCollect.getInstance().setCrashLogSavePath(path.toCharArray(),
                path.length());
    }

}
