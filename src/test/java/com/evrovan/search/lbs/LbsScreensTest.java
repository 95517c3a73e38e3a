package com.evrovan.search.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.evrovan.base.view.webview.CustomWebView;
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

    @Test
    public void webViewPageGivesItsScriptBridgeOnlyToTheAppsOwnPages() {
        LBSWebViewActivity.openUrl(Robolectric.setupActivity(Activity.class), 0, "http://fuwu.wap.evrovan.com/near");
        LBSWebViewActivity activity = Robolectric.buildActivity(LBSWebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        CustomWebView web = ScreenTestSupport.first(activity, CustomWebView.class);
        assertNotNull(shadowOf(web).getJavascriptInterface("JSInvoker"));
        // A link to another site opens in place; that site's page finds no bridge.
        assertFalse(web.getCustomWebViewClient().shouldOverrideUrlLoading(web, "https://lbs.example/near", null));
        assertNull(shadowOf(web).getJavascriptInterface("JSInvoker"));
    }
}
