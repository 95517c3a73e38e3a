package com.evrovan.base;

import android.support.annotation.Nullable;

/**
 * 异步取数的结果回调。
 */
public interface Callback2<T> {
    void onResult(@Nullable T value);
}
