package com.taltevel.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Sizes the whole UI is laid out with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenUtilsTest {

    @Test
    public void convertsDpWithTheScreenDensity() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenUtils.init(app);
        assertEquals(2f, ScreenUtils.getDensity(), 0.001f);
        assertEquals(30, ScreenUtils.dp2px(15));
        assertEquals(3, ScreenUtils.dp2px(1.5f));
        assertEquals(720, ScreenUtils.getScreenWidth());
        assertEquals(360, ScreenUtils.getScreenWidthDp());
        assertTrue(ScreenUtils.getStatusBarHeight(app) > 0);
    }

    @Test
    public void measureSpecIsExactForSizesAndUnspecifiedForWrapContent() {
        int exact = ScreenUtils.toMeasureSpec(120);
        assertEquals(View.MeasureSpec.EXACTLY, View.MeasureSpec.getMode(exact));
        assertEquals(120, View.MeasureSpec.getSize(exact));
        assertEquals(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.getMode(ScreenUtils.toMeasureSpec(-2)));
    }
}
