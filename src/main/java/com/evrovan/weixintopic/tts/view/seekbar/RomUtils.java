/*
 * Detects whether the device runs MIUI by looking for the ro.miui.ui.version.name system property,
 * and converts dp and sp values to pixels. The detection runs once and its answer is kept in a
 * static cache.
 */
package com.evrovan.weixintopic.tts.view.seekbar;

import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * 用来判断是否为MIUI以及dp、sp转换的辅助类。
 *
 */
class RomUtils {
    /**
     * Null until the first isMiui call; after that it holds the answer for the life of the
     * process.
     */
    private static Boolean isMiuiCache;
    private static Properties buildProperties = new Properties();

    static boolean isMiui() {
        if(isMiuiCache != null){
            return isMiuiCache;
        }

        // Below Android O, build.prop is loaded from the system root directory and only the key's
        // presence is checked; if the file cannot be read the properties stay empty and the answer
        // is false.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                buildProperties.load(fis);
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if(fis != null){
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            isMiuiCache = buildProperties.containsKey("ro.miui.ui.version.name");
        }else {
            try {
                // From O on, android.os.SystemProperties.get is called through reflection; a null
                // or empty value means not MIUI, and any reflection failure also caches false.
                Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method getMethod = systemPropertiesClass.getDeclaredMethod("get", new Class[]{String.class});
                String miuiVersion = (String) getMethod.invoke(null, new Object[]{"ro.miui.ui.version.name"});
                isMiuiCache = !TextUtils.isEmpty(miuiVersion);
            } catch (Exception e) {
                isMiuiCache = false;
            }
        }
        return isMiuiCache;
    }

    static int dpToPx(int dp) {
        // Uses the system display metrics rather than a Context; the cast truncates, so 1.5px
        // becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    static int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }
}
