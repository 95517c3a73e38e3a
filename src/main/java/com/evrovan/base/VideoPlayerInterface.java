package com.evrovan.base;

import android.support.annotation.Nullable;

/**
 * 分页取数的结果回调：一页数据和下一页的起始位置。
 */
public interface VideoPlayerInterface<T> {
    void onGet(@Nullable T page, int nextStart);
}
