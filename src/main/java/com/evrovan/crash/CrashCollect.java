/*
 * A Java binding for a native crash and ANR collector, held as a lazily created singleton. The
 * static initializer loads the native library the first time the class is initialized. It loads
 * from CrashHelper's save path when that path is non-null, and by library name otherwise.
 */
package com.evrovan.crash;

public class CrashCollect {
    private static volatile CrashCollect instance = null;
    static {
        loadNativeLibrary(CrashHelper.getSavePath());
    }

    private CrashCollect() {
    }

    public native int initCrashCollect();

    public native int initAnrCollect();

    public native int postHeadInfoToNative(char[] jsonInfo, int jsonInfoLen);

    public native int setCrashLogSavePath(char[] savePath, int savePathLen);

    public native int setAnrLogSavePath(char[] savePath, int savePathLen);

    public native int setPackageName(char[] pkgName, int pkgNameLen);

    public native int setNativeCollectSwitch(int collectNativeCrash, boolean state);

    public static void loadNativeLibrary(String path) {
        if (path != null) {
            System.load(path);
        } else {
            System.loadLibrary("crash_collect");
        }
    }

    /**
     * This is double-checked locking. Because instance is volatile, a fully constructed object is
     * visible to other threads.
     */
    public static CrashCollect getInstance() {
        if (instance == null) {
            synchronized (CrashCollect.class) {
                if (instance == null) {
                    instance = new CrashCollect();
                }
            }
        }
        return instance;
    }
}
