package com.evrovan.cartoon;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evrovan.cartoon.card.CartoonCardStore;
import com.evrovan.reader.Screens;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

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
    public void cartoonWebPagesOpen() throws Exception {
        Screens.assertShown(Screens.open(host -> CartoonWebviewActivity.startAct(host, "x")));
        Screens.assertShown(Screens.open(host -> CartoonFromWebSearchWebviewActivity.startAct(host, "x")));
    }
}
