package com.taltevel.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * 系统版本与设备档次判断。
 */
public class VersionUtils {

    private static final int SDK = Build.VERSION.SDK_INT;

    public static boolean isGingerbreadOrLater() {
        return SDK >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isJellyBeanOrLater() {
        return SDK >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isAtLeastKitKat() {
        return SDK >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipopOrHigher() {
        return SDK >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** 6.0 起有运行时权限。 */
    public static boolean supportsRuntimePermissions() {
        return SDK >= Build.VERSION_CODES.M;
    }

    /** WebViewClient.onPageCommitVisible 自 6.0 起才会回调。 */
    public static boolean isCommitVisibleSupported() {
        return SDK >= Build.VERSION_CODES.M;
    }

    public static boolean isOreoOrLater() {
        return SDK >= Build.VERSION_CODES.O;
    }

    public static boolean isOreoOrAbove() {
        return isOreoOrLater();
    }

    public static boolean isAtLeastO() {
        return isOreoOrLater();
    }

    public static boolean isAtLeastOreo() {
        return isOreoOrLater();
    }

    public static boolean isAndroidO() {
        return isOreoOrLater();
    }

    /** 4.4 以下为低版本。 */
    public static boolean isLowVersion() {
        return SDK < Build.VERSION_CODES.KITKAT;
    }

    /** 4.4 起为较新的版本。 */
    public static boolean isRecentVersion() {
        return !isLowVersion();
    }

    /** 5.0 起支持的功能（引导页、预加载等）。 */
    public static boolean isSupportedVersion() {
        return SDK >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isVersionSupported() {
        return isSupportedVersion();
    }

    /**
     * 8.0 起 Bitmap 像素随 Bitmap 对象一起释放，主动 recycle 既无必要又可能让仍在显示的图片出错。
     */
    public static boolean shouldSkipRecycle() {
        return SDK >= Build.VERSION_CODES.O;
    }

    private static ActivityManager activityManager() {
        Context context = AppContext.getContext();
        return context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** 系统标记的低内存设备，或单应用可用堆不足 64MB。 */
    public static boolean isLowMemory() {
        ActivityManager am = activityManager();
        if (am == null) {
            return false;
        }
        return (SDK >= Build.VERSION_CODES.KITKAT && am.isLowRamDevice()) || am.getMemoryClass() < 64;
    }

    /** 非低内存、至少 4 核且 5.0 起的设备视为高端机。 */
    public static boolean isHighEndDevice() {
        return !isLowMemory() && Runtime.getRuntime().availableProcessors() >= 4
                && SDK >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** 能承担 ARGB_8888 大图的设备。 */
    public static boolean isHighColorSupported() {
        return !isLowMemory();
    }

    /** 当前系统的 API 版本号，按字符串返回。 */
    public static String getPlatformVersion() {
        return String.valueOf(SDK);
    }
}
