package com.evrovan.weixintopic.tts.view.seekbar;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The TTS speed dialog maps only the stops 0, 25, 50, 75 and 100 to speeds, so a released drag
 * must land on one of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BubbleSeekBarTest {

    private static MotionEvent event(int action, float x) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, 10f, 0);
    }

    @Test
    public void releaseSnapsToNearestStopAndReportsIt() {
        BubbleSeekBar bar = new BubbleSeekBar(RuntimeEnvironment.getApplication());
        bar.measure(View.MeasureSpec.makeMeasureSpec(432, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 432, 100);
        final int[] stopped = {-1};
        bar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar b, int progress, float progressFloat, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(BubbleSeekBar b, int progress, float progressFloat) {
            }

            @Override
            public void onStopTrackingTouch(BubbleSeekBar b, int progress, float progressFloat, boolean fromUser) {
                stopped[0] = progress;
            }
        });
        // The track runs from 8dp to width - 8dp; 70% of it is nearer the 75 stop than the 50 one.
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        float left = 8 * density;
        float x = left + (432 - 2 * left) * 0.70f;
        bar.onTouchEvent(event(MotionEvent.ACTION_DOWN, x));
        bar.onTouchEvent(event(MotionEvent.ACTION_UP, x));
        assertEquals(75, stopped[0]);
        assertEquals(75, bar.getProgress());

        // Past the right end the progress is clamped to 100.
        bar.onTouchEvent(event(MotionEvent.ACTION_DOWN, 1000f));
        bar.onTouchEvent(event(MotionEvent.ACTION_UP, 1000f));
        assertEquals(100, stopped[0]);
    }
}
