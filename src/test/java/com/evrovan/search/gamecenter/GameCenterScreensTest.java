package com.evrovan.search.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.evrovan.base.BaseActivity;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The game centre web page, its detail page and its login page. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterScreensTest {

    private Application app;

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void setUp() {
        app = ScreenTestSupport.grantStorageAndInit();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String loaded(Activity activity) {
        return shadowOf(ScreenTestSupport.first(activity, WebView.class)).getLastLoadedUrl();
    }

    @Test
    public void gameCenterLoadsGivenPage() {
        GameCenterWebviewActivity.startGameWebviewActivity(Robolectric.setupActivity(Activity.class), "https://game.example/home", 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("https://game.example/home", loaded(start(GameCenterWebviewActivity.class, intent)));
    }

    @Test
    public void gameDetailsLoadsGivenPage() {
        Intent intent = new Intent(app, GameDetailsActivity.class).putExtra("mOriginalUrl", "https://game.example/7");
        assertEquals("https://game.example/7", loaded(start(GameDetailsActivity.class, intent)));
    }

    @Test
    public void loginOffersQqAndWechatAndCloses() {
        BaseActivity host = Robolectric.setupActivity(GameCenterWebviewActivity.class);
        GameCenterWebviewActivity.handleGameCenterLogin(host);
        Activity activity = start(GameCenterLoginActivity.class, shadowOf(host).getNextStartedActivity());
        assertTrue(ScreenTestSupport.showsText(activity, "登录游戏中心"));
        Object[][] buttons = {{R.id.tv_qq_login, "QQ登录"}, {R.id.tv_wechat_login, "微信登录"}, {R.id.iv_close, null}};
        for (Object[] b : buttons) {
            View v = activity.findViewById((Integer) b[0]);
            assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
            assertTrue(b[1] == null || ScreenTestSupport.showsText(v, (String) b[1]));
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.tv_qq_login).performClick();
        assertEquals(app.getString(com.evrovan.base.R.string.no_network_alert), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changeLoginDialogIsNotShownOverAFinishingPage() {
        BaseActivity host = Robolectric.setupActivity(GameCenterWebviewActivity.class);
        host.finish();
        ChangeLoginDialog dialog = new ChangeLoginDialog(host);
        dialog.show();
        assertEquals(false, dialog.isShowing());
    }
}
