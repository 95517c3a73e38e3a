package com.evrovan.search.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import com.evrovan.api.CommonApi;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The skin centre, its category and detail pages, and the skin test page. */
@RunWith(RobolectricTestRunner.class)
public class SkinScreensTest {

    private Activity host;
    private HttpServer server;

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void setUp() {
        ScreenTestSupport.grantStorageAndInit();
        host = Robolectric.setupActivity(Activity.class);
        CommonApi.baseUrl = "http://127.0.0.1:9/";
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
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
        assertEquals("皮肤ID", String.valueOf(ScreenTestSupport.first(activity, android.widget.EditText.class).getHint()));
        Button download = ScreenTestSupport.first(activity, Button.class);
        assertEquals("下载", download.getText().toString());
        download.performClick();
        assertEquals("数据错误，请检查", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skinCenterHomeListsCachedSkinsAndAppliesTheTappedOne() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        final List<String> asked = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The list the skin centre stored from an earlier answer of the config server.
        KeyValueStore2.getInstance(host).put("store_key_skin2", "{\"code\":\"ok\",\"result\":[{\"cate_id\":\"7\",\"name\":\"可爱\","
                + "\"skin_list\":[{\"skid\":\"71\",\"name\":\"星空\",\"thumb\":\"" + base + "t.png\",\"image\":\"" + base + "i.png\"}]}]}");

        SkinCenterHomeActivity.gotoActivity(host);
        SkinCenterHomeActivity activity = startedBy(SkinCenterHomeActivity.class);
        assertTrue(ScreenTestSupport.showsText(activity, "可爱"));
        assertTrue(ScreenTestSupport.showsText(activity, "星空"));

        // Applying fetches the skin's image (Fresco decodes it natively, which this JVM can't, so the
        // switch stops at the loading dialog).
        activity.findViewById(R.id.use_skin_container).performClick();
        for (int i = 0; i < 100 && !asked.contains("/i.png"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(asked.contains("/i.png"));
        assertTrue(ScreenTestSupport.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "皮肤切换中..."));
    }

    @Test
    public void skinCenterKeepsItsScriptBridgeOnlyOnItsOwnHost() {
        SkinCenterActivity.openUrl(host);
        CustomWebView web = (CustomWebView) startedBy(SkinCenterActivity.class).findViewById(R.id.webView);
        assertNotNull(shadowOf(web).getJavascriptInterface("JSInvoker"));
        // A phone link opens the dialer and the page stays, with its bridge.
        web.getCustomWebViewClient().shouldOverrideUrlLoading(web, "tel:10086", null);
        assertNotNull(shadowOf(web).getJavascriptInterface("JSInvoker"));
        // A link to another site loads without the bridge.
        web.getCustomWebViewClient().shouldOverrideUrlLoading(web, "https://skin.example/list", null);
        assertNull(shadowOf(web).getJavascriptInterface("JSInvoker"));
    }
}
