package com.ralrorex.wheelpicker.picker.builder;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.ralrorex.wheelpicker.picker.listener.OnLangChangeListener;
import com.ralrorex.wheelpicker.picker.listener.OnOptionsSelectListener;
import com.ralrorex.wheelpicker.picker.view.OptionsPickerView;

/**
 * 构造 {@link OptionsPickerView} 的各项设置。
 */
public class OptionsPickerBuilder {

    public final Context context;
    public final OnOptionsSelectListener optionsSelectListener;
    public OnLangChangeListener langChangeListener;
    public String titleKey;
    public String titleValue;
    public int titleColor = 0xff333333;
    public int contentGravity = Gravity.CENTER;
    public boolean linkage = true;
    public int option1;
    public int option2;
    public boolean outSideCancelable = true;
    public ViewGroup decorView;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.optionsSelectListener = listener;
    }

    /** 标题两端显示的文字（源、目标）。 */
    public OptionsPickerBuilder setTitleKeyValue(String key, String value) {
        titleKey = key;
        titleValue = value;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int color) {
        titleColor = color;
        return this;
    }

    public OptionsPickerBuilder setContentGravity(int gravity) {
        contentGravity = gravity;
        return this;
    }

    public OptionsPickerBuilder setOnLangChangeListener(OnLangChangeListener listener) {
        langChangeListener = listener;
        return this;
    }

    /** 第二级是否随第一级的选择变化。 */
    public OptionsPickerBuilder setLinkage(boolean linkage) {
        this.linkage = linkage;
        return this;
    }

    public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
        this.option1 = option1;
        this.option2 = option2;
        return this;
    }

    /** 点击选择器外的区域是否关闭。 */
    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
        outSideCancelable = cancelable;
        return this;
    }

    /** 选择器显示在哪个 ViewGroup 上，默认是 Activity 的 decorView。 */
    public OptionsPickerBuilder setDecorView(ViewGroup decorView) {
        this.decorView = decorView;
        return this;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(this);
    }
}
