/*
 * Keeps the latest InterestData in one field, so cached lists last only as long as this object;
 * clear and setData(null) both empty it.
 */
package com.evrovan.credit.interest;

import android.support.annotation.Nullable;

/**
 * 内存兴趣缓存，只保存在内存中
 */
public class MemoryInterestCache implements InterestCache {
    private InterestData data = null;

    @Override
    public void setData(@Nullable InterestData data) {
        this.data = data;
    }

    @Nullable
    @Override
    public InterestData getData() {
        return this.data;
    }

    @Override
    public void clear() {
        data = null;
    }
}
