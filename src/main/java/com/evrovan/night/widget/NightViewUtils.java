/*
 * Static helpers that push a night mode flag into views and locate night mode configuration.
 * setNightMode gives the flag to a host's helper twice, once for its image shadow and once for its
 * background shadow, and to a ShadowTextView's shadow switch; views that are not NightWidgetHost
 * skip the helper calls. It also walks context wrappers to find a NightShadowConfig and hands out
 * one cached color filter.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.annotation.AnyRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.evrovan.night.NightConfig;
import com.evrovan.night.delegate.NightShadowConfig;
import com.evrovan.night.widget.helper.NightWidgetHost;

/**
 * 夜间模式属性设置工具类
 *
 */
public class NightViewUtils {

    /**
     * Built lazily on first request and shared by all callers afterward.
     */
    private static PorterDuffColorFilter shadowColorFilter;

    public static void setNightMode(View view, boolean isNightModeOn) {
        applyNightBackground(view, isNightModeOn);
        applyNightTint(view, isNightModeOn);
        // For a ShadowTextView the mode flag also becomes its show-shadow switch, so day mode
        // turns its text filter off.
        if(view instanceof ShadowTextView) {
        	((ShadowTextView) view).setShowShadow(isNightModeOn);
        }
    }

    /**
     * 根据view的白天黑夜模式设置背景的阴影
     */
    public static void applyNightTint(View view, boolean isNightModeOn) {
        // Acts on the helper's background shadow; views that are not hosts are left as they are.
        if (view instanceof NightWidgetHost) {
            ((NightWidgetHost)view).getINightWidgetHelper().setBackgroundShadow(isNightModeOn);
        }
    }

    /**
     * 根据view的白天黑夜模式设置图片的阴影
     */
    public static void applyNightBackground(View view, boolean isNightModeOn) {
        // Acts on the helper's image shadow; views that are not hosts are left as they are.
        if (view instanceof NightWidgetHost) {
            ((NightWidgetHost)view).getINightWidgetHelper().setImgShadow(isNightModeOn);
        }
    }
    
    /**
     * 设置字体颜色
     * 
     * @param textColorResId 字体颜色资源id
     */
    public static void applyTextColor(TextView view, @AnyRes int textColorResId) {
        // Only hosts get the resource id; a null view or a plain TextView is ignored.
        if (view != null && view instanceof NightWidgetHost) {
            ((NightWidgetHost)view).getINightWidgetHelper().setTextColorRes(textColorResId);
        }
    }

    /**
     * 递归遍历Context，找到实现NightShadowConfig的Context
     *
     * @param context context
     * @return 实现NightShadowConfig的context，找不到时返回null
     */
    @Nullable
    public static NightShadowConfig getNightModeContext(Context context) {
        Context selfContext = context;
        // Follows getBaseContext through nested wrappers until a NightShadowConfig appears.
        // Example: a ContextThemeWrapper over an Activity that implements NightShadowConfig fails
        // the first check, unwraps to the Activity and returns it; a chain ending in a non-wrapper
        // without the interface hits the break and yields null.
        while (selfContext != null) {
            if (selfContext instanceof NightShadowConfig) {
                return (NightShadowConfig) selfContext;
            }
            if (selfContext instanceof ContextWrapper) {
                selfContext = ((ContextWrapper) selfContext).getBaseContext();
            } else {
                break;
            }
        }
        return null;
    }

    public static PorterDuffColorFilter getShadowColorFilter() {
        if (shadowColorFilter == null) {
            // nightColor is read only on the first call, so a later change to
            // NightConfig.nightColor does not reach the cached filter; SRC_ATOP paints that color
            // only over pixels already drawn.
            shadowColorFilter = new PorterDuffColorFilter(NightConfig.nightColor,
                    PorterDuff.Mode.SRC_ATOP);
        }
        return shadowColorFilter;
    }
    
}
