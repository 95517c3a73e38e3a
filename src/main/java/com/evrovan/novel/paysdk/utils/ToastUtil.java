/*
 * Shows toasts through one shared Toast object. Later calls change its text and duration and show
 * it again, so a new message replaces the one on screen instead of queueing behind it.
 */
package com.evrovan.novel.paysdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static final String TAG = "ToastUtil";
    /**
     * Created with the context of the first call; the contexts of later calls are used only for
     * resource lookup.
     */
    private static Toast TOAST;

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * resId is unboxed when passed to getString, so a null value throws.
     */
    public static void show(Context context, Integer resId, int length) {
        String msg = context.getResources().getString(resId);
        show(context, msg, length);
    }

    public static void show(Context context, String msg, int length) {
        if (TOAST == null) {
            TOAST = Toast.makeText(context, msg, length);
        } else {
            TOAST.setText(msg);
            TOAST.setDuration(length);
        }
        TOAST.show();
    }
}
