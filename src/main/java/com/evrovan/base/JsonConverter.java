/*
 * Declares paired conversions between a value and a JSONObject, where either side may be null.
 */
package com.evrovan.base;

import android.support.annotation.Nullable;

import org.json.JSONObject;

public interface JsonConverter<T> {

    /***
     * 成对的实现 fromJson 和 toJson
     */
    @Nullable
    T fromJson(@Nullable JSONObject json);

    @Nullable
    JSONObject toJson(@Nullable T t);
}
