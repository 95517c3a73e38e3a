package com.evrovan.weixintopic.read.funny.view.image;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransferImageTest {

    private TransferImage image;
    private final List<String> events = new ArrayList<>();
    private float lastPercent = -1;

    @Before
    public void setUp() {
        image = new TransferImage(RuntimeEnvironment.getApplication());
        image.setImageDrawable(new BitmapDrawable(image.getResources(),
                Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888)));
        image.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 400, 800);
        image.setImageEventListener(new TransferImage.ImageEventListener() {
            @Override
            public void onEventStart(int type, int from, int to) {
                events.add("start " + type + " " + from + " " + to);
            }

            @Override
            public void onAlphaChanged(int type, float percent) {
                lastPercent = percent;
            }

            @Override
            public void onEventEnd(int type, int from, int to) {
                events.add("end " + type + " " + from + " " + to);
            }
        });
    }

    @Test
    public void enterRunsToFullAlphaAndIdles_exitAfterDragReportsType3() {
        image.setOriginRect(new RectF(10, 10, 60, 60));
        image.transferIn();
        assertEquals(TransferImage.STATE_IN, image.getState());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("start 1 100 201", events.get(0));
        assertEquals("end 1 100 201", events.get(events.size() - 1));
        assertEquals(1f, lastPercent, 0.001f);
        assertEquals(TransferImage.STATE_IDLE, image.getState());

        events.clear();
        image.transferOut(image.getShownRect(), true);
        assertEquals(TransferImage.STATE_OUT, image.getState());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("end 3 100 201", events.get(events.size() - 1));
        assertEquals(0f, lastPercent, 0.001f);
        // Still closing: a second dismiss must see state 2.
        assertEquals(TransferImage.STATE_OUT, image.getState());
    }

    @Test
    public void longImageTopAligned_fillsWidthFromTop_elseFitsWhole() {
        RectF fitted = image.getDisplayRect();
        assertEquals(200f, fitted.width(), 0.5f);
        assertEquals(800f, fitted.height(), 0.5f);

        image.setLongImageTopAligned(true);
        RectF top = image.getDisplayRect();
        assertEquals(0f, top.top, 0.5f);
        assertEquals(400f, top.width(), 0.5f);
        assertEquals(1600f, top.height(), 0.5f);
    }

    @Test
    public void doubleTapZoomsInThenBack_andTellsTheScaleListener() {
        final List<Float> scales = new ArrayList<>();
        image.setOnScaleListener(new PhotoView.ScaleListener() {
            @Override
            public void onScaleStart(float scale) {
                scales.add(scale);
            }
        });
        doubleTap(200, 400);
        assertEquals(2f, image.getScale(), 0.01f);
        doubleTap(200, 400);
        assertEquals(1f, image.getScale(), 0.01f);
        assertEquals(2, scales.size());
        assertTrue(scales.get(0) > 1f);
    }

    private void doubleTap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        image.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        image.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        image.onTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        image.onTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
