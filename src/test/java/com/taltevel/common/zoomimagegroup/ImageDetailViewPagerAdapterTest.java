package com.taltevel.common.zoomimagegroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.evrovan.fresco.loader.FrescoInitializer;
import com.evrovan.zoomimage.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import java.io.File;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The zoomable image pager the image-detail screens host: a page per image, retry when it fails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageDetailViewPagerAdapterTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void pageShowsItsImageViewAndTheRetryLayoutWhenTheImageFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!Fresco.hasBeenInitialized()) {
            FrescoInitializer.init(activity.getApplicationContext(), activity.getCacheDir().getPath(), "test");
        }
        ViewPagerEx2 pager = new ViewPagerEx2(activity);
        activity.setContentView(pager);
        Bundle page = new Bundle();
        page.putString("preview_image", new File(activity.getCacheDir(), "none.jpg").getPath());
        ImageDetailViewPagerAdapter adapter = new ImageDetailViewPagerAdapter(activity);
        adapter.setBundles(Collections.singletonList(page));
        pager.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();

        TouchImageView current = pager.getCurrentView();
        assertNotNull(current);
        View retry = pager.findViewById(R.id.zoom_img_retry_layout);
        for (int i = 0; i < 100 && retry.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, pager.findViewById(R.id.pb_loading_layout).getVisibility());
    }

    /** A zoomed image dragged to its edge hands the rest of the swipe to the pager, which turns the page. */
    @Test
    public void zoomedImageDraggedPastItsEdgeTurnsThePage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!Fresco.hasBeenInitialized()) {
            FrescoInitializer.init(activity.getApplicationContext(), activity.getCacheDir().getPath(), "test");
        }
        // A server that never answers: both pages stay loading, with no retry layout over the image.
        java.net.ServerSocket silent = new java.net.ServerSocket(0, 10, java.net.InetAddress.getByName("127.0.0.1"));
        try {
            ViewPagerEx2 pager = new ViewPagerEx2(activity);
            activity.setContentView(pager);
            java.util.List<Bundle> pages = new java.util.ArrayList<>();
            for (String name : new String[]{"a.png", "b.png"}) {
                Bundle page = new Bundle();
                page.putString("preview_image", "http://127.0.0.1:" + silent.getLocalPort() + "/" + name);
                pages.add(page);
            }
            ImageDetailViewPagerAdapter adapter = new ImageDetailViewPagerAdapter(activity);
            adapter.setBundles(pages);
            pager.setAdapter(adapter);
            shadowOf(Looper.getMainLooper()).idle();
            TouchImageView image = pager.getCurrentView();
            // The decoded image (this JVM can't decode natively).
            image.setImageBitmap(android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888));
            float x = pager.getWidth() / 2f;
            float y = pager.getHeight() / 2f;
            long t = android.os.SystemClock.uptimeMillis();
            touch(pager, t, t, android.view.MotionEvent.ACTION_DOWN, x, y);
            touch(pager, t, t + 50, android.view.MotionEvent.ACTION_UP, x, y);
            touch(pager, t + 150, t + 150, android.view.MotionEvent.ACTION_DOWN, x, y);
            touch(pager, t + 150, t + 200, android.view.MotionEvent.ACTION_UP, x, y);
            assertTrue(image.isZoomed());

            long down = t + 1000;
            touch(pager, down, down, android.view.MotionEvent.ACTION_DOWN, x, y);
            for (int i = 1; i <= 30; i++) {
                touch(pager, down, down + i * 10, android.view.MotionEvent.ACTION_MOVE, x - i * pager.getWidth() / 30f, y);
            }
            touch(pager, down, down + 310, android.view.MotionEvent.ACTION_UP, x - pager.getWidth(), y);
            assertEquals(1, pager.getCurrentItem());
        } finally {
            silent.close();
        }
    }

    private static void touch(View view, long downTime, long time, int action, float x, float y) {
        android.view.MotionEvent event = android.view.MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
