package com.evrovan.base.view.dlg;

/**
 * 双按钮对话框的按钮回调：左、右按钮各一个回调；取消（关闭）回调可选，默认不做事。
 */
public abstract class DialogButtonListener {

    public abstract void onLeftBtnClicked();

    public abstract void onRightBtnClicked();

    /**
     * 对话框被关闭按钮取消时调用。
     */
    public void onCancelBtnClicked() {
    }
}
