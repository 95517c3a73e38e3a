/*
 * Receives a request to close a popup from back or outside-touch hooks.
 */
package com.evrovan.credit.base;

/**
 * 关闭事件监听器
 */

public interface CloseListener {
    void onDismissRequested();
}
