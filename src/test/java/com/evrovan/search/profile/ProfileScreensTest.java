package com.evrovan.search.profile;

import static com.evrovan.search.ScreenTestSupport.showsText;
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
import android.widget.TextView;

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

/** The settings, about, feedback and personal-information screens of the profile tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    private Application app;
    private Activity host;

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void grantStorage() {
        app = ScreenTestSupport.grantStorageAndInit();
        host = Robolectric.setupActivity(Activity.class);
    }

    private <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app, cls));
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private <T extends Activity> T startedBy(Class<T> cls) {
        return start(cls, shadowOf(host).getNextStartedActivity());
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_tv)).getText().toString();
    }

    @Test
    public void about() {
        Activity activity = start(AboutActivity.class);
        assertEquals(activity.getString(R.string.activity_about_title), title(activity));
    }

    @Test
    public void adBlockSetting() {
        assertTrue(showsText(start(AdBlockSettingActivity.class), "广告屏蔽"));
    }

    @Test
    public void checkUpgradeWithoutNetworkSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        start(CheckUpgradeActivity.class);
        assertEquals(app.getString(com.evrovan.base.R.string.no_network_alert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void disclaimerShowsGivenTitle() {
        DisclaimerActivity.openUrl(host, "https://page.example/d", "免责声明");
        assertEquals("免责声明", title(startedBy(DisclaimerActivity.class)));
    }

    @Test
    public void feedSetting() {
        Activity activity = start(FeedSettingActivity.class);
        assertEquals(activity.getString(R.string.feed_setting), title(activity));
    }

    @Test
    public void feedbackLoadsPortalForEntryType() {
        FeedbackActivity.startFeedbackActivity(host, "33001");
        FeedbackActivity activity = startedBy(FeedbackActivity.class);
        WebView web = activity.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("?entrytype=33001"));
    }

    @Test
    public void fontScale() {
        FontScaleActivity.startAct(host);
        assertTrue(showsText(startedBy(FontScaleActivity.class), "字体设置"));
    }

    @Test
    public void homeCardSetting() {
        assertTrue(showsText(start(HomeCardSettingActivity.class), "首页卡片设置"));
    }

    @Test
    public void novelSetting() {
        Activity activity = start(NovelSettingActivity.class);
        assertEquals(activity.getString(R.string.novel_setting), title(activity));
    }

    @Test
    public void paaSetting() {
        assertEquals("汪仔好问", title(start(PaaSettingActivity.class)));
    }

    @Test
    public void personInfo() {
        PersonInfoManageActivity.openPersonInfoManageActivity(host);
        assertEquals("个人信息", title(startedBy(PersonInfoManageActivity.class)));
    }

    @Test
    public void preferencesHideLogoutWhenLoggedOut() {
        PreferencesActivity.gotoActivity(host);
        Activity activity = startedBy(PreferencesActivity.class);
        assertEquals(activity.getString(R.string.setting), title(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.login_out).getVisibility());
    }

    @Test
    public void localSearchSetting() {
        Activity activity = start(PreferencesLocalActivity.class);
        assertEquals(activity.getString(R.string.local_search_setting), title(activity));
    }

    @Test
    public void privateSetting() {
        Activity activity = start(PreferencesPrivateActivity.class);
        assertEquals(activity.getString(R.string.private_setting), title(activity));
    }

    @Test
    public void toolsSetting() {
        assertEquals("常用工具设置", title(start(ToolsSettingActivity.class)));
    }

    @Test
    public void updateSetting() {
        assertEquals("版本更新", title(start(UpdateSettingActivity.class)));
    }

    @Test
    public void profileTabShowsInEntryScreen() {
        com.evrovan.search.entry.EntryActivity.gotoHomeInProfile(app, false);
        android.support.v4.app.FragmentActivity entry = start(com.evrovan.search.entry.EntryActivity.class,
                shadowOf(app).getNextStartedActivity());
        ProfileFragment profile = null;
        for (android.support.v4.app.Fragment f : entry.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) {
                profile = (ProfileFragment) f;
            }
        }
        assertTrue(profile != null && profile.isVisible());
    }

    @Test
    public void userHelp() {
        assertTrue(showsText(start(UserHelpActivity.class), "使用帮助"));
    }
}
