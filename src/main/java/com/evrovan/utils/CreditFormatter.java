package com.evrovan.utils;

/** Credit amounts as shown to the user ({@link NumberFormatUtils#formatCountWan}). */
public class CreditFormatter {
    public static String format(long credit) {
        return NumberFormatUtils.formatCountWan(credit);
    }
}
