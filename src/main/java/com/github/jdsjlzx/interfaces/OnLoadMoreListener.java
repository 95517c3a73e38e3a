package com.github.jdsjlzx.interfaces;

/**
 * 滑到底部加载更多的回调。
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
