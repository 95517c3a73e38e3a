package com.evrovan.reader.mishuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.evrovan.reader.Screens;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The partner reader page, opened for a novel with its page address. */
@RunWith(RobolectricTestRunner.class)
public class MiShuoReadActivityTest {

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
    public void partnerReaderOpensTheNovelsPageAndReloadsItFromItsErrorPage() throws Exception {
        NovelItem novel = new NovelItem();
        novel.setId("1");
        novel.setName("书");
        novel.setMiNovelUrl("http://127.0.0.1:9/novel");

        Activity page = Screens.open(host -> MiShuoReadActivity.startMiShuoReadActivity(host, novel));
        WebView web = (WebView) page.findViewById(R.id.webview);
        // the page takes the screen (the host's web view itself measures nothing here)
        assertTrue(web.isShown() && page.findViewById(R.id.webview_rl).getHeight() > 0);
        assertEquals("http://127.0.0.1:9/novel", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", "http://127.0.0.1:9/novel");
        Screens.save(page, "MiShuoReadActivity-error");
        View retry = page.findViewById(R.id.error_refresh);
        assertTrue(retry.isShown() && retry.getWidth() > 0 && !web.isShown()
                && ScreenTestSupport.showsText(retry, page.getString(R.string.reader_net_error_retry)));
        Screens.goOnline();
        retry.performClick();
        assertTrue(web.isShown() && !retry.isShown());
        assertEquals("http://127.0.0.1:9/novel", shadowOf(web).getLastLoadedUrl());
    }
}
