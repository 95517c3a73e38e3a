package com.evrovan.search.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.evrovan.app.SogouApplication;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChannelScreensTest {

    @BeforeClass
    public static void soLoaderTestMode() {
        SoLoader.setInTestMode();
    }

    /** The screens open after the launcher got storage permission and finished the app's setup. */
    @Before
    public void storageGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SogouApplication.initAfterHavePermissionIfNecessary();
    }

    @Test
    public void editScreenSplitsSelectedAndMoreChannels() {
        ArrayList<Editable> channels = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ChannelEditBean bean = new ChannelEditBean();
            bean.setChannelId(i);
            bean.setName("c" + i);
            bean.setSelected(i != 1);
            channels.add(bean);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelEditActivity.startAct(caller, channels);
        ChannelEditActivity activity = Robolectric.buildActivity(ChannelEditActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.widget_main_channel_view));
        assertEquals(2, activity.mSelectedList.size());
        assertEquals("c1", activity.mMoreList.get(0).getTitle());
        // The editor's close folds the channel panel up; the title bar's 保存 then closes the screen.
        View panel = activity.findViewById(R.id.widget_main_channel_view);
        View close = panel.findViewById(R.id.close);
        assertTrue(close.isShown() && close.getWidth() > 0 && close.getHeight() > 0);
        assertTrue(ScreenTestSupport.showsText(activity, "保存") && ScreenTestSupport.showsText(activity, "频道管理"));
        close.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(panel.isShown());
        ArrayList<View> saves = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(saves, "保存", View.FIND_VIEWS_WITH_TEXT);
        View saveButton = saves.get(0);
        int[] at = new int[2];
        saveButton.getLocationInWindow(at);
        assertTrue(saveButton.isShown() && saveButton.getHeight() > 0
                && at[1] + saveButton.getHeight() <= activity.getWindow().getDecorView().getHeight());
        saveButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyChannelListClosesTheEditScreen() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelEditActivity.startAct(caller, new ArrayList<Editable>());
        ChannelEditActivity activity = Robolectric.buildActivity(ChannelEditActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelWebPageLoadsTheUrl() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelWebViewActivity.openUrl(caller, "http://127.0.0.1:1/page");
        ChannelWebViewActivity activity = Robolectric.buildActivity(ChannelWebViewActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:1/page", shadowOf(webView).getLastLoadedUrl());
    }

    /** The home channel strip's page: the web view takes the space left; started, the read-aloud bar
     *  shows at the bottom above the tool bar with its words, and its stop button hides it. */
    @Test
    public void channelPageShowsAndStopsTheReadAloudBar() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelWebViewActivity.class)
                .putExtra("key.from", 1).putExtra("key.channel", 3).putExtra("key.jump.url", "http://127.0.0.1:1/pic");
        ChannelWebViewActivity activity = Robolectric.buildActivity(ChannelWebViewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View page = activity.findViewById(R.id.fl_webview_container);
        View bar = activity.findViewById(R.id.ll_bottom_menubar);
        assertTrue(page.getHeight() > bar.getHeight() * 5);
        assertEquals(page.getBottom(), bar.getTop());
        assertTrue(activity.findViewById(R.id.btn_refresh).getWidth() > 0);
        assertNull(activity.findViewById(R.id.tts_layout));

        activity.tts_showControlButton();
        ShadowLooper.idleMainLooper();
        View tts = activity.findViewById(R.id.tts_layout);
        assertEquals(View.VISIBLE, tts.getVisibility());
        assertTrue(tts.getHeight() > 0);
        assertEquals(bar.getTop(), tts.getBottom());
        assertEquals(page.getBottom(), tts.getTop());
        assertTrue(ScreenTestSupport.showsText(tts, activity.getString(R.string.reader_tts_reading)));

        View stop = activity.findViewById(R.id.tv_tts_stop_play);
        assertTrue(stop.isShown() && stop.getWidth() > 0);
        stop.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, tts.getVisibility());
        assertEquals(bar.getTop(), page.getBottom());
    }

    @Test
    public void tappingAChannelWithItsRemoteHintOpensItAndHidesTheHint() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelHolder holder = new ChannelHolder(host, null);
        ChannelBean channel = new ChannelBean();
        channel.setId(23);
        channel.setName("翻译");
        channel.setHintEnable("true");
        channel.setHintIconUrl("http://127.0.0.1:1/hint.png");
        holder.setData(channel);
        assertEquals(View.VISIBLE, holder.hint.getVisibility());
        holder.getRootView().performClick();
        assertEquals(View.GONE, holder.hint.getVisibility());
        assertNotNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void anUploadWithNothingToSendLetsTheNextQueuedTaskRun() {
        com.evrovan.commonkeyvalue.KeyValueStore2 store =
                com.evrovan.commonkeyvalue.KeyValueStore2.getInstance(RuntimeEnvironment.getApplication());
        store.putValue("home_channel_sort_data_upload_retry_num", "0");
        store.putValue("home_channel_sort_data", "");
        HomeChannelSorter.scheduleSortUpload();
        final boolean[] ran = {false};
        TaskQueue.getInstance().enqueue(new TaskQueue.QueuedTask(new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        }, true));
        assertTrue(ran[0]);
    }

    /** On a small screen (320x470 px, under 1 MB a frame) a tap on 截长图 answers; the page drew nothing, so it failed. */
    @Test
    public void longCaptureOnASmallScreenAnswersTheTap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelWebViewActivity.class)
                .putExtra("key.jump.url", "http://127.0.0.1:1/page");
        ChannelWebViewActivity activity = Robolectric.buildActivity(ChannelWebViewActivity.class, intent).setup().get();
        activity.onMenuItemClicked(10);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ScreenTestSupport.tap(activity.findViewById(R.id.capture_text));
        assertEquals("截长图失败，请重试", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
