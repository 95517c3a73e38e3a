/*
 * Wraps a TieredStore behind a single-thread executor, so saves and loads run off the caller's
 * thread in the order they were submitted. A load queued after a save therefore reads the saved
 * value. setSerializer and setProvider configure the disk tier directly on the store rather than
 * through the queue. load hands its result back on the caller's Looper thread when it has one.
 */
package com.evrovan.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 可以简单的异步存取数据
 */

public class AsyncStore<T> implements DataSource<T> {

    private ExecutorService executor;
    private TieredStore<T> store;

    public AsyncStore() {
        // One worker thread runs every queued save and load, one after another.
        executor = Executors.newSingleThreadExecutor();
        store = new TieredStore<>();
    }

    public void setSerializer(StringCodec<T> serializer) {
        this.store.setSerializer(serializer);
    }

    public void setProvider(StringHolder provider) {
        this.store.setProvider(provider);
    }

    @Override
    public void save(@Nullable final T data) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                store.setValue(data);
            }
        });
    }


    @Nullable
    @Override
    public void load(@NonNull final Callback2<T> putter) {
        // With a Looper, the value travels in a Message whose Handler calls putter on the calling
        // thread. Without one, for example on a plain background thread, putter runs on the
        // executor thread instead.
        final Looper looper = Looper.myLooper();

        if (looper != null) {
            final Message message = Message.obtain(new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    T value = (T) msg.obj;
                    putter.onResult(value);
                }
            });

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    message.obj = store.getValue();
                    message.sendToTarget();
                }
            });
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    putter.onResult(store.getValue());
                }
            });
        }

    }

}
