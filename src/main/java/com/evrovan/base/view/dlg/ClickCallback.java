package com.evrovan.base.view.dlg;

/**
 * 加载/下载对话框的回调：用户取消，以及对话框关闭。
 */
public interface ClickCallback {

    void onCancel();

    void onDismiss();
}
