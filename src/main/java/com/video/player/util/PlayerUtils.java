/*
 * Player helpers: a mobile-data warning toast, seconds-to-clock text, and two navigation bar
 * checks, one from a global setting and one from platform config with an emulator property
 * override.
 */
package com.video.player.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import com.video.R;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

public class PlayerUtils {


    /**
     * 显示WiFi相关提示Toast
     *
     */
    public static void showWifiToast(Context context, String totalByte) {
        // The toast needs both conditions: no WiFi connection, and the PlayerState flag set to
        // true through setWifiTipShown.
        if (!NetworkUtils.isWifiConnected(context) && PlayerState.getInstance().isWifiTipShown()) {
            String content = context.getResources().getString(R.string.video_no_wifi_play);
            // totalByte must be non-null, since equals is called on it. Any value except exactly
            // "0K" is appended. For example, "12.5M" adds ",共12.5M".
            if (!totalByte.equals("0K")) {
                content = content + ",共" + totalByte;
            }
            ToastUtils.showToast(context, content);
        }
    }


    /**
     * sec：180  03:00
     * sec：3625  01:00:25
     */
    public static String formatTime(long sec) {
        // Zero returns early. Values under 60 give "00:ss", so 7 becomes "00:07".
        if (sec == 0) {
            return "00:00";
        }
        String timeStr;
        if (sec < 60) {
            timeStr = "00:" + (sec < 10 ? "0" + sec : sec);
        } else if (sec < 3600) {
            // Under one hour the output is mm:ss. For example, 180 gives m=3 and s=0, so "03:00".
            long s = sec % 60;
            long m = sec / 60;
            timeStr = (m < 10 ? "0" + m : String.valueOf(m)) + ":" + (s < 10 ? "0" + s : String.valueOf(s));
        } else {
            // For example, 3625 gives h=1, remainder 25, m=0 and s=25, so "01:00:25". Hours above
            // 99 simply print more digits.
            long h = sec / 3600;
            long m = sec % 3600 / 60;
            long s = sec % 3600 % 60;
            timeStr = (h < 10 ? "0" + h : String.valueOf(h)) + ":"
                    + (m < 10 ? "0" + m : String.valueOf(m)) + ":"
                    + (s < 10 ? "0" + s : String.valueOf(s));
        }
        return timeStr;
    }


    /**
     * 读取系统设置 navigationbar_hide_bar_enabled，不为1时返回true；
     * 低于API 17或读取失败时返回false
     */
    public static boolean isNavigationBarHidden(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // getInt without a default throws SettingNotFoundException when the key is absent,
                // which leads to false below.
                if (Settings.Global.getInt(activity.getContentResolver(), "navigationbar_hide_bar_enabled") == 1) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


    public static boolean hasNavigationBarConfig(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when no such resource exists, hence the greater-than-zero check.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar;
        if (resourceId > 0) {
            hasNavigationBar = res.getBoolean(resourceId);
        } else {
            hasNavigationBar = false;
        }
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            // The qemu.hw.mainkeys property overrides the resource: "1" forces false, "0" forces
            // true, and anything else, including an empty value, keeps the resource result.
            String navBarOverride = (String) systemProperties.getMethod("get", String.class).invoke(systemProperties, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            // 读取失败时保留资源配置的结果
        }
        return hasNavigationBar;
    }
}
