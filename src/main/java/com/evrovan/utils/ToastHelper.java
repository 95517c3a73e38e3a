package com.evrovan.utils;

/** Short toasts with the application context ({@link ToastUtils}). */
public class ToastHelper {
    public static void showToast(String msg) {
        ToastUtils.showToast(msg);
    }
}
