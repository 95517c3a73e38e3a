/*
 * Declares a string key-value store whose get may return null for a key.
 */
package com.evrovan.commonkeyvalue;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface KeyValueStore {

    boolean put(@NonNull String key, @NonNull String value);

    @Nullable
    String get(@NonNull String key);

    void remove(@NonNull String key);
}
