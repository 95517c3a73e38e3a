package com.evrovan.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchButtonTest {

    @Test
    public void clickTogglesAndReportsOnlyRealChanges() {
        SwitchButton button = new SwitchButton(RuntimeEnvironment.getApplication());
        final List<Boolean> changes = new ArrayList<>();
        button.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton b, boolean checked) {
                changes.add(checked);
            }
        });
        button.setChecked(false);
        assertTrue(changes.isEmpty());

        button.performClick();
        assertTrue(button.isChecked());
        button.performClick();
        assertFalse(button.isChecked());
        assertEquals("[true, false]", changes.toString());
    }

    @Test
    public void innerClickListenerDecidesInsteadOfToggling() {
        SwitchButton button = new SwitchButton(RuntimeEnvironment.getApplication());
        final List<View> clicked = new ArrayList<>();
        button.setInnerClickListener(new SwitchButton.InnerClickListener() {
            @Override
            public void onInnerClick(View view) {
                clicked.add(view);
            }
        });
        button.performClick();
        assertFalse(button.isChecked());
        assertEquals(1, clicked.size());

        button.setCheckWithAnim(true);
        assertTrue(button.isChecked());
    }
}
