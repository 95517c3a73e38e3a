package com.evrovan.search.alertwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.search.suggestion.SearchHistoryManageActivity;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void startKeepsServiceInForegroundWithItsNotification() {
        ScreenTestSupport.grantStorageAndInit();
        ForegroundService service = Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("答题助手使用中", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void overlayWithPermissionIsAddedAndStartsTheService() {
        Application app = ScreenTestSupport.grantStorageAndInit();
        SogouPrefs.putString("dati_answer_link1", "http://127.0.0.1:9/dati");
        ShadowSettings.setCanDrawOverlays(true);
        SearchHistoryManageActivity activity = Robolectric.buildActivity(SearchHistoryManageActivity.class).setup().get();
        FloatWindowManager.show(activity);
        assertTrue(FloatWindowManager.isShowing());

        View window = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(R.id.ll_cover) != null) {
                window = view;
            }
        }
        assertTrue(ScreenTestSupport.showsText(window, "答题助手"));
        assertEquals("http://127.0.0.1:9/dati", shadowOf((WebView) window.findViewById(R.id.webview)).getLastLoadedUrl());
        // The first-use guide covers the page until "知道了".
        View cover = window.findViewById(R.id.ll_cover);
        assertEquals(View.VISIBLE, cover.getVisibility());
        cover.findViewById(R.id.tv_btn_known_cover).performClick();
        assertEquals(View.GONE, cover.getVisibility());

        Intent service = null;
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            if (ForegroundService.class.getName().equals(next.getComponent().getClassName())) {
                service = next;
            }
        }
        assertNotNull(service);
    }
}
