package com.ui.popup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PopupViewTest {

    @Test
    public void fadesOutAndLeavesItsParent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View tip = new View(activity);
        tip.setId(1);
        parent.addView(tip);
        activity.setContentView(parent);

        PopupView popup = new PopupView(activity, tip);
        assertSame(tip, popup.findViewById(1));

        popup.removeFromParentAnim();
        // Runs the fade to its end, as drawing frames would.
        Animation fade = tip.getAnimation();
        Transformation t = new Transformation();
        fade.setStartTime(0);
        fade.getTransformation(0, t);
        fade.getTransformation(1000, t);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, tip.getVisibility());
        assertNull(tip.getParent());
    }

    @Test
    public void removingWithoutViewDoesNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupView popup = new PopupView(activity, null);
        assertNull(popup.findViewById(1));
        popup.removeFromParentAnim();
    }
}
