package com.evrovan.search.profile;

import static com.evrovan.search.ScreenTestSupport.first;
import static com.evrovan.search.ScreenTestSupport.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evrovan.api.CommonApi;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.search.profile.notifysetting.NotifySwitchActivity;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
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
        return startedBy(host, cls);
    }

    private <T extends Activity> T startedBy(Activity caller, Class<T> cls) {
        return start(cls, shadowOf(caller).getNextStartedActivity());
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
    public void adBlockSettingClearsTheCountAndShowsNoRules() throws Exception {
        // The engine the home screen starts once it has focus, over an empty rule store.
        com.evrovan.adblock.AdBlockManager2.init(app, new com.evrovan.search.result.adblock.AdblockDataSource(),
                com.taltevel.common.async.AsyncTasks.executor());
        com.evrovan.search.result.adblock.AdblockConfig.getInstance().setAdblockNum(3);
        Activity activity = start(AdBlockSettingActivity.class);
        assertTrue(showsText(activity, "广告屏蔽"));
        assertTrue(showsText(activity, "屏蔽广告"));
        for (int i = 0; i < 100 && !showsText(activity, "暂无屏蔽规则"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(showsText(activity, "暂无屏蔽规则"));
        assertEquals("3条", ((TextView) activity.findViewById(R.id.adNum)).getText().toString());

        activity.findViewById(R.id.btn_num_clear).performClick();
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickText(dialog, "清零");
        assertEquals("0条", ((TextView) activity.findViewById(R.id.adNum)).getText().toString());
        assertFalse(activity.findViewById(R.id.btn_num_clear).isEnabled());
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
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
    public void preferencesEntriesShowTheirWordsAndOpenTheirScreens() {
        PreferencesActivity.gotoActivity(host);
        Activity activity = startedBy(PreferencesActivity.class);
        Object[][] entries = {
                {R.id.private_setting, "隐私设置", PreferencesPrivateActivity.class},
                {R.id.home_card_setting, "首页卡片设置", HomeCardSettingActivity.class},
                {R.id.feed_setting, "栏目设置", FeedSettingActivity.class},
                {R.id.novel_setting, "小说设置", NovelSettingActivity.class},
                {R.id.font_setting, "字体大小", FontScaleActivity.class},
                {R.id.tts_setting, "语音播报设置", com.evrovan.reader.tts.TTSSelectActivity.class},
                {R.id.notify_switch_setting, "推送通知", NotifySwitchActivity.class},
                {R.id.rl_tools_setting, "常用工具设置", ToolsSettingActivity.class},
                {R.id.rl_update, "版本更新", UpdateSettingActivity.class},
                {R.id.rl_q_and_a, "常见问题", UserHelpActivity.class},
                {R.id.about_setting, "关于", AboutActivity.class},
                {R.id.disclaimer, "免责声明", DisclaimerActivity.class},
                {R.id.privacy, "隐私政策", com.evrovan.search.BrowserActivity.class},
                {R.id.user_protocol, "用户协议", com.evrovan.search.BrowserActivity.class},
        };
        for (Object[] entry : entries) {
            assertTrue((String) entry[1], showsText(activity, (String) entry[1]));
            activity.findViewById((Integer) entry[0]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals((String) entry[1], ((Class<?>) entry[2]).getName(), next.getComponent().getClassName());
        }
        assertTrue(showsText(activity, "省流量模式"));
    }

    /** Umeng's channel is left out: its PushAgent dials a fixed address as it loads. */
    @Implements(com.evrovan.activity.src.push.UmengPushManager.class)
    public static class ShadowUmengPushManager {
        @Implementation
        protected static void configureHandlers(Context context, boolean autoPush) {
        }
    }

    @Test
    @Config(shadows = ShadowUmengPushManager.class)
    public void pushSettingArticleSwitchChangesOnceTheServerAccepts() throws Exception {
        final List<String> posted = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/user/track", exchange -> {
            posted.add(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            byte[] body = "{\"code\":\"ok\",\"result\":{}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            CommonApi.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            PreferencesActivity.gotoActivity(host);
            Activity settings = startedBy(PreferencesActivity.class);
            settings.findViewById(R.id.notify_switch_setting).performClick();
            Activity activity = startedBy(settings, NotifySwitchActivity.class);
            assertTrue(showsText(activity, "文章推荐"));
            CheckBox article = first(activity, CheckBox.class);
            assertTrue(article.isChecked());

            article.performClick();
            for (int i = 0; i < 250 && article.isChecked(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertFalse(article.isChecked());
            assertFalse(PrefManager.getSettingPref().isArticleSwitch());
            assertTrue(posted.get(0), posted.get(0).contains("\"article\":0"));
        } finally {
            server.stop(0);
        }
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
        View tab = profile.getView();
        Object[][] rows = {
                {R.id.personal_setting, "设置", PreferencesActivity.class},
                {R.id.profile_set_0, "收藏/历史", com.evrovan.search.bookmark.BookmarkHistoryActivity.class},
                {R.id.profile_set_2, "下载", com.evrovan.download.DownloadListActivity.class},
                {R.id.personal_skin, "个性换肤", com.evrovan.search.skin.SkinCenterHomeActivity.class},
                {R.id.personal_credit_center, "赚积分", com.evrovan.credit.CreditCenterActivity.class},
        };
        for (Object[] row : rows) {
            assertTrue((String) row[1], showsText(tab, (String) row[1]));
            tab.findViewById((Integer) row[0]).performClick();
            Intent next = shadowOf(entry).getNextStartedActivity();
            assertEquals((String) row[1], ((Class<?>) row[2]).getName(), next.getComponent().getClassName());
        }
        assertTrue(showsText(tab, "立即登录"));
        assertTrue(showsText(tab, "小说书架"));
    }

    @Test
    public void userHelp() {
        assertTrue(showsText(start(UserHelpActivity.class), "使用帮助"));
    }
}
