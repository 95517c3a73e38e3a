package com.evrovan.search.entry.view.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewOffsetBehaviorTest {

    @Test
    public void laysOutChildThroughParent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoordinatorLayout parent = new CoordinatorLayout(activity);
        View child = new View(activity);
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(100, 50);
        ViewOffsetBehavior<View> behavior = new ViewOffsetBehavior<View>();
        lp.setBehavior(behavior);
        parent.addView(child, lp);
        activity.setContentView(parent);

        parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 300, 300);
        // A second layout keeps the child where layout put it.
        assertTrue(behavior.onLayoutChild(parent, child, ViewCompat.LAYOUT_DIRECTION_LTR));
        assertEquals(0, child.getTop());
        assertEquals(50, child.getBottom());
        assertEquals(100, child.getRight());
    }
}
