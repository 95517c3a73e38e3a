/*
 * Shows toasts through the common library using the application instance, so callers need no
 * Context.
 */
package com.evrovan.utils;

import com.evrovan.app.SogouApplication;

public class ToastUtils {

    public static void show(String msg) {
        showToast(msg);
    }

    public static void showToast(String msg) {
        com.taltevel.common.util.ToastUtils.showToast(SogouApplication.getInstance(), msg);
    }
}
