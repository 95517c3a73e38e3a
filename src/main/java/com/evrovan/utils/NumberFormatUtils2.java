package com.evrovan.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Counts of the news feed (reads, comments, likes): up to 9999 as they are, above that in
 * ten-thousands with one decimal and the given unit ("万" by default). 0 or less gives "".
 */
public class NumberFormatUtils2 {

    public static String formatCount(long count, String unit) {
        if (count <= 0) {
            return "";
        }
        if (count < 10000) {
            return String.valueOf(count);
        }
        BigDecimal wan = new BigDecimal(count).divide(new BigDecimal(10000), 1, RoundingMode.DOWN);
        return NumberFormatUtils.trimDecimal(wan) + (unit == null ? "" : unit);
    }

    public static String formatCount(long count) {
        return formatCount(count, NumberFormatUtils.WAN);
    }

    public static String format(long count) {
        return formatCount(count, NumberFormatUtils.WAN);
    }

    public static String format(long count, String unit) {
        return formatCount(count, unit);
    }

    public static String formatNumber(long count, String unit) {
        return formatCount(count, unit);
    }

    public static String formatSupportCount(long count) {
        return formatCount(count, NumberFormatUtils.WAN);
    }
}
