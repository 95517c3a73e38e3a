/*
 * Null-tolerant helpers for lists and org.json arrays. They cover emptiness checks, bounded
 * indexed access, in-place filtering, matching and removing items from the front, plus builders
 * that turn list items into JSONObjects collected in a JSONArray. The builders differ on a null
 * list: toJsonArray and toJsonArrayOfJsonables return an empty array, while mapToJsonArray, and
 * convertToJsonArray which delegates to it, return null. Every builder drops items whose
 * conversion yields null. filterInPlace and takeFirst change the list they are given rather than a
 * copy.
 */
package com.taltevel.common.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taltevel.common.json.JsonConvertible;
import com.taltevel.common.json.JsonWritable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List工具类
 */
public class ListUtils2 {

    /**
     * 列表是否为空<br/>
     * size() == 0
     */
    public static boolean isEmpty(List<?> target) {
        return target == null || target.size() == 0;
    }

    /**
     * 列表是否不为空<br/>
     * size() != 0
     */
    public static boolean isNotEmpty(List<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * 把可序列化为JSON的对象列表转化为JSONArray，跳过转换结果为null的项。
     */
    @NonNull
    public static JSONArray toJsonArray(@Nullable List<? extends JsonWritable> jsonProvider) {
        JSONArray va = new JSONArray();
        if (isNotEmpty(jsonProvider)) {
            for (int i = 0, size = jsonProvider.size(); i < size; i++) {
                JSONObject json = jsonProvider.get(i).toJson();
                if (json != null) {
                    va.put(json);
                }
            }
        }
        return va;
    }

    /**
     * Like toJsonArray, but for providers whose toJsonObject can throw JSONException; a failing
     * item is printed and skipped while the remaining items are still added.
     */
    @NonNull
    public static JSONArray toJsonArrayOfJsonables(@Nullable List<? extends JsonConvertible.JsonObjectProvider> from) {
        JSONArray va = new JSONArray();
        if (isNotEmpty(from)) {
            for (int i = 0, size = from.size(); i < size; i++) {
                try {
                    JSONObject json = from.get(i).toJsonObject();
                    if (json != null) {
                        va.put(json);
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }
        return va;
    }

    /**
     * Single-method mapping used by mapToJsonArray; returning null leaves that item out of the
     * array.
     */
    public interface Converter<I, O> {
        /**
         * 把I类型转换为O类型返回。
         */
        O convert(I input);
    }

    /**
     * Fixes the output type to JSONObject, so convertToJsonArray only builds arrays of objects.
     */
    public interface JsonConverter<T> extends Converter<T, JSONObject> {
    }

    /**
     * 用转换器把列表转换为JSONArray，列表为null时返回null。
     */
    @Nullable
    public static <T> JSONArray convertToJsonArray(@Nullable List<T> from, @NonNull JsonConverter<T> converter) {
        return mapToJsonArray(from, converter);
    }

    @Nullable
    public static <I, O> JSONArray mapToJsonArray(@Nullable List<I> from, @NonNull Converter<I, O> converter) {
        JSONArray va;
        if (from == null) {
            va = null;
        } else {
            va = new JSONArray();
            for (int i = 0, size = from.size(); i < size; i++) {
                O json = converter.convert(from.get(i));
                if (json != null) {
                    va.put(json);
                }
            }
        }
        return va;
    }

    /**
     * 原地过滤，只保留过滤器接受的项。
     */
    public static <T> List<T> filterInPlace(@Nullable List<T> list, @NonNull com.android.internal.util.Predicate<T> filter) {
        if (list == null) {
            return null;
        }
        if (list.size() == 0) {
            return list;
        }
        // Removal goes through the iterator, so the list must support Iterator.remove; an
        // unmodifiable list throws UnsupportedOperationException.
        Iterator<T> it = list.iterator();
        while (it.hasNext()) {
            T item = it.next();
            if (!filter.apply(item)) {
                it.remove();
            }
        }
        return list;
    }

    /**
     * 计算列表中是否包含任意一个匹配器接受的项。
     */
    public static <T> boolean anyMatch(@Nullable List<T> list, @NonNull com.android.internal.util.Predicate<T> matcher) {
        if (!isEmpty(list)) {
            Iterator<T> it = list.iterator();
            while (it.hasNext()) {
                // Returns at the first accepted item without testing the rest; a null or empty
                // list gives false.
                if (matcher.apply(it.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取列表中的一项，如果超出范围，则返回null
     *
     * @param list  列表
     * @param index 位置
     * @param <T>   项目类型
     * @return 该项或者null
     */
    public static <T> T getOrNull(List<T> list, int index) {
        // Only the upper bound is checked, so index must be non-negative; e.g. with size 3, index
        // 3 gives null while index 2 gives the last item.
        if (!isEmpty(list) && list.size() > index) {
            return list.get(index);
        } else {
            return null;
        }
    }

    /**
     * 判断JSONArray是否为空
     */
    public static boolean isJsonArrayEmpty(JSONArray ja) {
        return ja == null || ja.length() == 0;
    }

    /**
     * 从列表头部移出前n项并返回。
     *
     * @param list 源列表，会被修改
     * @param n    移出的数量
     * @return 移出的项，list为null时返回null
     */
    public static <T> List<T> takeFirst(List<T> list, int n) {
        if(list==null){
            return null;
        }
        List<T> first = new ArrayList<>();
        // Removes index 0 n times, so n must not exceed the list size or remove throws; e.g. [a,
        // b, c] with n = 2 returns [a, b] and leaves [c], and n of 0 or less returns an empty
        // list.
        for(int i = 0;i<n;i++){
            first.add(list.remove(0));
        }
        return first;
    }
}
