/*
 * Detects whether the screen has a notch or cutout, using the DisplayCutout API on Android 9 and
 * later plus vendor-specific reflection and system property checks. It can also let a window draw
 * into the cutout area. The cutout, vivo and Huawei checks store their answer in static flags, so
 * later calls skip reflection and ignore their arguments. hasNotch chains every check in order and
 * stops at the first true.
 */
package com.taltevel.common.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotchUtils {
    /**
     * Cutout result, valid only once cutoutChecked is true.
     */
    private static boolean cutoutCached = false;
    private static boolean cutoutChecked = false;
    /**
     * Each vendor result is paired with its Inited flag, and the flag is set the first time that
     * check runs.
     */
    private static boolean vivoNotchCached = false;
    private static boolean huaweiNotchCached = false;
    private static boolean huaweiCacheInited = false;
    private static boolean vivoCacheInited = false;

    public static boolean hasVivoNotch(Context context) {
        final String manufacturer = Build.MANUFACTURER;

        // The cached answer is returned before the manufacturer is even read. A first run that
        // failed inside reflection therefore pins false for the life of the process.
        if (vivoCacheInited) {
            return vivoNotchCached;
        }

        boolean ret = false;

        try {

            if (manufacturer.toLowerCase().contains("vivo")) {
                ClassLoader cl = context.getClassLoader();
                Class ftFeatureUtilClass = cl.loadClass("android.util.FtFeature");
                Method isFeatureSupportMethod =
                        ftFeatureUtilClass.getDeclaredMethod("isFeatureSupport", int.class);
                // The vendor feature method is static, so the class object passed as the receiver
                // is ignored. The int argument selects the feature being asked about.
                ret = (boolean) isFeatureSupportMethod.invoke(ftFeatureUtilClass, 0x00000020);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (!vivoCacheInited) {
            vivoCacheInited = true;
            vivoNotchCached = ret;
        }

        return ret;
    }

    /**
     * Not cached: each call asks the package manager whether this system feature exists.
     */
    public static boolean hasOppoNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Requires both a brand containing "xiaomi" and the system property equal to 1. A failed
     * property read yields the default 0 and gives false.
     */
    public static boolean isXiaomiNotch() {
        return Build.BRAND.toLowerCase().contains("xiaomi") && 1 == getSystemPropertyInt("ro.miui.notch", 0);
    }

    public static boolean hasHuaweiNotch(Context context) {
        final String manufacturer = Build.MANUFACTURER;

        if ( huaweiCacheInited ) {
            return huaweiNotchCached;
        }

        boolean ret = false;

        try {

            // Reflection runs only on Huawei-branded devices; every other device caches false.
            if (manufacturer.toLowerCase().contains("huawei")) {
                ClassLoader cl = context.getClassLoader();
                Class ftFeatureUtilClass = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method isFeatureSupportMethod =
                        ftFeatureUtilClass.getDeclaredMethod("hasNotchInScreen");
                ret = (boolean) isFeatureSupportMethod.invoke(ftFeatureUtilClass);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if ( !huaweiCacheInited ) {
            huaweiCacheInited = true;
            huaweiNotchCached = ret;
        }

        return ret;
    }

    public static boolean hasNotch(Context context) {
        // hasDisplayCutout gets a null view here. It can only return a result cached by an earlier
        // call that had a view, so on a cold start this falls through to the vendor checks.
        return hasDisplayCutout(null) || hasHuaweiNotch(context) || isXiaomiNotch()
                || hasVivoNotch(context) || hasOppoNotch(context);
    }


    /**
     * Calls the hidden static SystemProperties.getInt through reflection and returns defaultValue
     * when any step throws.
     */
    public static int getSystemPropertyInt(String key, int defaultValue) {
        int result = defaultValue;
        try {
            @SuppressWarnings("rawtypes")
            Class spClz = Class.forName("android.os.SystemProperties");
            @SuppressWarnings("unchecked")
            Method method = spClz.getMethod("getInt", String.class, int.class);
            result = (Integer) method.invoke(null, key, defaultValue);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    /**
     * Before Android 9 this always returns false. On later versions, a null view, missing insets
     * or a null cutout give false without caching, so a later call can still check. Otherwise the
     * result is true when the cutout's safe top inset is above 0 and is cached even when
     * reflection failed. For example, an inset of 80 px gives a cached true.
     */
    public static boolean hasDisplayCutout(View view) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            if (cutoutChecked) {
                return cutoutCached;
            }

            if (view != null) {
                WindowInsets insets = view.getRootWindowInsets();
                if (insets != null) {
                    try {
                        Object dispCutout =
                                insets.getClass().getMethod("getDisplayCutout").invoke(insets);
                        // no cutout: answer without caching
                        if (dispCutout == null) {
                            return ret;
                        }
                        ret =
                                (int) dispCutout.getClass().getMethod("getSafeInsetTop")
                                        .invoke(dispCutout) > 0;
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    cutoutChecked = true;
                    cutoutCached = ret;
                }
            }
        }
        return ret;
    }

    public static void enableCutoutMode(Window window){
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ){
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Sets LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES on the window's current
                // attributes object through reflection, so content may extend into the cutout on
                // short edges. Any failure is silently ignored.
                final Field cutout = lp.getClass().getDeclaredField("layoutInDisplayCutoutMode");
                if ( cutout!=null ) {
                    cutout.setAccessible(true);
                    cutout.set(lp,WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                }
            }
            catch (Throwable t){}
        }
    }
}
