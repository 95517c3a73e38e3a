/*
 * Holds one optional InterestData that the repository reads, replaces and clears.
 */
package com.evrovan.credit.interest;

import android.support.annotation.Nullable;

/**
 * 兴趣缓存，缓存兴趣列表数据
 */
public interface InterestCache {
    /**
     * 获取兴趣缓存数据
     */
    @Nullable
    InterestData getData();

    /**
     * 缓存数据
     */
    void setData(@Nullable InterestData data);

    void clear();
}
