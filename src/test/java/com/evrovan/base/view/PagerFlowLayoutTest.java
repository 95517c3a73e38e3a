package com.evrovan.base.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagerFlowLayoutTest {

    @Test
    public void pagesThroughWhatFitsAndWrapsToTheStart() {
        final PagerFlowLayout layout = new PagerFlowLayout(RuntimeEnvironment.getApplication());
        layout.setMaxLines(1);
        final List<Integer> clicks = new ArrayList<>();
        layout.setAdapter(new PagerFlowLayout.PagerAdapter2() {
            @Override
            public int getCount() {
                return 5;
            }

            @Override
            public View getView(int position, View view) {
                View item = view != null ? view : new View(RuntimeEnvironment.getApplication());
                item.setLayoutParams(new ViewGroup.MarginLayoutParams(100, 40));
                return item;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public int getTypeCount() {
                return 1;
            }
        });
        layout.setOnItemClickListener(new PagerFlowLayout.PagerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clicks.add(position);
            }
        });
        measure(layout);
        // 250px holds two 100px items on the single line.
        assertEquals(2, layout.getVisibleChildCount());

        layout.nextPage();
        measure(layout);
        assertEquals(2, layout.getPageStart());
        layout.getChildAt(0).performClick();

        layout.nextPage();
        measure(layout);
        assertEquals(4, layout.getPageStart());
        layout.nextPage();
        assertEquals(0, layout.getPageStart());
        assertEquals("[2]", clicks.toString());
    }

    private static void measure(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 250, view.getMeasuredHeight());
    }
}
