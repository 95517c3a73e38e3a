package com.github.jdsjlzx.progressindicator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The loading indicator animates only while it is attached and visible. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AVLoadingIndicatorViewTest {

    private static Indicator indicatorOf(AVLoadingIndicatorView view) throws Exception {
        Field f = AVLoadingIndicatorView.class.getDeclaredField("mIndicator");
        f.setAccessible(true);
        return (Indicator) f.get(view);
    }

    @Test
    public void runsWhileAttachedAndVisible() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AVLoadingIndicatorView view = new AVLoadingIndicatorView(activity);
        assertFalse(indicatorOf(view).isRunning());

        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(view, 60, 60);
        assertTrue(indicatorOf(view).isRunning());

        view.setVisibility(View.GONE);
        assertFalse(indicatorOf(view).isRunning());

        view.setVisibility(View.VISIBLE);
        assertTrue(indicatorOf(view).isRunning());

        root.removeView(view);
        assertFalse(indicatorOf(view).isRunning());
    }
}
