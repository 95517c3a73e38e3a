package com.evrovan.utils;

import android.support.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Lists from JSON arrays and back. An element the parser can't read (it throws or gives null) is
 * left out of the list.
 */
public class JsonUtils {

    /**
     * Reads one element of an array. Override whichever of the methods suits the element: parse
     * goes to parseItem, parseItem to parseElement, parseElement to parseString.
     */
    public static abstract class ArrayElementParser<T> {
        public T parse(JSONArray array, int index) throws JSONException {
            return parseItem(array, index);
        }

        public T parseItem(JSONArray array, int index) {
            return parseElement(array, index);
        }

        public T parseElement(JSONArray array, int index) {
            return parseString(array, index);
        }

        public T parseString(JSONArray array, int index) {
            return null;
        }
    }

    public interface ArrayItemParser<T> {
        T parse(JSONArray array, int index) throws JSONException;
    }

    public interface JsonObjectParser<T> {
        T parse(@Nullable JSONObject json);
    }

    /** The parsed elements; an empty list for a null array. */
    public static <T> ArrayList<T> parseList(@Nullable JSONArray array, ArrayElementParser<T> parser) {
        ArrayList<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                T item = parser.parse(array, i);
                if (item != null) {
                    list.add(item);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /** The parsed elements; null for a null array. */
    @Nullable
    public static <T> ArrayList<T> parseNullableList(@Nullable JSONArray array, ArrayElementParser<T> parser) {
        return array == null ? null : parseList(array, parser);
    }

    /** The parsed elements; an empty list for a null array. */
    public static <T> ArrayList<T> parseItemList(@Nullable JSONArray array, ArrayItemParser<T> parser) {
        ArrayList<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                T item = parser.parse(array, i);
                if (item != null) {
                    list.add(item);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /** Each element read as an object; an empty list for a null array. */
    public static <T> ArrayList<T> parseObjectList(@Nullable JSONArray array, JsonObjectParser<T> parser) {
        ArrayList<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                T item = parser.parse(array.optJSONObject(i));
                if (item != null) {
                    list.add(item);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /** The values in order; an empty array for null. */
    public static JSONArray toJsonArray(@Nullable Collection<?> values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (Object value : values) {
                array.put(value);
            }
        }
        return array;
    }

    /** The entries of the map; an empty object for null. */
    public static JSONObject toJsonObject(@Nullable Map<String, ?> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }
}
