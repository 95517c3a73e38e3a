/*
 * Declares reading and replacing one nullable value of type T.
 */
package com.evrovan.base;

import android.support.annotation.Nullable;

public interface ValueHolder<T> {
    // 获取最新值
    @Nullable
    T getValue();
    // 更新最新值
    void setValue(@Nullable T value);
}
