/*
 * Static helpers that set up an Activity window for reading. They switch fullscreen and immersive
 * modes through system UI visibility flags on the decor view, with a window-flag path below
 * KitKat. They also lock the orientation from an intent extra and handle notch padding and cutout
 * setup. The helpers share no state, but isLandscape reads the requested orientation, so
 * applyStatusBarPadding pads only after something such as setOrientationFromIntent has requested
 * landscape. initStatusBar enables cutout mode on the window first and then adds the extra flags.
 */
package com.evrovan.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evrovan.activity.immersionbar.ImmersionSupport;
import com.taltevel.common.util.NotchUtils;
import com.taltevel.common.util.ScreenUtils;

import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * Below KitKat the fullscreen window flag is set whatever isfullscreen is; from KitKat on, the
     * choice is passed to setImmersiveMode. Any Throwable is printed and swallowed.
     */
    public static void setFullscreen(Activity activity, boolean isfullscreen) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                setImmersiveMode(activity, isfullscreen);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setImmersiveMode(Activity activity, boolean isImmersive) {
        // Below KitKat only FORCE_NOT_FULLSCREEN is cleared, and isImmersive is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            // Both branches lay content out behind the bars and hide the status bar; only the
            // false branch also sets HIDE_NAVIGATION to hide the navigation bar.
            // setSystemUiVisibility replaces the whole flag set, so flags set elsewhere on the
            // decor view are cleared.
            if (isImmersive) {// 沉浸式
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        }
    }

    public static void setLayoutFullscreen(Activity activity, boolean isfullscreen) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below KitKat the window is forced out of fullscreen, and isfullscreen is ignored.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        } else {// 沉浸式
            // A true value keeps the layout stable and lays it out under the status bar; false
            // also lays it out under the navigation bar. Neither branch hides a bar.
            if (isfullscreen) {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
        }
    }

    /**
     * Pads only the left edge, by the status bar height, and only on a notched screen whose
     * requested orientation is landscape. Every other case resets all four paddings to zero,
     * overwriting padding from the layout. A null activity or view is a no-op.
     */
    public static void applyStatusBarPadding(Activity activity, View view) {
        if (activity != null && view != null) {
            if (NotchUtils.hasNotch(activity)) {
                if (isLandscape(activity)) {
                    view.setPadding(ScreenUtils.getStatusBarHeight((Context) activity), 0, 0, 0);
                } else {
                    view.setPadding(0, 0, 0, 0);
                }
            } else {
                view.setPadding(0, 0, 0, 0);
            }
        }
    }

    public static void initStatusBar(Activity activity) {
        //初始化状态栏和虚拟导航栏
        NotchUtils.enableCutoutMode(activity.getWindow());
        applyExtraStatusFlags(activity);
    }

    public static void setOrientationFromIntent(Activity activity) {
        //强制横屏设置
        final boolean inLandscape = activity.getIntent().getBooleanExtra("landscape", false);
        if (inLandscape) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void applyExtraStatusFlags(Activity activity) {
        // Looks up Window.addExtraFlags by reflection and passes the combined flag value; a
        // missing method or a failed call is printed and ignored.
        if (ImmersionSupport.isSupported() && NotchUtils.isXiaomiNotch()) {
            try {
                Method m = Window.class.getMethod("addExtraFlags", int.class);
                m.invoke(activity.getWindow(), 0x400 | 0x200 | 0x100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares the requested orientation, not the current one, and only against
     * SCREEN_ORIENTATION_LANDSCAPE, so sensor landscape, reverse landscape and unspecified all
     * give false.
     */
    public static boolean isLandscape(Activity activity) {
        //当前屏幕朝向是否为横屏
        return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
}
