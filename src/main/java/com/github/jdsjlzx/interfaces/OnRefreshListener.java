package com.github.jdsjlzx.interfaces;

/**
 * 下拉刷新回调。
 */
public interface OnRefreshListener {
    void onRefresh();
}
