package com.evrovan.base.view;

import android.widget.ScrollView;

/**
 * 接收 ReliableScrollView 转发的拖动过程：开始、每次移动、结束。
 */
public interface ScrollRelayListener {

    void onScrollStart();

    /**
     * @param delta        本次移动的竖直距离，手指上移为负
     * @param scrollY      滚动视图当前的滚动位置
     * @param contentHeight 滚动内容的高度
     */
    void onScrollChanged(ScrollView scrollView, float delta, int scrollY, int contentHeight);

    /**
     * @param lastDelta 最后一次移动的竖直距离
     */
    void onScrollEnd(float lastDelta);
}
