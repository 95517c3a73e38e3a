package com.jzxiang.pickerview.a;

import android.content.Context;

import com.jzxiang.pickerview.b.b_2;

import java.util.Locale;

/**
 * 数字滚轮的数据：min 到 max 的整数，按 format 格式化后加上单位（如“年”）。
 */
public class c {

    private final int minValue;
    private final int maxValue;
    private final String format;
    private final String unit;
    private b_2 config;

    public c(Context context, int minValue, int maxValue, String format, String unit) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.unit = unit;
    }

    /** 颜色、字号等取自选择器配置。 */
    public void a(b_2 config) {
        this.config = config;
    }

    public b_2 getConfig() {
        return config;
    }

    /** 项数。 */
    public int b() {
        return Math.max(0, maxValue - minValue + 1);
    }

    /** 第 index 项的文字，越界时为 null。 */
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= b()) {
            return null;
        }
        int value = minValue + index;
        String text = format != null ? String.format(Locale.US, format, value) : Integer.toString(value);
        return unit != null ? text + unit : text;
    }
}
