package com.taltevel.common.zoomimagegroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
}
