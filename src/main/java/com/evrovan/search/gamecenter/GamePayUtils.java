/*
 * Static checks used in payment flows. One scans installed packages for a single fixed package
 * name; the others test a URL for a fixed marker. The URL checks return false for null or empty
 * input and lowercase the URL first, so matching ignores case.
 */
package com.evrovan.search.gamecenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.List;

/**
 * Game pay utils
 */
public class GamePayUtils {

    public static boolean hasQQInstalled(Context context) {
        // Flags 0 lists installed packages without extra details; the scan stops at the first
        // exact name match.
        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                if (packageInfoList.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAlipayStartUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.toLowerCase().contains("platformapi/startapp")) {
            return true;
        }
        return false;
    }

    public static boolean isWeixinPayUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.toLowerCase().contains("weixin://wap/pay?")) {
            return true;
        }
        return false;
    }

    public static boolean isTenpayUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.toLowerCase().contains("wx.tenpay.com")) {
            return true;
        }
        return false;
    }
}
