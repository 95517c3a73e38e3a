/*
 * Callbacks through which ViewPagerLayoutManager reports page attach, detach, scroll, selection
 * and settling to a listener.
 */
package com.evrovan.weixintopic.read.smallvideo;

public interface PageChangeListener {

    // 初始化完成执行的方法
    void onPageAttached();

    void onPageDetached(boolean isNext, int lastPosition);

    //滑动中
    void onPageScroll(int position);

    // 滑动完成执行的方法
    void onPageSelected(int position, boolean isBottom);

    //滑动状态改变
    boolean onScrollStateChanged(int newState);

    //滑动状态改变过后
    void onScrollSettled();

}
