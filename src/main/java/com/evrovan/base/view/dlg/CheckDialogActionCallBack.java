package com.evrovan.base.view.dlg;

/**
 * 带勾选框的双按钮对话框（CustomDialog2C）的回调，按钮回调带上勾选框当时的状态。
 */
public abstract class CheckDialogActionCallBack {

    public abstract void onLeftBtnClicked(boolean isChecked);

    public abstract void onRightBtnClicked(boolean isChecked);

    /**
     * 关闭按钮取消时调用，默认不做事。
     */
    public void onCancelBtnClicked() {
    }
}
