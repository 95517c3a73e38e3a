/*
 * Helpers for a rough loudness level from audio samples and for removing four full-width Chinese
 * punctuation marks from text.
 */
package com.evrovan.base;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 音量计算和标点符号去除工具类
 */
public class SignalUtils {

    /**
     * 计算样本与均值偏差的平均值再除以100，结果最大为99
     */
    public static int computeDeviation(short[] buffer) {
        // Mean absolute deviation divided by 100. For [100, -100, 300, -300] the mean is 0,
        // deviations sum to 800, 800 / 4 = 200, and 200 / 100 gives 2. An empty buffer yields 0
        // through the zero checks.
        int aver = 0;
        for (int i = 0; i < buffer.length; i++) {
            aver += buffer[i];
        }
        aver = aver != 0 ? aver / buffer.length : 0;
        int[] dd = new int[buffer.length];

        for (int i = 0; i < buffer.length; i++) {
            dd[i] = (buffer[i] - aver) * (buffer[i] - aver);
        }

        long sumdd = 0;
        for (int i = 0; i < dd.length; i++) {
            // The square root of the square is the absolute deviation; the compound assignment
            // truncates it into the long sum.
            sumdd += Math.sqrt(dd[i]);
        }

        int db = (int) (sumdd != 0 ? sumdd / dd.length : 0) / 100;

        return db >= 100 ? 99 : db;

    }

    /**
     * 去除标点符号
     */
    public static String stripPunctuation(Pattern pattern, String source) {
        // Null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(source)) {
            Matcher m = pattern.matcher(source);
            return m.replaceAll("");
        }
        return source;

    }

    public static Pattern punctuationPattern() {
        return Pattern.compile("[，！。？]");

    }
}
