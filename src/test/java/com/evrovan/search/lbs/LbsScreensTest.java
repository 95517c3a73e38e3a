package com.evrovan.search.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.evrovan.search.ScreenTestSupport;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The nearby-services home page and the page it opens links in. */
@RunWith(RobolectricTestRunner.class)
public class LbsScreensTest {

    private Application app;

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void setUp() {
        app = ScreenTestSupport.grantStorageAndInit();
    }

    private String loadedByNextScreen(Class<? extends Activity> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return shadowOf(ScreenTestSupport.first(activity, WebView.class)).getLastLoadedUrl();
    }

    @Test
    public void homeLoadsServicesPage() {
        LBSHomeWebViewActivity.gotoLBS(app, 0);
        assertNotNull(loadedByNextScreen(LBSHomeWebViewActivity.class));
    }

    @Test
    public void webViewPageLoadsGivenUrl() {
        LBSWebViewActivity.openUrl(Robolectric.setupActivity(Activity.class), 0, "https://lbs.example/near");
        assertEquals("https://lbs.example/near", loadedByNextScreen(LBSWebViewActivity.class));
    }
}
