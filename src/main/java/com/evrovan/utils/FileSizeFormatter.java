/*
 * Turns a byte count into a short decimal number scaled by powers of 1024, up to the fourth power.
 * formatFileSize picks the magnitude and divides, then formatDecimal cuts off extra digits rather
 * than rounding them. A negative count is formatted on its absolute value and then gets a leading
 * minus sign.
 */
package com.evrovan.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FileSizeFormatter {

    /**
     * 格式化文件大小，按1024倍增的数量级处理
     *
     * @param value
     * @return
     */
    public static String formatFileSize(long value) {
        String result = null;
        boolean negative = false;
        if (value < 0) {
            negative = true;
            value *= -1;
        }

        // index ends as the largest n with 1024^n <= value. For 5,000,000: 5,000,000/1024 = 4882
        // gives index 1, /1048576 = 4 gives index 2, and /1073741824 = 0 stops the loop; case 2
        // then cuts 4.768 to 4.7.
        int index = 0;
        long multiples = 1024;

        // 每次乘以1024，直到最接近value的那个数量级
        while (value / multiples > 0) {
            multiples *= 1024;
            index++;
        }
        switch (index) {
            case 0:
                // 1024以下不做细粒度处理。
                result = "";
                break;
            case 1: {
                // 千以上带小数点后一位
                double size = value * 1.0 / 1024.0;
                // A quotient of 1000 or more moves up one unit. For example, 1,048,000 bytes gives
                // 1023.4 here, so 1,048,000/1048576 ≈ 0.999 is used instead and cut to 0.9.
                if (size < 1000) {
                    result = formatDecimal(size, 1) + "";
                } else {
                    result = formatDecimal(value * 1.0 / 1048576.0, 1) + "";
                }
                break;
            }
            case 2: {
                double size = value * 1.0 / 1048576.0;
                if (size < 1000) {
                    result = formatDecimal(size, 1) + "";
                } else {
                    result = formatDecimal(value * 1.0 / 1073741824.0, 1) + "";
                }
                break;
            }
            case 3: {
                double size = value * 1.0 / 1073741824.0;
                if (size < 1000) {
                    result = formatDecimal(size, 2) + "";
                } else {
                    result = formatDecimal(value * 1.0 / 1099511627776.0, 1) + "";
                }
                break;
            }
            case 4:
                result = formatDecimal(value * 1.0 / 1099511627776.0, 2) + "";
                break;
        }

        if (negative) {
            result = "-" + result;
        }
        if (result.equals("") && value > 0)
            result = "";

        return result;
    }

    /**
     * 转换成十进制;数值越大保留的小数位越少
     *
     * @param numsize 数据大小
     * @param scale   精确度
     * @return
     */
    private static String formatDecimal(double numsize, int scale) {
        // The size of the value overrides the requested scale: 1000 or more keeps no decimals, and
        // 100 up to 999.x keeps one. For example, 123.456 with scale 2 is cut to 123.4.
        double copy = numsize;
        if (copy >= 1000) {
            scale = 0;

        } else if (copy >= 100) {
            scale = 1;
        }
        BigDecimal bd = new BigDecimal(numsize);
        try {
            // 多余的位数直接舍去
            numsize = (scale <= 0) ? bd.setScale(0, BigDecimal.ROUND_DOWN).floatValue() : bd
                    .setScale(scale, BigDecimal.ROUND_DOWN).floatValue();
        } catch (ArithmeticException e) {
        }
        String s = "";
        if (scale <= 0)
            s = "#";
        else {
            for (int i = 0; i < scale; i++)
                s = s + "#";
        }
        return new DecimalFormat("###." + s).format(numsize);
    }
}
