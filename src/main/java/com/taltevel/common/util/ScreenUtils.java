package com.taltevel.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import java.util.Random;

/**
 * 屏幕相关工具类：尺寸换算、屏幕宽高、状态栏/导航栏高度以及几种机型/ROM判断。
 * init(Context) 记录屏幕参数；未调用时取 AppContext 或系统资源的参数。
 */
public class ScreenUtils {

    private static int screenWidth;
    private static int screenHeight;
    private static float density;
    private static int densityDpi;
    private static int randomNum = -1;

    /**
     * 读取（或重新读取）屏幕参数，Application创建和配置变化时调用。
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        densityDpi = dm.densityDpi;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        if (AppContext.getContext() == null) {
            AppContext.setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    private static DisplayMetrics metrics() {
        Context context = AppContext.getContext();
        return context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
    }

    private static void ensureInit() {
        if (density <= 0) {
            DisplayMetrics dm = metrics();
            density = dm.density;
            densityDpi = dm.densityDpi;
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
    }

    /** 屏幕密度（1dp对应的像素数）。 */
    public static float getDensity() {
        ensureInit();
        return density;
    }

    public static float getScreenScale() {
        return getDensity();
    }

    public static int getDensityDpi() {
        ensureInit();
        return densityDpi;
    }

    /** dp 转 px，四舍五入。 */
    public static int dp2px(float dp) {
        return (int) (dp * getDensity() + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dipToPx(float dip) {
        return dp2px(dip);
    }

    public static int dip2px(float dip) {
        return dp2px(dip);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    /** 按屏幕密度缩放尺寸（px 值，取整）。 */
    public static int scaleSize(float size) {
        return (int) (size * getDensity() + 0.5f);
    }

    public static int getScreenWidth() {
        ensureInit();
        return screenWidth;
    }

    public static int getScreenHeight() {
        ensureInit();
        return screenHeight;
    }

    public static int screenHeight() {
        return getScreenHeight();
    }

    public static int getScreenWidthDp() {
        return (int) (getScreenWidth() / getDensity() + 0.5f);
    }

    /** 状态栏高度（px），取系统资源 status_bar_height，取不到时按 25dp 计。 */
    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            int h = res.getDimensionPixelSize(id);
            if (h > 0) {
                return h;
            }
        }
        return dp2px(25);
    }

    public static int statusBarHeight(Context context) {
        return getStatusBarHeight(context);
    }

    /**
     * 把 LayoutParams 的宽/高换成 measure 用的 MeasureSpec：具体尺寸为 EXACTLY，
     * MATCH_PARENT/WRAP_CONTENT 为 UNSPECIFIED。
     */
    public static int toMeasureSpec(int size) {
        if (size >= 0) {
            return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    /** 导航栏高度（px），设备没有导航栏时为 0。 */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        int show = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (show > 0 && !res.getBoolean(show)) {
            return 0;
        }
        int id = res.getIdentifier(isLandscape(context) ? "navigation_bar_height_landscape"
                : "navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarWidth(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_width", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** 当前显示着的导航栏高度：真实屏幕高度减去可用高度。 */
    public static int getShownNavigationBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point real = new Point();
        Point size = new Point();
        display.getRealSize(real);
        display.getSize(size);
        return Math.max(0, real.y - size.y);
    }

    /** 窗口在屏幕底部之下的部分（导航栏）的高度，显示时为导航栏高度，否则为 0。 */
    public static int getNavigationBarHeightIfShown(Activity activity) {
        return getShownNavigationBarHeight(activity) > 0 ? getNavigationBarHeight(activity) : 0;
    }

    public static boolean isRealMetricsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    private static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** 屏幕尺寸为 LARGE 及以上视为平板。 */
    public static boolean isPadDevice() {
        Context context = AppContext.getContext();
        Configuration config = context != null ? context.getResources().getConfiguration()
                : Resources.getSystem().getConfiguration();
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** 自然方向为横屏的设备（竖持时屏幕旋转 90/270 度）。 */
    public static boolean isRotatedDevice() {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return false;
        }
        int rotation = wm.getDefaultDisplay().getRotation();
        boolean landscape = isLandscape(context);
        boolean rotated = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        return landscape != rotated;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** 进程内固定的随机数（0-9999），首次调用时生成。 */
    public static int getRandomNum() {
        if (randomNum < 0) {
            randomNum = new Random().nextInt(10000);
        }
        return randomNum;
    }

    private static boolean manufacturerIs(String name) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(name);
    }

    private static boolean displayContains(String name) {
        return !TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.toLowerCase().contains(name);
    }

    /** 通知栏背景为深色的 ROM：Flyme。 */
    public static boolean isFlymeRom() {
        return manufacturerIs("meizu") || displayContains("flyme");
    }

    /** 通知栏背景为深色的 ROM：Android 5.0 以下的 EMUI。 */
    public static boolean isPreLollipopEmuiRom() {
        return manufacturerIs("huawei") && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /** 通知栏背景为深色的 ROM：Android 5.0 以下的原生系统。 */
    public static boolean isPreLollipopNonXiaomiRom() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !manufacturerIs("xiaomi");
    }

    /** ColorOS 5.0 以下的通知栏主题。 */
    public static boolean isOppoTheme() {
        return manufacturerIs("oppo") && Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    public static boolean isSpecialTheme() {
        return isFlymeRom() || isPreLollipopEmuiRom();
    }

    public static boolean isLightTheme() {
        return isPreLollipopNonXiaomiRom();
    }
}
