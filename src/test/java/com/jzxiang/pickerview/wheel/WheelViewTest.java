package com.jzxiang.pickerview.wheel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jzxiang.pickerview.a.c;
import com.jzxiang.pickerview.b.b_2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The number wheel the birthday dialog builds: items, selection, wrap-around and dragging. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelViewTest {

    private static c adapter(Activity activity, int min, int max, String unit) {
        c adapter = new c(activity, min, max, "%02d", unit);
        adapter.a(new b_2());
        return adapter;
    }

    @Test
    public void adapterFormatsItemsWithUnit() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        c months = adapter(activity, 1, 12, "月");
        assertEquals(12, months.b());
        assertEquals("01月", months.getItemText(0).toString());
        assertEquals("12月", months.getItemText(11).toString());
        assertEquals(null, months.getItemText(12));
    }

    @Test
    public void selectionWrapsOnlyWhenCyclicAndNotifiesChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        WheelView wheel = new WheelView(activity);
        wheel.setViewAdapter(adapter(activity, 1, 12, "月"));
        final List<int[]> changes = new ArrayList<>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(new int[]{oldValue, newValue});
            }
        });

        wheel.setCurrentItem(3);
        wheel.setCurrentItem(3);
        wheel.setCurrentItem(20);          // not cyclic: ignored
        assertEquals(3, wheel.getCurrentItem());
        assertEquals(1, changes.size());

        wheel.setCyclic(true);
        wheel.setCurrentItem(13, true);     // wraps to 1
        assertEquals(1, wheel.getCurrentItem());
        wheel.setCurrentItem(-1);           // wraps to the last item
        assertEquals(11, wheel.getCurrentItem());
        assertEquals(3, changes.size());
    }

    @Test
    public void draggingUpMovesToFollowingItemsAndStopsAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        WheelView wheel = new WheelView(activity);
        wheel.setViewAdapter(adapter(activity, 2000, 2003, "年"));
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());

        float itemHeight = wheel.getMeasuredHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 400, 0));
        // two items up, slowly
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 150, 400 - itemHeight * 2, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 150, 400 - itemHeight * 2, 0));
        assertEquals(2, wheel.getCurrentItem());

        // far past the end: the wheel is not cyclic and stops at the last item
        t += 2000;
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 400, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, 150, 400 - itemHeight * 6, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 150, 400 - itemHeight * 6, 0));
        assertEquals(3, wheel.getCurrentItem());
    }
}
