package com.evrovan.base.view;

/**
 * 布局监听器
 */

public interface LayoutListener {

    /**
     * 布局位置改变
     * @param duration 持续时间
     * @param diffX 目标和起始位置x差距
     * @param diffY 目标和起始位置y差距
     * @param yPercent 当前位置y百分比
     */
    void onPositionChanged(int duration, int diffX, int diffY, int yPercent);

    /**
     * 布局状态
     * @param oldDockState 原状态
     * @param newDockState 新状态
     * @param collasped 是否折叠
     * @param ignore 是否忽略
     */
    void onStateChanged(int oldDockState, int newDockState, boolean collasped, boolean ignore);
}
