package com.ralrorex.wheelpicker.picker.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralrorex.wheelpicker.picker.builder.OptionsPickerBuilder;
import com.ralrorex.wheelpicker.wheel.model.PickerViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 一到两级联动的选项选择器，叠加在 decorView 底部：标题栏为“源 ⇄ 目标”、取消、确定，下面是两个滚轮。
 * 第二级的选项随第一级的选择变化（linkage）。
 */
public class OptionsPickerView {

    private final OptionsPickerBuilder builder;
    private final FrameLayout rootView;
    private final TextView titleKeyView;
    private final TextView titleValueView;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;

    private List<?> options1Items;
    private List<? extends List<?>> options2Items;
    private boolean showing;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        Context context = builder.context;
        int pad = dp(context, 12);

        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x66000000);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OptionsPickerView.this.builder.outSideCancelable) {
                    dismiss();
                }
            }
        });

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setClickable(true);
        rootView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(pad, pad, pad, pad);
        TextView cancel = textView(context, "取消", builder.titleColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleBar.addView(cancel);
        LinearLayout titleCenter = new LinearLayout(context);
        titleCenter.setGravity(Gravity.CENTER);
        titleKeyView = textView(context, builder.titleKey, builder.titleColor);
        TextView swap = textView(context, "  ⇄  ", builder.titleColor);
        swap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (OptionsPickerView.this.builder.langChangeListener != null) {
                    OptionsPickerView.this.builder.langChangeListener.onLangChange();
                }
            }
        });
        titleValueView = textView(context, builder.titleValue, builder.titleColor);
        titleCenter.addView(titleKeyView);
        titleCenter.addView(swap);
        titleCenter.addView(titleValueView);
        titleBar.addView(titleCenter, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView submit = textView(context, "确定", builder.titleColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(v);
                dismiss();
            }
        });
        titleBar.addView(submit);
        content.addView(titleBar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(builder.contentGravity);
        wheel1 = new NumberPicker(context);
        wheel2 = new NumberPicker(context);
        wheel1.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(wheel2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(wheels);

        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (OptionsPickerView.this.builder.linkage) {
                    fillSecond(newVal, 0);
                }
            }
        });
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static TextView textView(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return view;
    }

    private static String textOf(Object item) {
        if (item instanceof PickerViewItem) {
            return ((PickerViewItem) item).getPickerText();
        }
        return String.valueOf(item);
    }

    private static String[] texts(List<?> items) {
        String[] out = new String[items.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = textOf(items.get(i));
        }
        return out;
    }

    private static void fill(NumberPicker wheel, List<?> items, int selected) {
        wheel.setDisplayedValues(null);
        int count = items == null ? 0 : items.size();
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, count - 1));
        wheel.setDisplayedValues(count == 0 ? new String[]{""} : texts(items));
        wheel.setValue(Math.max(0, Math.min(selected, count - 1)));
        wheel.setWrapSelectorWheel(false);
    }

    private void fillSecond(int option1, int option2) {
        List<?> second = options2Items != null && option1 >= 0 && option1 < options2Items.size()
                ? options2Items.get(option1) : new ArrayList<>();
        fill(wheel2, second, option2);
        wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
    }

    /** 一级选项，以及每个一级选项对应的二级选项（可为 null，只显示一级）。 */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        fill(wheel1, options1Items, builder.option1);
        fillSecond(wheel1.getValue(), builder.option2);
    }

    public void setTitleKeyValue(String key, String value) {
        builder.setTitleKeyValue(key, value);
        titleKeyView.setText(key);
        titleValueView.setText(value);
    }

    public void setSelectOptions(int option1, int option2) {
        builder.setSelectOptions(option1, option2);
        if (options1Items != null) {
            fill(wheel1, options1Items, option1);
            fillSecond(wheel1.getValue(), option2);
        }
    }

    private void returnData(View v) {
        if (builder.optionsSelectListener != null && options1Items != null && !options1Items.isEmpty()) {
            builder.optionsSelectListener.onOptionsSelect(wheel1.getValue(),
                    options2Items != null ? wheel2.getValue() : 0, 0, v);
        }
    }

    private ViewGroup decorView() {
        if (builder.decorView != null) {
            return builder.decorView;
        }
        if (builder.context instanceof Activity) {
            return (ViewGroup) ((Activity) builder.context).getWindow().getDecorView();
        }
        return null;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        ViewGroup parent = decorView();
        if (showing || parent == null) {
            return;
        }
        showing = true;
        parent.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
