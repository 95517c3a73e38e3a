/*
 * Keeps the latest value in memoryStore and passes each saved value to persistentStore on one
 * background thread. Loads answer from memory first and fall back to persistentStore only when
 * memory holds null.
 */
package com.evrovan.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WriteThroughCache<T> implements DataSource<T> {

    /**
     * A single thread runs persistent saves one at a time, in the order they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private TieredStore<T> memoryStore = new TieredStore<T>();
    private AsyncStore<T> persistentStore = new AsyncStore<T>();

    public void setCodec(StringCodec<T> codec) {
        this.persistentStore.setSerializer(codec);
    }

    public void setStringHolder(StringHolder holder) {
        this.persistentStore.setProvider(holder);
    }

    @Override
    public void save(@Nullable final T value) {
        // Memory is updated before the write is queued, so a load right after save sees the new
        // value.
        memoryStore.setValue(value);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                persistentStore.save(value);
            }
        });
    }

    @Nullable
    @Override
    public void load(@NonNull final Callback2<T> callback) {
        T memoryValue = memoryStore.getValue();
        if (memoryValue != null) {
            callback.onResult(memoryValue);
        } else {
            persistentStore.load(new Callback2<T>() {
                @Override
                public void onResult(@Nullable T loadedValue) {
                    // Memory is read again because a save made during the persistent load wins
                    // over the loaded value.
                    T currentMemoryValue = memoryStore.getValue();
                    if (currentMemoryValue == null) {
                        memoryStore.setValue(loadedValue);
                        callback.onResult(loadedValue);
                    } else {
                        callback.onResult(currentMemoryValue);
                    }
                }
            });
        }
    }
}
