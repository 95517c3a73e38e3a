package com.ralrorex.wheelpicker.picker.listener;

/**
 * 点击标题中的交换按钮（源语言与目标语言互换）。
 */
public interface OnLangChangeListener {
    void onLangChange();
}
