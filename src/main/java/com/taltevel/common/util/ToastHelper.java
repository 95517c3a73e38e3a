package com.taltevel.common.util;

import android.content.Context;

/**
 * Toast 提示，方法见 {@link ToastUtils}。
 */
public class ToastHelper extends ToastUtils {

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }
}
