/*
 * JavaScript-callable bridge that lets a page send its HTML to the debug log or save it as a
 * timestamped .html file under /sdcard/test.
 */
package com.evrovan.app.debug;

import android.webkit.JavascriptInterface;

import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.FileCopyUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WebSourceBridge {
    @JavascriptInterface
    public void showSource(String html) {
        DebugLog.log("adblockWebView", html);
    }

    @JavascriptInterface
    public void saveSource(String html) {
        File dir = new File("/sdcard/test");
        if (!dir.exists()) dir.mkdir();

        // Names follow the yyyy_MM_dd_HH_mm_ss pattern, so two saves within the same second reuse
        // one file name.
        File file = new File(dir, formatTime(System.currentTimeMillis()) + ".html");
        FileCopyUtils.writeString(file.getAbsolutePath(), html, false);
    }

    public static String formatTime(long time) {
        String day = "";
        // A time of zero returns an empty string instead of a formatted epoch time.
        if (time == 0) {
            return day;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            day = format.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return day;
    }
}
