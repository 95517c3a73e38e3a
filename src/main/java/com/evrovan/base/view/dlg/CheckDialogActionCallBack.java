package com.evrovan.base.view.dlg;

/**
 * 带勾选框的双按钮对话框（CustomDialog2C）的回调，按钮回调带上勾选框当时的状态。
 * 左键是取消（negative），右键是确认（positive）。
 */
public abstract class CheckDialogActionCallBack {

    public abstract void onPositiveClick(boolean isChecked);

    public abstract void onNegativeClick(boolean isChecked);

    public void onLeftBtnClicked(boolean isChecked) {
        onNegativeClick(isChecked);
    }

    public void onRightBtnClicked(boolean isChecked) {
        onPositiveClick(isChecked);
    }

    /**
     * 关闭按钮取消时调用，默认不做事。
     */
    public void onCancelBtnClicked() {
    }
}
