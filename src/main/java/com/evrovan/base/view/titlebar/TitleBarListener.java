/*
 * Callbacks the title bar fires when its back, close, search or menu controls, or one of its menu
 * rows, are clicked.
 */
package com.evrovan.base.view.titlebar;

/**
 * Description: Titlebar统一回调事件接口
 */

public interface TitleBarListener {
    void onBack();
    void onClose();
    void onSearch();
    void onOpenMenu();
    void onMenuItemClick(CommonTitleBarBean.MenuType type);
}
