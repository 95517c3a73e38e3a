package com.taltevel.common.util;

/**
 * 时间工具类。
 */
public class TimeUtils {

    /** 当前时间（毫秒）。 */
    public static long getTime() {
        return System.currentTimeMillis();
    }
}
