package com.evrovan.commonkeyvalue;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taltevel.common.util.AppContext;

/**
 * The app-wide key-value store, kept in a SQLite table so that every process sees the same values.
 * getString/putString and getValue/putValue are the same calls as get/put.
 */
public class KeyValueStore2 implements KeyValueStore {

    private static volatile KeyValueStore2 sInstance;

    private final KeyValueStore store;

    private KeyValueStore2(Context context) {
        store = new SqlKeyValueStore(context.getApplicationContext());
    }

    public static KeyValueStore2 getInstance(Context context) {
        if (sInstance == null) {
            synchronized (KeyValueStore2.class) {
                if (sInstance == null) {
                    sInstance = new KeyValueStore2(context);
                }
            }
        }
        return sInstance;
    }

    /** The store of the application context. */
    public static KeyValueStore2 getInstance() {
        return getInstance(AppContext.getContext());
    }

    /** The underlying store. */
    public static KeyValueStore getStore(Context context) {
        return getInstance(context).store;
    }

    @Override
    public boolean put(@NonNull String key, String value) {
        return store.put(key, value);
    }

    @Nullable
    @Override
    public String get(@NonNull String key) {
        return store.get(key);
    }

    @Override
    public void remove(@NonNull String key) {
        store.remove(key);
    }

    public boolean putString(@NonNull String key, String value) {
        return put(key, value);
    }

    @Nullable
    public String getString(@NonNull String key) {
        return get(key);
    }

    public boolean putValue(@NonNull String key, String value) {
        return put(key, value);
    }

    @Nullable
    public String getValue(@NonNull String key) {
        return get(key);
    }
}
