package com.evrovan.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.evrovan.cartoon.card.CartoonCardStore;
import com.evrovan.reader.Screens;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.LocalAnswers;
import com.facebook.soloader.SoLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

/** The cartoon home, opened through its helper. */
@RunWith(RobolectricTestRunner.class)
public class CartoonHomeActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void start() {
        Screens.start();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cartoonHomeShowsAFavouriteAndTheAddTile() throws Exception {
        // Stored as the app stores the card the server sends for a subscribed cartoon.
        CartoonCardStore.saveCardJson("{\"key\":\"\",\"code\":\"ok\",\"content\":"
                + "{\"id\":\"c1\",\"title\":\"山海漫游\",\"author\":\"丙\",\"progress\":\"\"}}");

        Activity home = Screens.open(host -> CartoonHomeActivity.startAct(host, CartoonHomeActivity.TYPE_FAV));

        Screens.assertShown(home);
        Screens.save(home, "CartoonHomeActivity-favourites");
        assertTrue(ScreenTestSupport.showsText(home, "山海漫游"));
        assertTrue(ScreenTestSupport.showsText(home, home.getString(R.string.reader_add_cartoon)));
        assertTrue(ScreenTestSupport.showsText(home, home.getString(R.string.reader_cartoon_tab_favorite)));
        // With no cover art, its name and author read on the placeholder cover.
        int cover = ((android.graphics.drawable.GradientDrawable) home.getDrawable(
                com.evrovan.search.card.entry.CartoonCardEntry.arrCoverBgDefault[0])).getColor().getDefaultColor();
        for (String word : new String[]{"山海漫游", "丙"}) {
            assertTrue(ScreenTestSupport.reads(ScreenTestSupport.shownText(home.getWindow().getDecorView(), word), cover));
        }
    }

    @Test
    public void theStoredFavouriteStaysWhenTheServerAddsACartoon() throws Exception {
        CartoonCardStore.saveCardJson("{\"key\":\"\",\"code\":\"ok\",\"content\":"
                + "{\"id\":\"c1\",\"title\":\"山海漫游\",\"author\":\"丙\",\"progress\":\"\"}}");
        // The card server, at its fixed address: the stored cartoon unchanged, and one not stored here.
        HttpServer cards = ScreenTestSupport.serve("allcards", "{\"code\":\"ok\",\"data\":{\"cards\":[{\"carddata\":["
                + "{\"key\":\"c1\",\"code\":\"nochange\"},"
                + "{\"key\":\"c2\",\"code\":\"ok\",\"content\":{\"id\":\"c2\",\"title\":\"海角\",\"author\":\"丁\"}}]}]}}");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(cards.getAddress().getPort()));
        Screens.goOnline();
        try (LocalAnswers api = new LocalAnswers(Collections.emptyMap())) {
            Screens.open(host -> CartoonHomeActivity.startAct(host, CartoonHomeActivity.TYPE_FAV));
            // The favourites saved from web search are asked for once the cards are stored.
            Screens.waitFor(() -> api.asked.contains("/user/subs/cartoon"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            cards.stop(0);
        }
        assertEquals(1, CartoonCardStore.getCartoonItems().size());
        assertEquals("山海漫游", CartoonCardStore.getCartoonItems().get(0).getTitle());
    }

    @Test
    public void cartoonWebPagesOpen() throws Exception {
        Screens.assertShown(Screens.open(host -> CartoonWebviewActivity.startAct(host, "x")));
        Screens.assertShown(Screens.open(host -> CartoonFromWebSearchWebviewActivity.startAct(host, "x")));
    }

    @Test
    public void backOnALaterCartoonPageGoesBackInThePage() throws Exception {
        for (Screens.Starter starter : new Screens.Starter[]{host -> CartoonWebviewActivity.startAct(host, "x"),
                host -> CartoonFromWebSearchWebviewActivity.startAct(host, "x")}) {
            Activity page = Screens.open(starter);
            // The reader followed a link in the page.
            ShadowWebView web = shadowOf(ScreenTestSupport.first(page, WebView.class));
            web.pushEntryToHistory("http://127.0.0.1:9/first");
            web.pushEntryToHistory("http://127.0.0.1:9/next");
            page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertFalse(page.isFinishing());
            assertEquals(1, web.getGoBackInvocations());
        }
    }
}
