package com.evrovan.search.coochannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evrovan.app.SogouApplication;
import com.evrovan.download.DownloadInfo;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.search.TitleBarWebViewActivity;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CooChannelTest {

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
    public void secondPageLoadsTheSchemeUrl() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // As SchemeActivity opens a topic page.
        new TitleBarWebViewActivity.TitleBarWebViewIntentBuilder().url("http://127.0.0.1:1/wenwen")
                .activityClass(SecondWebViewActivity.class).newTask(false).start(caller);
        SecondWebViewActivity activity = Robolectric.buildActivity(SecondWebViewActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup container = activity.findViewById(R.id.fl_webview_container);
        WebView webView = (WebView) container.getChildAt(0);
        assertEquals("http://127.0.0.1:1/wenwen", shadowOf(webView).getLastLoadedUrl());
    }

    /** A channel match is asked over https; the app's own address it names opens, an address of another app's scheme is not started. */
    @Test
    public void aMatchIsAskedOverHttpsAndAnotherAppsSchemeIsNotStarted() throws Exception {
        List<String> asked = new ArrayList<>();
        String[] ext = new String[1];
        try (AutoCloseable answered = ScreenTestSupport.answerEveryRequest("application/json", url -> {
            asked.add(url.toString());
            return "{\"status\":\"0\",\"res\":{\"ext\":\"" + ext[0] + "\"}}";
        })) {
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            ext[0] = "sogousearch://novel?aid=7";
            assertTrue(new BannerSchemeHandler(caller).openBannerScheme(caller, "7", 0, true));
            ShadowLooper.idleMainLooper();
            assertEquals(ext[0], shadowOf(caller).getNextStartedActivity().getDataString());
            assertTrue(asked.get(0), asked.get(0).startsWith("https://"));
            ext[0] = "otherapp://open?aid=8";
            assertFalse(new BannerSchemeHandler(caller).openBannerScheme(caller, "8", 0, true));
            assertFalse(new CoochannelUrlHandler(caller).handleScheme(caller, "8", 0));
            ShadowLooper.idleMainLooper();
            assertNull(shadowOf(caller).getNextStartedActivity());
        }
    }

    /** Receives the download manager's broadcasts once AutoHidePopWindow registers it. */
    public static class Subscriber {
        DownloadInfo received;

        @Subscribe
        public void onDownload(DownloadInfo info) {
            received = info;
        }
    }

    @Test
    public void downloadBroadcastIsPostedOnTheEventBus() {
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        try {
            DownloadListener.getInstance().registerOnce();
            DownloadInfo info = new DownloadInfo();
            info.id = 7;
            RuntimeEnvironment.getApplication().sendBroadcast(info.toIntent("android.intent.action.DOWNLOADED_BROADCAST"));
            ShadowLooper.idleMainLooper();
            assertEquals(7, subscriber.received.id);
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
