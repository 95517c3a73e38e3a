/*
 * Abstract input-dialog callback: subclasses must implement both confirm methods, and onDismiss is
 * optional.
 */
package com.evrovan.base.view.dlg;

/**
 * 输入框回调
 */
public abstract class InputDialogCallback {

    // 确认
    public abstract void onConfirmText(String targetText);

    public abstract void onConfirm();

    // 对话框消失
    public void onDismiss() {}
}
