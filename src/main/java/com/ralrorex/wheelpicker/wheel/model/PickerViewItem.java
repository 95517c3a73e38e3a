package com.ralrorex.wheelpicker.wheel.model;

/**
 * 选择器中的一项，显示 getPickerText()。
 */
public interface PickerViewItem {
    String getPickerText();
}
