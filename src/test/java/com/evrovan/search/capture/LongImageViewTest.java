package com.evrovan.search.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LongImageViewTest {

    private LongImageView layout(int w, int h) {
        LongImageView view = new LongImageView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        return view;
    }

    @Test
    public void autoScrollStopsAtTheImageEndSoTheCropCoversTheWholeCapture() {
        LongImageView view = layout(100, 200);
        final List<String> events = new ArrayList<>();
        view.setFitScreen(true);
        view.setLongImageListener(new LongImageView.LongImageListener() {
            public void onImageLoadStart() { events.add("start"); }
            public void onImageLoaded() { events.add("loaded"); }
            public void onAutoScrollStart() { events.add("scroll"); }
            public void onAutoScrollEnd() { events.add("end"); }
        });
        // 50 px wide, 500 px tall: twice the width, so 1000 px tall on screen.
        view.setImageBitmap(Bitmap.createBitmap(50, 500, Bitmap.Config.ARGB_8888));
        view.autoScrollUp();
        for (int i = 0; i < 1000 && !events.contains("end"); i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals("[start, loaded, scroll, end]", events.toString());
        // The bottom of the view then sits at the image's last row: 800 + 200 = 1000.
        assertEquals(1000, (int) (Math.abs(view.getVTranslate().y) + view.getHeight()));
    }

    @Test
    public void fitImageViewShowsTheCroppedImageInsideTheView() {
        LongImageView view = layout(100, 200);
        view.setFitScreen(false);
        view.setImageBitmap(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888));
        view.fitImageView(400);
        // Half scale: 50 px wide, centred, not scrolled.
        assertEquals(25f, view.getVTranslate().x, 0.01f);
        assertEquals(0f, view.getVTranslate().y, 0.01f);
        view.reset(true);
        assertTrue(view.getVTranslate().y == 0);
    }
}
