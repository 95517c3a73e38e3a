package com.evrovan.utils;

import android.support.annotation.Nullable;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A named store of string settings.
 */
public interface IPreferences {

    /** Marks the name of a preferences file. */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @interface Name {
    }

    @Nullable
    String getString(String key, @Nullable String defValue);

    void putString(String key, String value);

    void remove(String key);
}
