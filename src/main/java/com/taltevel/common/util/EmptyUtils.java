package com.taltevel.common.util;

import org.json.JSONArray;

/**
 * 判空工具类。
 */
public class EmptyUtils {

    /** null 或没有元素。 */
    public static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }
}
