package com.evrovan.translator.utils;

import java.util.Collection;

/**
 * List checks of the translator library.
 */
public class ListUtils {
    private ListUtils() {
    }

    /** True for null or no elements. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
