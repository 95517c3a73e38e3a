/*
 * Declares saving a value and handing back a loaded one through a callback.
 */
package com.evrovan.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface DataSource<T> {
    void save(@Nullable T value);
    @Nullable
    void load(@NonNull Callback2<T> callback);
}
