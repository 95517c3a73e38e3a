/*
 * Three click hooks for the novel dialog; the auto-exchange dialog dismisses itself first in each
 * one.
 */
package com.evrovan.reader;

/**
 * 小说通用弹窗的按钮回调
 */

public interface NovelDialogCallback {
    void onNavigationClick();

    void onPositiveClick();

    void onNeutralClick();

}
