package com.evrovan.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.evrovan.app.SogouApplication;
import com.evrovan.search.BrowserActivity;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class ShareUtilsTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void sharingAPageShowsTheShareDialog() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SogouApplication.initAfterHavePermissionIfNecessary();
        SoftInputObserverActivity page = Robolectric.buildActivity(SoftInputObserverActivity.class).setup().get();
        ShareData data = new ShareData();
        data.setTitle("a page");
        data.setUrl("http://127.0.0.1/page");

        ShareUtils.shareWithDefaults(page, data, null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog2);
        assertTrue(dialog.isShowing());
    }

    /** The share entry of a page's menu opens the panel; each target shows its icon and label and takes the page. */
    @Test
    public void browserMenuShareShowsTargetsAndHandsThePageOn() throws Exception {
        Application app = ScreenTestSupport.grantStorageAndInit();
        BrowserActivity.openUrl(app, "活动", "http://127.0.0.1/page", 0, true, false, true);
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup right = page.findViewById(R.id.ll_right_container);
        for (int i = 0; i < right.getChildCount(); i++) {
            if (right.getChildAt(i).isShown()) {
                right.getChildAt(i).performClick();
            }
        }
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) menu.getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (ScreenTestSupport.showsText(items.getChildAt(i), "分享")) {
                items.getChildAt(i).performClick();
            }
        }

        ShareDialog2 panel = (ShareDialog2) ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        GridView grid = panel.findViewById(R.id.ngv_container);
        View wechat = grid.getChildAt(0);
        assertTrue(ScreenTestSupport.showsText(wechat, "微信"));
        assertTrue(wechat.findViewById(R.id.niv_operate_icon).isShown());
        assertTrue(ScreenTestSupport.showsText(grid, "复制链接"));
        assertTrue(ScreenTestSupport.showsText(grid, "更多"));

        wechat.performClick();
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // The panel takes a second tap only 1.8 s after the first (ClickGuard).
        Thread.sleep(1900);
        grid.getChildAt(grid.getChildCount() - 2).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/page", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // 更多 reaches the system share (the bundled share_info_conf gives its title and text); the
        // link shortener and the default picture go to a local proxy that answers nothing.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "org.example.notes";
        target.activityInfo.name = "org.example.notes.Send";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, target);
        HttpServer proxy = ScreenTestSupport.serve("/none", "");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
        try {
            Thread.sleep(1900);
            grid.getChildAt(grid.getChildCount() - 1).performClick();
            Intent chooser = null;
            for (int i = 0; i < 100 && chooser == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                chooser = shadowOf(page).getNextStartedActivity();
            }
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            String title = ScreenTestSupport.first(page, WebView.class).getTitle();
            assertEquals(title, shared.getStringExtra(Intent.EXTRA_TITLE));
            assertEquals(title + " http://127.0.0.1/page", shared.getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            proxy.stop(0);
        }
    }
}
