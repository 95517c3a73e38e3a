package com.evrovan.search.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import com.evrovan.search.ScreenTestSupport;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The skin centre, its category and detail pages, and the skin test page. */
@RunWith(RobolectricTestRunner.class)
public class SkinScreensTest {

    private Activity host;

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void setUp() {
        ScreenTestSupport.grantStorageAndInit();
        host = Robolectric.setupActivity(Activity.class);
    }

    private <T extends Activity> T startedBy(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls, shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void categoryShowsItsName() {
        SkinCategoryActivity.gotoActivity(host, "7", "Cute");
        assertTrue(ScreenTestSupport.showsText(startedBy(SkinCategoryActivity.class), "Cute"));
    }

    @Test
    public void skinCenterLoadsGivenPage() {
        SkinCenterActivity.openUrl(host, "https://skin.example/list");
        Activity activity = startedBy(SkinCenterActivity.class);
        assertTrue(ScreenTestSupport.showsText(activity, activity.getString(R.string.skin_center_title)));
        assertEquals("https://skin.example/list", shadowOf(ScreenTestSupport.first(activity, WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void skinCenterHomeShowsTitle() {
        SkinCenterHomeActivity.gotoActivity(host);
        Activity activity = startedBy(SkinCenterHomeActivity.class);
        assertTrue(ScreenTestSupport.showsText(activity, activity.getString(R.string.skin_center_title)));
    }

    @Test
    public void skinDetailLoadsGivenPage() {
        SkinDetailActivity.openUrl(host, "https://skin.example/7");
        Activity activity = startedBy(SkinDetailActivity.class);
        assertEquals("https://skin.example/7", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void testSkinRefusesDownloadWithoutSkinId() {
        TestSkinActivity.gotoActivity(host);
        Activity activity = startedBy(TestSkinActivity.class);
        ScreenTestSupport.first(activity, Button.class).performClick();
        assertEquals("数据错误，请检查", ShadowToast.getTextOfLatestToast());
    }
}
