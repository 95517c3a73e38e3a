package com.evrovan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UiThreadUtilsTest {

    @Test
    public void idleWorkRunsOnceWhenTheMainQueueIsIdle() {
        final int[] runs = {0};
        UiThreadUtils.runWhenIdle(new UiThreadUtils.IdleCallback() {
            @Override
            public void onIdle() {
                runs[0]++;
            }
        });
        assertEquals(0, runs[0]);
        // Work already queued comes first; the callback runs once the queue has drained.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                assertEquals(0, runs[0]);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs[0]);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs[0]);
    }

    @Test
    public void postWithoutViewStillRunsOnTheMainThread() {
        final boolean[] ran = {false};
        UiThreadUtils.postToView(null, new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        });
        assertFalse(ran[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);
    }
}
