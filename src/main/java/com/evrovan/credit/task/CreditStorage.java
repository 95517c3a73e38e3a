/*
 * Declares a per-user store of QuotaInfo entries, alongside plain string values kept under string
 * keys.
 */
package com.evrovan.credit.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface CreditStorage {
    void putEntry(@NonNull String userId, QuotaInfo entry);

    @Nullable
    QuotaInfo getEntry(@NonNull String userId);

    void putString(@NonNull String key, String value);

    @Nullable
    String getString(@NonNull String key);
}
