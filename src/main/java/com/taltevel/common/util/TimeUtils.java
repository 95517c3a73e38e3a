package com.taltevel.common.util;

import android.os.SystemClock;

/**
 * 时间工具类。
 */
public class TimeUtils {

    /** 开机以来的毫秒数（不受修改系统时间影响）。 */
    public static long getTime() {
        return SystemClock.elapsedRealtime();
    }
}
