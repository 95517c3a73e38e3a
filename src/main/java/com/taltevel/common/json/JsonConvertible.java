/*
 * Contracts for turning an object into a JSON value or a JSONObject, and for building a non-null
 * instance of T back from a JSONObject.
 */
package com.taltevel.common.json;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public interface JsonConvertible {

    Object toJson() throws JSONException;

    interface JsonObjectProvider {
        JSONObject toJsonObject() throws JSONException;
    }

    /**
     * 定义类如何从json读取数据
     */
    interface JsonReader<T> {
        @NonNull
        T fromJson(JSONObject jsonObject) throws JSONException;
    }

}
