/*
 * Two-level value holder. Writes go to an in-memory field and, when both a serializer and a
 * provider are set, through the serializer into the string provider. Reads take the memory value
 * and fall back to the disk tier, caching what it returns. Without a serializer or provider, the
 * disk tier ignores writes and reads null.
 */
package com.evrovan.base;

import android.support.annotation.Nullable;

/**
 * 分层级存储工具，支持内存和外部存储存取
 */

public class TieredStore<T> implements ValueHolder<T> {

    private ValueHolder<T> memory;
    private ValueHolder<T> disk;
    private StringCodec<T> serializer;
    private StringHolder provider;

    public TieredStore() {
        memory = new ValueHolder<T>() {
            T data;

            @Override
            public void setValue(T value) {
                data = value;
            }

            @Nullable
            @Override
            public T getValue() {
                return data;
            }
        };

        disk = new ValueHolder<T>() {
            @Override
            public void setValue(@Nullable T value) {
                if (serializer != null && provider != null) {
                    provider.setValue(serializer.encode(value));
                }
            }

            @Nullable
            @Override
            public T getValue() {
                return serializer != null && provider != null ?
                        serializer.decode(provider.getValue()) : null;
            }
        };
    }

    public void setSerializer(StringCodec<T> serializer) {
        this.serializer = serializer;
    }

    public void setProvider(StringHolder provider) {
        this.provider = provider;
    }

    @Override
    public void setValue(@Nullable T value) {
        memory.setValue(value);
        disk.setValue(value);
    }

    @Nullable
    @Override
    public T getValue() {
        T value = memory.getValue();

        // A stored null counts as a miss, so each read repeats the disk lookup until a non-null
        // value turns up.
        if (value == null) {
            value = disk.getValue();

            if (value != null) {
                memory.setValue(value);
            }
        }

        return value;
    }

}
