/*
 * Declares two-way conversion between a value and a nullable string.
 */
package com.evrovan.base;

import android.support.annotation.Nullable;

public interface StringCodec<T> {
    @Nullable
    T decode(@Nullable String value);
    @Nullable
    String encode(@Nullable T t);
}
