package com.github.jdsjlzx.interfaces;

/**
 * 快滑到底部（还剩几项）时的预加载回调。
 */
public interface OnPreLoadMoreListener {
    void onPreLoadMore();
}
