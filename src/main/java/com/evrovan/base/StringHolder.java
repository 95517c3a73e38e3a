/*
 * Declares a getter and setter for one nullable string value.
 */
package com.evrovan.base;

import android.support.annotation.Nullable;

public interface StringHolder {
    @Nullable
    String getValue();
    void setValue(@Nullable String value);
}
