package com.evrovan.utils;

public class NumberUtils {

    /**
     * 验证是否是数字
     *
     * @param str 字符串
     */
    public static boolean isDigits(String str) {
        // At least one ASCII digit is required. Signs, spaces, decimal points and "" return false,
        // and null throws.
        return  str.matches("[0-9]+");
    }
}
