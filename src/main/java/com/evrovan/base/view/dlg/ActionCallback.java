package com.evrovan.base.view.dlg;

/**
 * 单按钮对话框（CustomDialog1）的回调：底部按钮点击与右上角关闭按钮点击。
 * 对话框自己不关闭，关闭交给回调。
 */
public abstract class ActionCallback {

    public abstract void onButtonClick();

    /**
     * 关闭按钮点击时调用，默认不做事。
     */
    public void onCloseClick() {
    }
}
