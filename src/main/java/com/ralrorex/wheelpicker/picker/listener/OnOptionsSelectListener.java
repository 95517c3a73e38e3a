package com.ralrorex.wheelpicker.picker.listener;

import android.view.View;

/**
 * 点击确定时回调各级选中的位置；没有的级别为 0。
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
