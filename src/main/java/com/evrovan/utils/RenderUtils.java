/*
 * Supplies rendering limits sized to the device. It works out how many screen-sized
 * 4-byte-per-pixel bitmaps fit in the heap (at most 5) and a tile budget derived from that. It
 * also picks a bitmap config and a tile memory limit by API level.
 */
package com.evrovan.utils;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebView;

import com.evrovan.app.SogouConstants;
import com.evrovan.app.stats.AppStartTimer;
import com.taltevel.common.util.ScreenUtils;

public class RenderUtils {

    public static void enableSlowWholeDocumentDraw() {
        try {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                long time = System.currentTimeMillis();
                WebView.enableSlowWholeDocumentDraw();
                if (SogouConstants.debugMode) {
                    AppStartTimer.logStat("enableWebViewSlowWholeDocumentDraw cost " + (System.currentTimeMillis() - time));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static int getMaxScreens() {
        // Heap ceiling in whole MB, truncated by the integer division.
        int maxMem = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024;    //Mb

        float screenWidth = ScreenUtils.getScreenWidth();
        float screenHeight = ScreenUtils.getScreenHeight();
        float oneScreenBytes = screenHeight * screenWidth * 4;
        // The result is rounded down to whole MB, and is at least 1. For example, 1080x1920x4 = 8,294,400 bytes,
        // which is 7.91 and becomes 7.
        int oneScreenMb = Math.max(1, (int) Math.floor(oneScreenBytes / 1024f / 1024));  //Mb
        // Example: a 256 MB heap at 7 MB per screen gives 36, which the return caps at 5; a 24 MB
        // heap gives 3 and stays 3.
        int maxScreens = maxMem / oneScreenMb;
        if (DebugLog.debugEnabled) {
            DebugLog.log("Tiger", "maxScreens : " + maxScreens);
        }
        return maxScreens <= 5 ? maxScreens : 5;
    }

    public static int getTileBudget() {
        int w = ScreenUtils.getScreenWidth();
        // Screen width in pixels times getMaxScreens, e.g. 1080 × 5 = 5400.
        return w * getMaxScreens();
    }

    public static Bitmap.Config getBitmapConfig() {
        // API 23 and above get ARGB_8888; API 22 and below get RGB_565, which stores 2 bytes per
        // pixel instead of 4.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
    }

    public static int getTileMemoryLimit() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? 10 * 1024 : 1024;
    }
}
