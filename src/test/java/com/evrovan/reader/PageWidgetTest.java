package com.evrovan.reader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageWidgetTest {

    /** A reader host that records what the page surface asks of it. */
    public static class HostActivity extends Activity implements ReaderCallback {
        final List<String> calls = new ArrayList<String>();
        boolean popShowing;
        boolean hasNext = true;

        @Override public boolean prePage() { calls.add("pre"); return true; }
        @Override public boolean nextPage() { calls.add("next"); return hasNext; }
        @Override public boolean hidePop() { calls.add("hide"); boolean was = popShowing; popShowing = false; return was; }
        @Override public void dealPop() { calls.add("pop"); }
        @Override public void scrollCompleted() { calls.add("done"); }
        @Override public boolean isChapterDownloading() { return false; }
        @Override public boolean isVoiceMode() { return false; }
    }

    private static void tap(PageWidget widget, float x) {
        long now = SystemClock.uptimeMillis();
        widget.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0));
        widget.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 100, 0));
    }

    private static PageWidget widgetOn(HostActivity host, int pageMode) {
        PageWidget widget = new PageWidget(host);
        widget.setScreen(900, 1600);
        widget.setPageMode(pageMode);
        return widget;
    }

    @Test
    public void tapsOnTheRightLeftAndMiddleTurnForwardBackAndOpenThePanel() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // mode 2 turns at once, so each turn completes before the next tap
        PageWidget widget = widgetOn(host, 2);

        tap(widget, 800);
        tap(widget, 100);
        tap(widget, 450);

        assertEquals(java.util.Arrays.asList("hide", "next", "done", "hide", "pre", "done", "hide", "pop"), host.calls);
    }

    @Test
    public void aTapWhileAPanelIsOpenOnlyClosesIt() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        host.popShowing = true;
        PageWidget widget = widgetOn(host, 2);

        tap(widget, 800);

        assertEquals(java.util.Arrays.asList("hide"), host.calls);
    }

    @Test
    public void aTurnTheHostCannotMakeYetRunsWhenTheNewPageIsReady() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        host.hasNext = false;
        PageWidget widget = widgetOn(host, 2);

        widget.onVolumeKeyDown();
        // the next chapter arrives later; the host then lets the page move
        widget.setStopMoving(false);

        assertEquals(java.util.Arrays.asList("next", "done"), host.calls);
    }
}
