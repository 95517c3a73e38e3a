package com.evrovan.search.paa;

import android.support.annotation.NonNull;

/**
 * Answer to PaaManager.requestQuestion: the loaded result, or the key whose load failed.
 */
public interface PaaCallback {
    void onSuccess(@NonNull PaaResult result);

    void onFailure(@NonNull BeanKey key);
}
