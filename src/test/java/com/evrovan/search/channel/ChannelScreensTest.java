package com.evrovan.search.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.webkit.WebView;

import com.evrovan.app.SogouApplication;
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
}
