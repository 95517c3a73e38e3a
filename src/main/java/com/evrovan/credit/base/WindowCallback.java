/*
 * Adds notices for after the popup shows and after it dismisses.
 */
package com.evrovan.credit.base;

/**
 * 关闭事件，和展示事件
 */
public interface WindowCallback extends CloseListener {
    void onShown();

    void onDismissed();
}
