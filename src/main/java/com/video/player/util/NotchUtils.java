/*
 * Detects screen notches and navigation bars, and measures the screen, status bar and navigation
 * bar heights. Each vendor check reaches a system class or property through reflection, or reads a
 * package feature flag. detectNotch chains these checks and stores the outcome in a static flag
 * that isNotchScreen returns. That flag reflects only the latest detectNotch call, and
 * getScreenHeight refreshes it as a side effect. getScreenHeight casts its Context to Activity, so
 * it must be given an Activity.
 */
package com.video.player.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.ScreenUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *  刘海方案
 */
public class NotchUtils {
    /**
     * Written only by detectNotch and read by isNotchScreen; it stays false until detectNotch
     * first runs.
     */
    private static boolean notchDetected = false;

    /**
     * 获取屏幕高度
     * 如果有刘海 重新计算高度
     */
    public static int getScreenHeight(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        // Starts from the default display metrics, which leave out system bar space on many
        // devices.
        int height = dm.heightPixels;

        if(detectNotch((Activity)c)){
            if(DebugLog.debugEnabled){
                DebugLog.debug("handy", "getHeight viewSetLayoutParams " + isNotchScreen());
            }
            // When a notch is found, the metrics height is dropped for ScreenUtils height plus the
            // status bar. For example, 2160 plus 80 gives 2240.
            height = ScreenUtils.getScreenHeight() + ScreenUtils.getStatusBarHeight(c);
        }
        return height;
    }


    /**
     * 检查是否有底部虚拟按键区域
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        // On API 17 and above, the real display size is compared with the usable size. For
        // example, real 2340 against usable 2210 gives true. Only the heights are compared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display d = ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point realDisplaySize = new Point();
            Point displaySize = new Point();
            d.getSize(displaySize);
            d.getRealSize(realDisplaySize);
            hasNavigationBar = realDisplaySize.y != displaySize.y;
        } else {
            // Below API 17, a bar is assumed only when the device has neither a permanent menu key
            // nor a hardware back key.
            boolean menu = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            hasNavigationBar = !menu && !back;
        }
        return hasNavigationBar;
    }

    public static int getNavigationBarHeight(Activity context) {
        // Returns 0 when no bar is detected, so callers can add the result without checking first.
        if (!hasNavigationBar((Context)context)) {
            return 0;
        }
        Resources resources = context.getResources();
        // Looks up the platform's own navigation_bar_height dimension and returns it in pixels.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }


    /**
     * 检测是不是有刘海
     */
    public static boolean detectNotch(Activity activity) {
        // Vendor checks run first, then the common NotchUtils check, and the first hit skips the rest. Every call
        // rewrites the cached flag that isNotchScreen returns.
        if (hasMiuiNotch(activity)
                || hasHuaweiNotch(activity)
                || hasOppoNotch(activity)
                || hasVivoNotch(activity)
                || com.taltevel.common.util.NotchUtils.hasNotch(activity)) {

            notchDetected = true;
            return true;
        }

        notchDetected = false;
        return false;
    }

    /**
     * 是不是有刘海
     */
    public static boolean isNotchScreen() {
        if(DebugLog.debugEnabled){
            DebugLog.debug("handy", "isIsHasNotchScreen viewSetLayoutParams " + notchDetected);
        }
        return notchDetected;
    }

    /**
     * 是否mui刘海方案
     */
    public static boolean hasMiuiNotch(Activity activity) {
        // Only the value 1 counts as a notch. The 0 that getSystemPropertyInt returns on other
        // vendors or on failure counts as none.
        int notch = getSystemPropertyInt("ro.miui.notch", activity);
        if (notch == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads an integer system property by calling android.os.SystemProperties.getInt(key, 0)
     * through reflection. This runs only on Xiaomi devices; anywhere else, or when reflection
     * fails, the method returns 0.
     */
    public static int getSystemPropertyInt(String bt, Activity activity) {
        int result = 0;
        if (isXiaomi()) {
            try {
                ClassLoader classLoader = activity.getClassLoader();
                @SuppressWarnings("rawtypes")
                Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                //参数类型
                @SuppressWarnings("rawtypes")
                Class[] paramTypes = new Class[2];
                paramTypes[0] = String.class;
                paramTypes[1] = int.class;
                // The method is looked up by exact signature (String, int), so the parameter types
                // must match.
                Method getInt = SystemProperties.getMethod("getInt", paramTypes);
                //参数
                Object[] params = new Object[2];
                params[0] = new String(bt);
                params[1] = new Integer(0);
                // getInt is static, so the object passed as receiver is ignored and params supply
                // the key and the default.
                result = (Integer) getInt.invoke(SystemProperties, params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        if(DebugLog.debugEnabled){
            DebugLog.debug("handy", "getInt  result " + result);
        }

        return result;
    }


    /**
     * 华为刘海检测
     */
    public static boolean hasHuaweiNotch(final Context context) {
        // Calls HwNotchSizeUtil.hasNotchInScreen by reflection. On devices without that class, the
        // lookup throws and the result stays false.
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class hwNotchSizeUtil = classLoader
                    .loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(hwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            DebugLog.error("hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            DebugLog.error("hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            DebugLog.error( "hasNotchAtHuawei Exception");
        } finally {
            if(DebugLog.debugEnabled){
                DebugLog.debug("handy", "hasNotchAtHuawei  ret " + ret);
            }

            // Returning from finally means the method always yields ret, so it is false whenever
            // anything in the try block throws.
            return ret;
        }
    }


    /**
     * vivo刘海检测
     */
    public static boolean hasVivoNotch(final Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // FtFeature is loaded through the context's class loader; devices without it take the
            // ClassNotFoundException path.
            Class ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // A static call with a fixed feature constant. The returned Boolean is unboxed into
            // ret.
            ret = (boolean) get.invoke(ftFeature, 0x00000020);
        } catch (ClassNotFoundException e) {
            DebugLog.error("hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            DebugLog.error("hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            DebugLog.error("hasNotchAtVivo Exception");
        } finally {
            if(DebugLog.debugEnabled){
                DebugLog.debug("handy", "hasNotchAtHuawei  ret " + ret);
            }
            // As in the Huawei check, returning from finally turns every failure into false.
            return ret;
        }
    }


    /**
     * OPPO刘海检测
     */
    public static boolean hasOppoNotch(Context context) {
        if(DebugLog.debugEnabled){
            // The debug log repeats the feature query, so debug builds query the package manager
            // twice.
            DebugLog.debug("handy", "hasNotchAtOPPO " + context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism"));
        }

        // No reflection here: a declared system feature string is what marks the notch.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }


    public static boolean isXiaomi() {

        if(DebugLog.debugEnabled){
            DebugLog.debug("handy", "isXiaomi " + "Xiaomi".equals(android.os.Build.MANUFACTURER));
        }

        // Exact, case-sensitive match on the manufacturer string; this gates getSystemPropertyInt.
        return "Xiaomi".equals(android.os.Build.MANUFACTURER);
    }


    /**
     * status_bar_height
     */
    public static int getStatusBarHeight(Context context) {
        // -1 is returned if any step of the reflective lookup fails.
        int statusHeight = -1;
        try {
            // Reads the status_bar_height field of the internal dimen class to get a resource id,
            // then converts that id to pixels.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);

            // Logged without the debugEnabled check used elsewhere in this class.
            DebugLog.debug ("TAG", "statusHeight:" + statusHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 检查底部是否有虚拟按键
     */
    public static boolean checkNavigationBarView(@NonNull Activity activity) {
        // Delegates with the activity's own window, so the activity supplies both the resources
        // and the decor view.
        return findNavigationBarView(activity, activity.getWindow());
    }

    public static boolean findNavigationBarView(Activity activity, @NonNull Window window) {
        try {
            // The cast to ViewGroup sits inside the try block, so a failed cast also ends in
            // false.
            ViewGroup decorView = (ViewGroup)window.getDecorView();
            if (decorView != null) {
                // Only direct children of the decor view are checked. A child counts if its
                // resource entry is navigationBarBackground and it is VISIBLE. A child whose id has
                // no entry name is skipped. Any other Throwable results in false.
                for (int i = 0; i < decorView.getChildCount(); ++i) {
                    int id = decorView.getChildAt(i).getId();
                    if (id != View.NO_ID) {
                        String resourceEntryName;
                        try {
                            resourceEntryName = activity.getResources().getResourceEntryName (id);
                        } catch (Resources.NotFoundException e) {
                            continue;
                        }
                        if ("navigationBarBackground".equals (resourceEntryName)
                                && decorView.getChildAt (i).getVisibility () == View.VISIBLE) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace ();
        }

        return false;

    }


}
