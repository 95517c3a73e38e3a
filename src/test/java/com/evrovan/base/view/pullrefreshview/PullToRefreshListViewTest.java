package com.evrovan.base.view.pullrefreshview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView view;
    private int refreshCount;

    @Before
    public void setUp() {
        view = new PullToRefreshListView(RuntimeEnvironment.getApplication());
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshCount++;
            }
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Drags from y=100 to toY in steps and lifts the finger. */
    private void drag(float toY) {
        long t = SystemClock.uptimeMillis();
        send(t, MotionEvent.ACTION_DOWN, 100);
        float step = (toY - 100) / 10f;
        for (int i = 1; i <= 10; i++) {
            send(t, MotionEvent.ACTION_MOVE, 100 + step * i);
        }
        send(t, MotionEvent.ACTION_UP, toY);
    }

    private void send(long downTime, int action, float y) {
        MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 240, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void pullingPastTheHeaderRefreshesOnceUntilComplete() {
        drag(500);
        assertEquals(1, refreshCount);
        assertTrue(view.isRefreshing());

        // While refreshing another pull starts nothing.
        drag(500);
        assertEquals(1, refreshCount);

        view.onRefreshComplete();
        assertFalse(view.isRefreshing());
        assertEquals(PullToRefreshBase.State.RESET, view.getState());
    }

    @Test
    public void shortPullOrDisabledModeDoesNotRefresh() {
        drag(140);
        assertEquals(0, refreshCount);
        assertEquals(PullToRefreshBase.State.RESET, view.getState());

        view.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(500);
        assertEquals(0, refreshCount);
    }

    @Test
    public void pullFromEndOnlyAcceptsUpwardDrags() {
        view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        drag(500);
        assertEquals(0, refreshCount);

        drag(-300);
        assertEquals(1, refreshCount);
    }
}
