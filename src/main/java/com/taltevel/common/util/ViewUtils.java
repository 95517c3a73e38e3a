/*
 * Sets a view's background with setBackground on Jelly Bean and later, or setBackgroundDrawable on
 * older versions, as VersionUtils decides.
 */
package com.taltevel.common.util;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * 视图工具类
 *
 */

public class ViewUtils {


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setBackgroundCompat(View view, Drawable drawable) {
if (VersionUtils.isJellyBeanOrLater()) {
view.setBackground(drawable);
} else {
view.setBackgroundDrawable(drawable);
}
}



}
