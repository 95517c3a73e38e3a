package com.evrovan.search.result.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;

import com.evrovan.search.ScreenTestSupport;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.LocalAnswers;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
// The share buttons reach the WeChat SDK, whose classes need Robolectric's rewriting (see README).
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class MarketChatActivityTest {

    private static final String STAR = "林星";

    @BeforeClass
    public static void soLoaderTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void unknownMarketClosesTheScreen() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MarketChatActivity.openAct(caller, "m1", 1);
        MarketChatActivity activity = Robolectric.buildActivity(MarketChatActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // No star-call market of that id is cached (none loads without the server): the screen closes.
        assertTrue(activity.isFinishing());
    }

    /** The config server's star_call section, as RemoteConfigManager.handleStarCall parses it. */
    private static String starCallConfig(String base) {
        return "{\"star_call\":{\"code\":\"ok\",\"result\":{\"content\":[{\"nameRelated\":[\"" + STAR + "\"],"
                + "\"showNum\":5,\"name\":\"" + STAR + "\",\"startTime\":0,\"endTime\":4102444800,"
                + "\"picAndroid\":\"" + base + "cover.png\",\"QRcodeUrl\":\"" + base + "qr.png\","
                + "\"starShareUrl\":\"" + base + "share\",\"videoUrlSD\":\"" + base + "trailer.mp4\","
                + "\"videoSDWidth\":720,\"videoSDHeight\":1280}],"
                + "\"trailer\":[{\"trailerAndroid\":\"" + base + "t1.png\",\"name\":\"明日之星\"}],"
                + "\"activity_share_url\":\"" + base + "activity\"}}}";
    }

    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The control is on screen with a size and shows its word. */
    private static void assertShownWithWord(Activity activity, View view, int word) {
        layOut(activity);
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(ScreenTestSupport.showsText(view, activity.getString(word)));
    }

    private static void assertShownWithWord(Activity activity, int id, int word) {
        assertShownWithWord(activity, activity.getWindow().getDecorView().findViewById(id), word);
    }

    private static View panel(MarketChatActivity chat, Class<?> fragment) {
        return chat.getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView();
    }

    /** Each of the four share buttons shows its word; on a device without the apps, a tap names the missing one. */
    private static void sharesSayTheClientIsMissing(Activity activity, View panel) {
        int[] ids = {R.id.btn_share_to_weixin, R.id.btn_share_to_friend, R.id.btn_share_to_qq, R.id.btn_share_to_weibo};
        int[] words = {R.string.details_share_tab_weixin, R.string.paa_share_friend, R.string.details_share_tab_qq,
                R.string.paa_share_weibo};
        String[] apps = {"微信", "微信", "QQ", "新浪微博"};
        for (int i = 0; i < ids.length; i++) {
            assertShownWithWord(activity, panel.findViewById(ids[i]), words[i]);
            panel.findViewById(ids[i]).performClick();
            assertEquals(activity.getString(R.string.no_install_share_app) + apps[i] + "客户端",
                    ShadowToast.getTextOfLatestToast());
        }
    }

    /** Lets the background config request and image loads post their answers until the call window shows. */
    private static View callButtonSoon(SogouSearchActivity search, int id) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (MarketManager.findBean(STAR) != null) {
                // The results page became visible: the web view client's callback shows the market.
                search.onPageCommitVisible(search.getCurSearchWebView(), search.getCurrentWebViewUrl());
                ShadowLooper.idleMainLooper();
            }
            View button = search.getWindow().getDecorView().findViewById(id);
            if (button != null && button.isShown()) {
                return button;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void starCallOnTheResultsPageOpensTheChatWhoseButtonsWork() throws Exception {
        ScreenTestSupport.grantStorageAndInit();
        // The config server answers with the star's call. Its pictures lie on a closed port, so the
        // call shows the app's own cover and QR art, as on a device whose downloads fail (Fresco
        // can't decode on the JVM); its trailer plays on the device's player.
        String base = "http://127.0.0.1:9/";
        LocalAnswers server = new LocalAnswers(Collections.singletonMap("user/configs", starCallConfig(base)));
        try {
            ShadowMediaPlayer.MediaInfo trailer = new ShadowMediaPlayer.MediaInfo(3000, 0);
            trailer.scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "trailer.mp4"), trailer);

            // A search for the star: resuming the results page asks for the config.
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            SogouSearchActivity.gotoSearch(caller, STAR, 0);
            ActivityController<SogouSearchActivity> controller = Robolectric.buildActivity(
                    SogouSearchActivity.class, shadowOf(caller).getNextStartedActivity()).create();
            String page = shadowOf(controller.get().getCurSearchWebView()).getLastLoadedUrl();
            SogouSearchActivity search = controller.start().postCreate(null).resume().visible().get();
            // Resuming runs page scripts (javascript: loads), which leave a device's page address as
            // it was; Robolectric's web view takes them for its address, so the page's is put back.
            ReflectionHelpers.setField(shadowOf(search.getCurSearchWebView()), "originalUrl", page);

            // The incoming call: refuse closes it.
            assertNotNull(callButtonSoon(search, R.id.btn_refuse));
            assertShownWithWord(search, R.id.btn_refuse, R.string.market_entry_refuse);
            assertShownWithWord(search, R.id.btn_accept, R.string.market_entry_accept);
            search.findViewById(R.id.btn_refuse).performClick();
            ShadowLooper.idleMainLooper();
            View refused = search.getWindow().getDecorView().findViewById(R.id.btn_refuse);
            assertTrue(refused == null || !refused.isShown());
            assertNull(shadowOf(search).getNextStartedActivity());

            // The page shows again: accept opens the chat.
            search.onPageCommitVisible(search.getCurSearchWebView(), search.getCurrentWebViewUrl());
            assertNotNull(callButtonSoon(search, R.id.btn_accept));
            search.getWindow().getDecorView().findViewById(R.id.btn_accept).performClick();
            Intent chatIntent = shadowOf(search).getNextStartedActivity();
            assertEquals(MarketChatActivity.class.getName(), chatIntent.getComponent().getClassName());
            MarketChatActivity chat = Robolectric.buildActivity(MarketChatActivity.class, chatIntent).setup().get();
            assertFalse(chat.isFinishing());
            assertShownWithWord(chat, R.id.btn_camera_switch, R.string.market_chat_camera_switch);
            assertShownWithWord(chat, R.id.btn_chat_close, R.string.market_chat_close);
            assertShownWithWord(chat, R.id.btn_chat_capture, R.string.market_chat_capture);
            chat.findViewById(R.id.btn_camera_switch).performClick();

            // Once the trailer shows, capture opens the share panel; its close returns to the chat.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            chat.findViewById(R.id.btn_chat_capture).performClick();
            ShadowLooper.idleMainLooper();
            View share = panel(chat, CaptureShareFragment.class);
            assertShownWithWord(chat, share.findViewById(R.id.btn_capture_share_close), R.string.result_close);
            sharesSayTheClientIsMissing(chat, share);
            share.findViewById(R.id.btn_capture_share_close).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(share.isShown());

            // The trailer ends: the promote page offers the star's trailers, repeat and close.
            ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
            View promote = panel(chat, MarketPromoteFragment.class);
            assertShownWithWord(chat, promote.findViewById(R.id.btn_repeat_accept), R.string.market_promote_repeat);
            assertShownWithWord(chat, promote.findViewById(R.id.btn_promote_view_close), R.string.result_close);
            sharesSayTheClientIsMissing(chat, promote);
            GridView trailers = chat.findViewById(R.id.promote_gridview);
            assertEquals(1, trailers.getAdapter().getCount());
            promote.findViewById(R.id.btn_repeat_accept).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(promote.isShown());
            chat.findViewById(R.id.btn_chat_close).performClick();
            assertTrue(chat.isFinishing());
        } finally {
            server.close();
        }
    }
}
