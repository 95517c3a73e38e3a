/*
 * Caches the first non-null createValue result with double-checked locking on this instance; a
 * null result is retried on every call.
 */
package com.evrovan.utils;

/**
 * 懒加载
 */
public abstract class LazyValue<T> {
    private volatile T value;

    public final T getValue() {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = createValue();
                }
            }
        }
        return value;
    }

    protected abstract T createValue();
}
