package com.ralrorex.wheelpicker.picker.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralrorex.wheelpicker.picker.builder.OptionsPickerBuilder;
import com.ralrorex.wheelpicker.picker.listener.OnLangChangeListener;
import com.ralrorex.wheelpicker.picker.listener.OnOptionsSelectListener;
import com.ralrorex.wheelpicker.wheel.model.PickerViewItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The two-level language picker: linked second wheel, confirm and swap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OptionsPickerViewTest {

    static class Lang implements PickerViewItem {
        final String label;

        Lang(String label) {
            this.label = label;
        }

        @Override
        public String getPickerText() {
            return label;
        }
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void linkedWheelsConfirmAndSwap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        final int[] selected = {-1, -1};
        final int[] swaps = {0};
        OptionsPickerView picker = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                selected[0] = options1;
                selected[1] = options2;
            }
        }).setTitleKeyValue("中文", "英语").setOnLangChangeListener(new OnLangChangeListener() {
            @Override
            public void onLangChange() {
                swaps[0]++;
            }
        }).setLinkage(true).setSelectOptions(1, 1).setDecorView(root).build();

        List<Lang> first = Arrays.asList(new Lang("中文"), new Lang("英语"));
        List<List<String>> second = new ArrayList<>();
        second.add(Arrays.asList("英语", "日语", "韩语"));
        second.add(Arrays.asList("中文", "法语"));
        picker.setPicker(first, second);
        picker.show();
        assertTrue(picker.isShowing());

        List<View> views = new ArrayList<>();
        collect(root, views);
        List<NumberPicker> wheels = new ArrayList<>();
        TextView ok = null;
        TextView swap = null;
        for (View v : views) {
            if (v instanceof NumberPicker) wheels.add((NumberPicker) v);
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) ok = (TextView) v;
            if (v instanceof TextView && ((TextView) v).getText().toString().contains("⇄")) swap = (TextView) v;
        }
        assertEquals(2, wheels.size());
        assertEquals(1, wheels.get(0).getValue());
        assertArrayEquals(new String[]{"中文", "法语"}, wheels.get(1).getDisplayedValues());
        assertEquals(1, wheels.get(1).getValue());

        ok.performClick();
        assertEquals(1, selected[0]);
        assertEquals(1, selected[1]);
        assertFalse(picker.isShowing());

        picker.setSelectOptions(0, 2);
        picker.show();
        assertArrayEquals(new String[]{"英语", "日语", "韩语"}, wheels.get(1).getDisplayedValues());
        assertEquals(2, wheels.get(1).getValue());
        swap.performClick();
        assertEquals(1, swaps[0]);
        assertFalse(picker.isShowing());
    }
}
