package com.evrovan.base.view.dlg;

/**
 * 加载/下载对话框的回调：用户取消、确认，以及对话框关闭。
 */
public interface ClickCallback {

    void onCancel();

    void onDismiss();

    /**
     * 确认按钮（下载对话框的确定）；默认不做事。
     */
    default void onConfirm() {
    }
}
