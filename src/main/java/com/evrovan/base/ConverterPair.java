/*
 * Combines a JSON converter and a string codec into one object that implements both interfaces.
 * Each of the four calls is forwarded unchanged to the matching delegate. Nothing is cached or
 * transformed in between, so null handling is whatever each delegate does.
 */
package com.evrovan.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

public class ConverterPair<T> implements JsonConverter<T>, StringCodec<T> {

    private JsonConverter<T> jsonConverter;
    private StringCodec<T> stringConverter;

    public ConverterPair(@NonNull JsonConverter<T> jsonConverter, @NonNull StringCodec<T> stringConverter) {
        this.jsonConverter = jsonConverter;
        this.stringConverter = stringConverter;
    }

    @Nullable
    @Override
    public T fromJson(@Nullable JSONObject json) {
        return jsonConverter.fromJson(json);
    }

    @Nullable
    @Override
    public JSONObject toJson(@Nullable T data) {
        return jsonConverter.toJson(data);
    }

    @Nullable
    @Override
    public T decode(@Nullable String s) {
        return stringConverter.decode(s);
    }

    @Nullable
    @Override
    public String encode(@Nullable T data) {
        return stringConverter.encode(data);
    }
}
