package com.evrovan.weixintopic.read.smallvideo;

import static com.evrovan.weixintopic.read.NewsTestSupport.article;
import static com.evrovan.weixintopic.read.NewsTestSupport.host;
import static com.evrovan.weixintopic.read.NewsTestSupport.open;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.NewsTestSupport;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The small-video pager, opened from a feed item of the small-video channel. */
@RunWith(RobolectricTestRunner.class)
public class SmallVideoActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void opensOnTheTappedVideo() throws Exception {
        NewsTestSupport.startApp();
        Activity host = host();
        SmallVideoActivity.gotoSmallVideoActivity(host, article(), 0, new ChannelEntity(113, 0, "小视频"));
        assertFalse(open(host, SmallVideoActivity.class).isFinishing());
    }

    @Test
    public void onMobileDataTheVideoAsksFirstAndContinuePlays() throws Exception {
        NewsTestSupport.startApp();
        Activity host = host();
        com.evrovan.weixintopic.read.entity.NewsEntity video = article();
        video.type = 30;
        SmallVideoActivity.gotoSmallVideoActivity(host, video, 0, new ChannelEntity(113, 0, "小视频"));
        SmallVideoActivity page = open(host, SmallVideoActivity.class);
        android.view.View goOn = page.findViewById(com.evrovan.webview.R.id.goon_play);
        org.junit.Assert.assertTrue(NewsTestSupport.showsTextSoon(page, page.getString(com.evrovan.webview.R.string.video_no_wifi_goon_play)));
        org.junit.Assert.assertTrue(goOn.isShown() && goOn.getWidth() > 0);
        // The page fills the screen: the title stands in the bottom half, readable, with the back button at the top.
        android.view.View title = com.evrovan.search.ScreenTestSupport.shownText(page.getWindow().getDecorView(), video.title);
        int[] at = new int[2];
        title.getLocationOnScreen(at);
        org.junit.Assert.assertTrue(title.getWidth() > 0 && at[1] > page.getWindow().getDecorView().getHeight() / 2);
        goOn.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        org.junit.Assert.assertTrue(com.video.player.util.PlayerState.getInstance().isWifiTipShown());
        org.junit.Assert.assertFalse(goOn.isShown());
    }
    @Test
    public void afterAnErrorRetryPlaysTheVideoAgain() throws Exception {
        NewsTestSupport.startApp();
        com.evrovan.reader.Screens.goOnline();
        Activity host = host();
        com.evrovan.weixintopic.read.entity.NewsEntity video = article();
        video.type = 30;
        SmallVideoActivity.gotoSmallVideoActivity(host, video, 0, new ChannelEntity(113, 0, "小视频"));
        SmallVideoActivity page = open(host, SmallVideoActivity.class);
        android.view.View loading = page.findViewById(com.evrovan.webview.R.id.small_video_loading_ll);
        org.junit.Assert.assertTrue(NewsTestSupport.shownSoon(page, com.evrovan.webview.R.id.small_video_loading_ll));
        // The player reports that the video can't be played: the error overlay offers 重试.
        page.onError();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.view.View retry = page.findViewById(com.evrovan.webview.R.id.replay_a);
        org.junit.Assert.assertTrue(retry.isShown() && retry.getWidth() > 0 && retry.getHeight() > 0);
        org.junit.Assert.assertTrue(com.evrovan.search.ScreenTestSupport.showsText(page, page.getString(com.evrovan.webview.R.string.retry)));
        assertFalse(loading.isShown());
        retry.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(retry.isShown());
        org.junit.Assert.assertTrue(loading.isShown());
    }

    /** Opened from another app (from 7) with no clip while offline: back leads to the home screen's feed. */
    @Test
    public void offlineWithNoClipBackFromAnotherAppOpensTheHome() throws Exception {
        NewsTestSupport.startApp();
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        android.content.Intent intent = new android.content.Intent(app, SmallVideoActivity.class).putExtra(SmallVideoActivity.KEY_FROM, 7);
        SmallVideoActivity page = org.robolectric.Robolectric.buildActivity(SmallVideoActivity.class, intent).setup().get();
        page.onBackPressed();
        org.junit.Assert.assertTrue(page.isFinishing());
        org.junit.Assert.assertEquals(com.evrovan.search.entry.EntryActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
