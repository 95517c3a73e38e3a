package com.evrovan.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollapsibleTextViewTest {

    @Test
    public void collapseLimitsLinesAndReportsOnlyChanges() {
        CollapsibleTextView view = new CollapsibleTextView(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        view.setCollapseStateChangeListener(new CollapsibleTextView.OnCollapseStateChangeListener() {
            @Override
            public void onCollapseStateChanged(boolean isOverflow, boolean isCollapsed) {
                events.add("state:" + isCollapsed);
            }
        });
        view.setOnClickChangeListener(new CollapsibleTextView.OnClickChangeListener() {
            @Override
            public void onClickChanged(boolean collapsed) {
                events.add("click:" + collapsed);
            }
        });
        assertTrue(view.isCollapsed());
        assertEquals(CollapsibleTextView.COLLAPSED_LINES, view.getMaxLines());

        view.collapse(true);
        assertTrue(events.isEmpty());

        view.collapse(false);
        assertEquals(Integer.MAX_VALUE, view.getMaxLines());
        assertEquals("[click:false, state:false]", events.toString());
    }
}
