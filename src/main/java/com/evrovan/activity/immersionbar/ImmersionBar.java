package com.evrovan.activity.immersionbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sets up an activity's status bar: its colour (or transparency and a darkening alpha), dark or
 * light icons, whether the content keeps clear of it (fitsSystemWindows) or a title bar view gets
 * its height as top padding, hidden bars, and the keyboard resizing the window. Settings are
 * collected and applied by {@link #init()}; {@link #destroy()} puts the window back as it was.
 */
public class ImmersionBar {

    private final Activity activity;
    private final Window window;
    private final int originalStatusBarColor;
    private final int originalNavigationBarColor;
    private final int originalUiFlags;
    private final int originalSoftInputMode;

    private int statusBarColor = Color.TRANSPARENT;
    private boolean colorSet;
    private float statusBarAlpha;
    private boolean darkFont;
    private Boolean fitsSystemWindows;
    private int titleBarId;
    private boolean keyboardEnable;
    private boolean navigationBarEnable = true;
    private int barHide = ImmersionBarFlags.FLAG_SHOW_BAR;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
        this.window = activity.getWindow();
        this.originalStatusBarColor = window.getStatusBarColor();
        this.originalNavigationBarColor = window.getNavigationBarColor();
        this.originalUiFlags = window.getDecorView().getSystemUiVisibility();
        this.originalSoftInputMode = window.getAttributes().softInputMode;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar create(Activity activity) {
        return with(activity);
    }

    public static int getStatusBarHeight(Context context) {
        return ImmersionBarUtils.getStatusBarHeight(context);
    }

    // ---- settings ----------------------------------------------------------------------------

    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        colorSet = true;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        colorSet = true;
        return this;
    }

    /** Darkens the status bar colour by alpha (0..1), e.g. where light icons can't be set. */
    public ImmersionBar statusBarAlpha(float alpha) {
        statusBarAlpha = alpha;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean dark) {
        darkFont = dark;
        return this;
    }

    /** Dark icons where the system allows them; elsewhere the bar is darkened by alpha instead. */
    public ImmersionBar statusBarDarkFont(boolean dark, float alpha) {
        darkFont = dark;
        statusBarAlpha = ImmersionSupport.isSupported() || !dark ? 0f : alpha;
        return this;
    }

    public ImmersionBar setDarkFont(boolean dark, float alpha) {
        return statusBarDarkFont(dark, alpha);
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar setFitsWindows(boolean fits) {
        return fitsSystemWindows(fits);
    }

    /** The view (a title bar) that gets the status bar's height as extra top padding. */
    public ImmersionBar titleBar(int viewId) {
        titleBarId = viewId;
        return this;
    }

    /** The window resizes for the soft keyboard. */
    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    /** Whether the navigation bar is set up too (coloured like the status bar). */
    public ImmersionBar navigationBarEnable(boolean enable) {
        navigationBarEnable = enable;
        return this;
    }

    public ImmersionBar setNavigationDark(boolean dark) {
        return navigationBarEnable(dark);
    }

    public ImmersionBar hideBar(int flag) {
        barHide = flag;
        return this;
    }

    // ---- applying ----------------------------------------------------------------------------

    /** Applies the settings to the window. */
    public ImmersionBar init() {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkFont && ImmersionSupport.isSupported()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (barHide == ImmersionBarFlags.FLAG_HIDE_STATUS_BAR || barHide == ImmersionBarFlags.FLAG_HIDE_BAR) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (barHide == ImmersionBarFlags.FLAG_HIDE_NAVIGATION_BAR || barHide == ImmersionBarFlags.FLAG_HIDE_BAR) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        int color = colorSet ? statusBarColor : Color.TRANSPARENT;
        window.setStatusBarColor(darken(color, statusBarAlpha));
        if (navigationBarEnable && colorSet) {
            window.setNavigationBarColor(color);
        }
        if (fitsSystemWindows != null) {
            View content = ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
            if (content != null) {
                content.setFitsSystemWindows(fitsSystemWindows);
                content.requestApplyInsets();
            }
        }
        if (titleBarId != 0) {
            View titleBar = activity.findViewById(titleBarId);
            if (titleBar != null && titleBar.getTag(titleBarId) == null) {
                titleBar.setTag(titleBarId, Boolean.TRUE);
                titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + getStatusBarHeight(activity),
                        titleBar.getPaddingRight(), titleBar.getPaddingBottom());
                ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
                if (lp != null && lp.height > 0) {
                    lp.height += getStatusBarHeight(activity);
                    titleBar.setLayoutParams(lp);
                }
            }
        }
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return this;
    }

    /** Applies the settings again (after init, e.g. once the content view changed). */
    public ImmersionBar apply() {
        return init();
    }

    /** Puts the window's status bar back as it was before. */
    public void destroy() {
        window.setStatusBarColor(originalStatusBarColor);
        window.setNavigationBarColor(originalNavigationBarColor);
        window.getDecorView().setSystemUiVisibility(originalUiFlags);
        window.setSoftInputMode(originalSoftInputMode);
    }

    private static int darken(int color, float alpha) {
        if (alpha <= 0f) {
            return color;
        }
        float keep = 1f - Math.min(1f, alpha);
        int a = Color.alpha(color) == 0 ? 255 : Color.alpha(color);
        return Color.argb(Color.alpha(color) == 0 ? (int) (alpha * 255) : a,
                (int) (Color.red(color) * keep), (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
    }
}
