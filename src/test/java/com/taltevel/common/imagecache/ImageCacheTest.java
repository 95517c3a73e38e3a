package com.taltevel.common.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evrovan.fresco.loader.FrescoInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.soloader.SoLoader;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** ImageCache.create(url).into(view), the image load the whole app makes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageCacheTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void missingImageReportsAnErrorAndTheSameUrlKeepsItsController() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!Fresco.hasBeenInitialized()) {
            FrescoInitializer.init(activity.getApplicationContext(), activity.getCacheDir().getPath(), "test");
        }
        RecyclingImageView view = new RecyclingImageView(activity);
        activity.setContentView(view);
        // The framework's call when a view shows in a visible window; Robolectric's window never makes it.
        view.onVisibilityAggregated(true);
        final List<String> results = new ArrayList<>();
        String url = new File(activity.getCacheDir(), "none.png").getPath();

        ImageCache.create(url).intoWithListener(view, new ImageLoadListenerAdapter() {
            @Override
            public void onError(String u, ImageLoadError error) {
                results.add(u + " " + error);
            }
        });
        DraweeController controller = view.getController();
        assertNotNull(controller);
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[" + url + " HttpIoError]", results.toString());

        ImageCache.create(url).into(view);
        assertSame(controller, view.getController());

        // The same url bound again with a listener, as a list rebinds its row: that listener is told too.
        ImageCache.create(url).intoWithListener(view, new ImageLoadListenerAdapter() {
            @Override
            public void onError(String u, ImageLoadError error) {
                results.add("again");
            }
        });
        for (int i = 0; i < 100 && results.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[" + url + " HttpIoError, again]", results.toString());
    }

    @Test
    public void aNullUrlReportsAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!Fresco.hasBeenInitialized()) {
            FrescoInitializer.init(activity.getApplicationContext(), activity.getCacheDir().getPath(), "test");
        }
        RecyclingImageView view = new RecyclingImageView(activity);
        activity.setContentView(view);
        final List<String> results = new ArrayList<>();

        // A book with no cover, as the shelf loads it.
        ImageCache.create(null).intoWithListener(view, new ImageLoadListenerAdapter() {
            @Override
            public void onError(String u, ImageLoadError error) {
                results.add(u + " " + error);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[null HttpIoError]", results.toString());
    }
}
