package com.evrovan.search.profile;

import static com.evrovan.search.ScreenTestSupport.assertVisible;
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
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.view.SwitchButton;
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

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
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

    /** The settings live in static SharedPreferences that outlive a test: the next tests start from none. */
    @After
    public void forgetTheSettings() {
        SogouPrefs.getInstance().getEditor().clear().commit();
        com.evrovan.app.prefs.ReaderPrefs.getInstance().getEditor().clear().commit();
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
    public void about() throws Exception {
        Activity activity = fromSettings(R.id.about_setting, AboutActivity.class);
        assertEquals(activity.getString(R.string.activity_about_title), title(activity));
        ScreenTestSupport.assertAssetPage(activity, "关于");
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
        assertTrue("count contrast", readsOnItsRow((TextView) activity.findViewById(R.id.adNum)));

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
    public void disclaimerAndOfflinePrivacyAndUserProtocolShowTheirBundledPages() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (Object[] entry : new Object[][]{{R.id.disclaimer, "免责声明"}, {R.id.privacy, "隐私政策"}, {R.id.user_protocol, "用户协议"}}) {
            Activity page = fromSettings((Integer) entry[0], DisclaimerActivity.class);
            assertEquals(entry[1], title(page));
            ScreenTestSupport.assertAssetPage(page, (String) entry[1]);
        }
    }


    @Test
    public void feedbackLoadsPortalForEntryType() {
        FeedbackActivity.startFeedbackActivity(host, "33001");
        FeedbackActivity activity = startedBy(FeedbackActivity.class);
        WebView web = activity.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("?entrytype=33001"));
    }





    @Test
    public void personInfoShowsASignedInUsersRowsPicksABirthdayAndSignsOut() throws Exception {
        // The profile service answers the gender the user chose elsewhere, and no birthday yet.
        HttpServer server = ScreenTestSupport.serve("user/userinfo", "{\"status\":0,\"result\":{\"gender\":2,\"birthday\":\"\"}}");
        com.evrovan.share.SignedInUser.signIn("u9", "读者九");
        try {
            PersonInfoManageActivity.openPersonInfoManageActivity(host);
            PersonInfoManageActivity activity = startedBy(PersonInfoManageActivity.class);
            assertEquals("个人信息", title(activity));
            for (String word : new String[]{"头像", "昵称", "性别", "生日", "退出登录"}) {
                assertTrue(word, showsText(activity, word));
            }
            assertEquals("读者九", ((TextView) activity.findViewById(R.id.tv_person_nickname_value)).getText().toString());
            TextView sex = activity.findViewById(R.id.tv_person_sex_value);
            for (int i = 0; i < 250 && !"女".equals(sex.getText().toString()); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("女", sex.getText().toString());
            assertTrue("女 reads", readsOnItsRow(sex));
            TextView birthday = activity.findViewById(R.id.tv_person_birthday_value);
            assertEquals("请选择", birthday.getText().toString());

            View avatar = activity.findViewById(R.id.niv_avatar);
            assertVisible("头像", avatar);
            avatar.performClick();
            assertEquals("暂不支持修改头像", ShadowToast.getTextOfLatestToast());
            activity.findViewById(R.id.rl_nickname_area).performClick();
            assertEquals(com.evrovan.share.AlterNickNameActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            // The birthday picker: 取消 leaves the birthday unset, 确定 sets the wheels' date.
            for (String button : new String[]{"取消", "确定"}) {
                activity.findViewById(R.id.rl_birthday_area).performClick();
                ShadowLooper.idleMainLooper();
                android.support.v4.app.DialogFragment picker = (android.support.v4.app.DialogFragment)
                        activity.getSupportFragmentManager().findFragmentByTag("BirthdaySelectDialog");
                View pickerView = picker.getDialog().getWindow().getDecorView();
                View tap = pickerView.findViewById("取消".equals(button) ? R.id.tv_cancel : R.id.tv_sure);
                assertVisible(button, tap);
                assertTrue(button, showsText(tap, button));
                tap.performClick();
                ShadowLooper.idleMainLooper();
                assertFalse(button, picker.isAdded());
                if ("取消".equals(button)) {
                    assertEquals("请选择", birthday.getText().toString());
                }
            }
            assertTrue(birthday.getText().toString(), birthday.getText().toString().matches("\\d{4}-\\d{2}-\\d{2}"));
            assertTrue("the birthday reads", readsOnItsRow(birthday));

            View logout = activity.findViewById(R.id.tv_logout);
            assertVisible("退出登录", logout);
            logout.performClick();
            assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出"));
            assertFalse(com.evrovan.share.LoginManager.getInstance().isLoggedIn());
            assertTrue(activity.isFinishing());
        } finally {
            com.evrovan.share.SignedInUser.signOut();
            server.stop(0);
        }
    }

    @Test
    public void preferencesHideLogoutWhenLoggedOut() {
        PreferencesActivity.gotoActivity(host);
        Activity activity = startedBy(PreferencesActivity.class);
        assertEquals(activity.getString(R.string.setting), title(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.login_out).getVisibility());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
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
        assertInsetLikeTheRows(activity.findViewById(R.id.shengliuliang_cb), activity.findViewById(R.id.private_setting));
    }

    /** A check row's box starts at the text inset of the rows around it, not flush against the screen's edge. */
    private static void assertInsetLikeTheRows(View check, View row) {
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(check.getWidth(), check.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        check.draw(new android.graphics.Canvas(drawn));
        int bg = drawn.getPixel(0, 0);
        int ink = 0;
        while (ink < drawn.getWidth() && drawn.getPixel(ink, check.getHeight() / 2) == bg) {
            ink++;
        }
        assertTrue("box at " + ink, ink >= row.getPaddingLeft() - 2 && ink < check.getWidth() / 2);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @Config(instrumentedPackages = {"com.umeng", "com.alibaba.sdk.android"})
    public void pushSettingArticleSwitchChangesOnceTheServerAccepts() throws Exception {
        final List<String> posted = new CopyOnWriteArrayList<>();
        // Every connection the screen opens, Umeng's PushAgent and its HttpDns included, is recorded.
        final List<String> dialled = new CopyOnWriteArrayList<>();
        final java.net.ProxySelector system = java.net.ProxySelector.getDefault();
        java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
            @Override
            public List<java.net.Proxy> select(java.net.URI uri) {
                dialled.add(String.valueOf(uri.getHost()));
                return java.util.Collections.singletonList(java.net.Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(java.net.URI uri, java.net.SocketAddress sa, java.io.IOException e) {
            }
        });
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
            assertInsetLikeTheRows(article, (View) first(activity, SwitchButton.class).getParent());

            article.performClick();
            for (int i = 0; i < 250 && article.isChecked(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertFalse(article.isChecked());
            assertFalse(PrefManager.getSettingPref().isArticleSwitch());
            assertTrue(posted.get(0), posted.get(0).contains("\"article\":0"));
            // Only the local server, and the app's own placeholder hosts under the reserved .example name.
            for (String host : dialled) {
                assertTrue(host, "127.0.0.1".equals(host) || host.endsWith(".example"));
            }
        } finally {
            java.net.ProxySelector.setDefault(system);
            server.stop(0);
        }
    }





    /** The wait the push settings show while a switch is sent stays open on back. */
    @Test
    @Config(instrumentedPackages = {"com.umeng", "com.alibaba.sdk.android"})
    public void pushSettingWaitStaysOpenOnBack() {
        NotifySwitchActivity activity = fromSettings(R.id.notify_switch_setting, NotifySwitchActivity.class);
        activity.showLoading();
        android.app.Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        wait.onBackPressed();
        assertTrue(wait.isShowing());
    }

    /** Opens a settings sub-screen as a user does: Mine tab's settings, then the entry. */
    private <T extends Activity> T fromSettings(int entry, Class<T> cls) {
        PreferencesActivity.gotoActivity(host);
        Activity settings = startedBy(PreferencesActivity.class);
        settings.findViewById(entry).performClick();
        return startedBy(settings, cls);
    }

    /** The row shows its word, and a tap on it starts the given screen. */
    private static Intent assertOpens(Activity activity, int id, String word, Class<?> cls) {
        View row = activity.findViewById(id);
        assertVisible(word, row);
        assertTrue(word, showsText(row, word));
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(word, cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The switch shows with its label beside it; a tap turns it over. Returns its new state. */
    private static boolean tapSwitch(Activity activity, int id, String label) {
        SwitchButton button = activity.findViewById(id);
        assertVisible(label, button);
        assertTrue(label, showsText((View) button.getParent(), label));
        boolean was = button.isChecked();
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(label, !was, button.isChecked());
        return button.isChecked();
    }

    /** Taps the row, checks the dialog's question, confirms with the given word. */
    private static void confirm(Activity activity, int id, String word, String question, String ok) {
        View row = activity.findViewById(id);
        assertVisible(word, row);
        assertTrue(word, showsText(row, word));
        row.performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(question, showsText(dialog, question));
        assertTrue(ok, clickText(dialog, ok));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void toolsSettingRowsOpenTheirScreensAndSwitchesChangeTheirSettings() {
        Activity tools = fromSettings(R.id.rl_tools_setting, ToolsSettingActivity.class);
        assertEquals("常用工具设置", title(tools));
        assertOpens(tools, R.id.rl_adblock, "广告屏蔽", AdBlockSettingActivity.class);
        assertOpens(tools, R.id.paa_setting, "汪仔好问", PaaSettingActivity.class);
        boolean trans = tapSwitch(tools, R.id.trans_cb, "网页自动翻译");
        assertEquals(trans, SogouPrefs.getBoolean("search_result_auto.web.trans", !trans));
        boolean clean = tapSwitch(tools, R.id.cb_notification_wifi_clean_switcher, "通知栏WiFi清理");
        assertEquals(clean, SogouPrefs.getBoolean("notification_wifi_clean_swicher", !clean));
        assertEquals(tapSwitch(tools, R.id.night_mode_cb, "夜间模式"), SogouPrefs.getInstance().isNightMode());
        // and back: the app's night mode is a static of the support library, which outlives the test
        assertEquals(tapSwitch(tools, R.id.night_mode_cb, "夜间模式"), SogouPrefs.getInstance().isNightMode());

        View admin = tools.findViewById(R.id.device_admin_setting);
        assertVisible("文件存储加密", admin);
        assertTrue(showsText(admin, "文件存储加密"));
        admin.performClick();
        assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "开启文件存储加密功能，书架及缓存数据不丢失。请在设备管理器中点击激活来开启"));
        tools.findViewById(R.id.back_btn).performClick();
        assertTrue(tools.isFinishing());
    }

    @Test
    public void privateSettingSwitchesAndClearRowsDoTheirWork() {
        Activity screen = fromSettings(R.id.private_setting, PreferencesPrivateActivity.class);
        assertEquals(screen.getString(R.string.private_setting), title(screen));
        assertEquals(tapSwitch(screen, R.id.record_history_cb, "无痕浏览"),
                com.evrovan.base.SwitcherRegistry.get("private_mode").isSwitching());
        assertEquals(tapSwitch(screen, R.id.search_recommend_cb, "搜索建议"),
                com.evrovan.base.SwitcherRegistry.get("search_recommend").isSwitching());

        confirm(screen, R.id.clear_history_setting, "清除搜索历史", "确定要清除搜索历史记录吗？", "清除");
        assertEquals(app.getString(R.string.clear_search_history_succeed), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        confirm(screen, R.id.clear_scheme_setting, "清除应用打开拦截记录", "确定清除应用打开拦截记录？", "清除");
        assertEquals(app.getString(R.string.clear_search_history_succeed), ShadowToast.getTextOfLatestToast());
        confirm(screen, R.id.clear_data, "清除浏览及cookie数据", "确定要清除浏览及cookie数据吗？", "清除");
        assertEquals(app.getString(R.string.clear_succeed), ShadowToast.getTextOfLatestToast());

        Activity local = start(PreferencesLocalActivity.class,
                assertOpens(screen, R.id.localsearch_setting, "本地搜索设置", PreferencesLocalActivity.class));
        assertEquals(screen.getString(R.string.local_search_setting), title(local));
        boolean apps = tapSwitch(local, R.id.local_app_cb, "本地应用");
        assertEquals(apps, SogouPrefs.getBoolean("app_switch", !apps));
    }

    @Test
    public void updateSettingSwitchesAutoUpdateAndChecksForANewVersion() {
        Activity screen = fromSettings(R.id.rl_update, UpdateSettingActivity.class);
        assertEquals("版本更新", title(screen));
        boolean auto = tapSwitch(screen, R.id.auto_update_cb, "WiFi下自动更新");
        assertEquals(auto, SogouPrefs.getInstance().isAutoUpdate());
        assertEquals(app.getString(auto ? R.string.auto_update_open_tip : R.string.auto_update_close_tip),
                ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        View check = screen.findViewById(R.id.check_upgrade);
        assertVisible("检查新版本", check);
        assertTrue(showsText(check, "检查新版本"));
        check.performClick();
        assertEquals(app.getString(com.evrovan.base.R.string.no_network_alert), ShadowToast.getTextOfLatestToast());

        View old = screen.findViewById(R.id.about_old_version);
        assertVisible("回到旧版", old);
        assertTrue(showsText(old, "回到旧版"));
        old.performClick();
        assertEquals("http://legacy.example/m/classical.html", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void homeCardSettingSwitchesTheNovelCardOnceTheServerAccepts() throws Exception {
        HttpServer server = ScreenTestSupport.serve("user/subs/novel/conf", "{\"status\":1}");
        try {
            Activity screen = fromSettings(R.id.home_card_setting, HomeCardSettingActivity.class);
            assertTrue(showsText(screen, "首页卡片设置"));
            assertEquals(tapSwitch(screen, R.id.cb_hot_word, "显示热词卡片"),
                    com.evrovan.base.SwitcherRegistry.get("hot_word_card").isSwitching());
            assertFalse(tapSwitch(screen, R.id.cb_is_enable_novel_card_switcher, "显示小说卡片"));
            for (int i = 0; i < 250 && !ReaderPrefs.getInstance().getBoolean("disable_novel_card", false); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(ReaderPrefs.getInstance().getBoolean("disable_novel_card", false));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void fontScaleStepsShowTheirWordsAndAStepSavesItsScale() {
        Activity screen = fromSettings(R.id.font_setting, FontScaleActivity.class);
        assertTrue(showsText(screen, "字体设置"));
        int[] steps = {R.id.step_text_one, R.id.step_text_two, R.id.step_text_three, R.id.step_text_four, R.id.step_text_five};
        String[] words = {"小", "默认", "中", "大", "特大"};
        android.widget.SeekBar bar = screen.findViewById(R.id.seek_bar);
        assertVisible("seek bar", bar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float span = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        for (int i = 0; i < steps.length; i++) {
            View label = screen.findViewById(steps[i]);
            assertTrue(words[i], showsText(label, words[i]));
            // The saved step (默认) starts picked out, and each word reads on the white panel.
            assertEquals(words[i], i == 1, label.isSelected());
            assertTrue(words[i], ScreenTestSupport.reads((TextView) label, 0xFFFFFFFF));
            if (i > 0 && i < steps.length - 1) {
                // The inner words stand under their own tick of the bar.
                int[] l = new int[2];
                label.getLocationInWindow(l);
                assertEquals(words[i], at[0] + bar.getPaddingLeft() + span * i / 4, l[0] + label.getWidth() / 2f, span / 32);
            }
        }
        TextView hint = screen.findViewById(R.id.tv_scale_hint);
        assertVisible("hint", hint);
        float before = hint.getTextSize();
        bar.setProgress(590);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
        assertEquals(125, FontScale.getSavedScale());
        assertTrue(screen.findViewById(R.id.step_text_four).isSelected());
        assertTrue(hint.getTextSize() > before);
    }

    @Test
    public void feedSettingRowsChooseTheNetworkToRefreshOn() {
        Activity screen = fromSettings(R.id.feed_setting, FeedSettingActivity.class);
        assertEquals(screen.getString(R.string.feed_setting), title(screen));
        View wifi = screen.findViewById(R.id.wifi_setting);
        View all = screen.findViewById(R.id.all_setting);
        assertVisible("wifi", wifi);
        assertVisible("all", all);
        assertTrue(showsText(wifi, "仅WiFi下自动刷新"));
        assertTrue(showsText(all, "所有网络下自动刷新"));
        wifi.performClick();
        assertFalse(PrefManager.getSettingPref().isFeedAllNetwork());
        assertTrue(showsText(wifi, "已选"));
        assertFalse(showsText(all, "已选"));
        all.performClick();
        assertTrue(PrefManager.getSettingPref().isFeedAllNetwork());
        assertTrue(showsText(all, "已选"));
        assertFalse(showsText(wifi, "已选"));
    }

    @Test
    public void novelSettingRowsOpenTheirScreensAndSwitchesChangeTheirSettings() throws Exception {
        Activity screen = fromSettings(R.id.novel_setting, NovelSettingActivity.class);
        assertEquals(screen.getString(R.string.novel_setting), title(screen));
        assertEquals(tapSwitch(screen, R.id.cb_is_auto_buy_switcher, "自动购买下一章"),
                ReaderPrefs.getInstance().getBoolean("is_auto_buy", false));
        assertTrue(showsText((View) screen.findViewById(R.id.cb_is_auto_vr_swittcher).getParent(), "自动进入转码阅读"));
        assertTrue(showsText((View) screen.findViewById(R.id.cb_is_enable_novel_card_switcher).getParent(), "显示小说卡片"));
        assertOpens(screen, R.id.novel_page, "小说账户", com.evrovan.reader.authbook.NovelCenterActivity.class);
        assertOpens(screen, R.id.cache_delete, "清理小说缓存", com.evrovan.reader.clearcache.NovelClearCacheActivity.class);
        ScreenTestSupport.assertAssetPage(start(DisclaimerActivity.class,
                assertOpens(screen, R.id.novel_disclaimer, "阅读器免责声明", DisclaimerActivity.class)), "阅读器免责声明");

        View sex = screen.findViewById(R.id.sex_switch_status);
        assertVisible("兴趣频道", sex);
        assertTrue(showsText((View) sex.getParent(), "兴趣频道"));
        sex.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.findViewById(R.id.choose_sex_view).isShown());
    }

    @Test
    public void paaSettingSwitchShowsOrHidesTheBannerRow() {
        Activity tools = fromSettings(R.id.rl_tools_setting, ToolsSettingActivity.class);
        Activity screen = start(PaaSettingActivity.class,
                assertOpens(tools, R.id.paa_setting, "汪仔好问", PaaSettingActivity.class));
        assertEquals("汪仔好问", title(screen));
        // The banner row shows while the paa switch is on and hides while it is off.
        for (int i = 0; i < 2; i++) {
            boolean on = tapSwitch(screen, R.id.switcher_paa, "汪仔好问");
            assertEquals(on, com.evrovan.base.SwitcherRegistry.get("paa").isSwitching());
            assertEquals(on, screen.findViewById(R.id.paa_banner).isShown());
            assertTrue(showsText(screen, on ? "开启后，搜索或阅读时，右下角会出现汪仔" : "你可能会错过重要的智能推荐，点击开启"));
        }
        if (!screen.findViewById(R.id.paa_banner).isShown()) {
            tapSwitch(screen, R.id.switcher_paa, "汪仔好问");
        }
        assertEquals(tapSwitch(screen, R.id.switcher_paa_banner, "汪仔推荐条"),
                com.evrovan.base.SwitcherRegistry.get("paa_banner").isSwitching());
    }

    /** The home screen opened on its Mine tab, as the app opens it; the tab's fragment. */
    private ProfileFragment openMineTab() {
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
        return profile;
    }

    @Test
    public void profileTabShowsInEntryScreen() {
        ProfileFragment profile = openMineTab();
        Activity entry = profile.getActivity();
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

        // Signed in, the header shows the check-in prompt under the name, readable on the default
        // skin's grey, and a tap on it opens the credit center.
        com.evrovan.share.SignedInUser.signIn("u8", "读者八");
        try {
            profile = openMineTab();
            TextView credit = ScreenTestSupport.shownText(profile.getView(), "签到赚积分");
            assertTrue(showsText(profile.getView(), "读者八") && credit != null);
            assertTrue("credit contrast", readsOnItsRow(credit));
            ScreenTestSupport.tap(credit);
            assertEquals(com.evrovan.credit.CreditCenterActivity.class.getName(),
                    shadowOf(profile.getActivity()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            com.evrovan.share.SignedInUser.signOut();
        }
    }

    /** The label reads (a contrast of 3:1 or more) on the colour of the nearest view behind it that has one. */
    private static boolean readsOnItsRow(TextView label) {
        View row = label;
        while (!(row.getBackground() instanceof android.graphics.drawable.ColorDrawable)) {
            row = (View) row.getParent();
        }
        int behind = ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor();
        return ScreenTestSupport.readsAtThreeToOne(label.getCurrentTextColor(), behind);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void mineTabShowsScoreWifiTipUnreadAndRedDotsOnTheirEntries() throws Exception {
        // The clean plugin is installed, help has an unread answer, and the server reports a comment reply
        // and an updated focus.
        app.getSharedPreferences("replugin_stub", Context.MODE_PRIVATE).edit().putString("clean_master.path", "/p").commit();
        PrefManager.getSettingPref().setFeedbackUnread(3);
        String focus = "{\"type\":\"txt\",\"keyword\":\"Harbour words\",\"is_cluster\":false,\"sub_time\":1,"
                + "\"style\":8,\"update_time\":1,\"is_update\":true,\"content\":[\"Tide at noon\"]}";
        try (com.evrovan.weixintopic.read.LocalAnswers server = new com.evrovan.weixintopic.read.LocalAnswers(
                java.util.Collections.singletonMap("user/user_center", "{\"focus\":{\"code\":\"ok\",\"result\":[" + focus
                        + "]},\"update_info\":{\"code\":\"ok\",\"result\":{\"rec_reply_num\":2}}}"))) {
            ProfileFragment profile = openMineTab();
            View tab = profile.getView();
            com.evrovan.search.wifimaster.WifiNotificationHelper.postWifiEvent();
            for (int i = 0; i < 100 && !tab.findViewById(R.id.personal_comment_red).isShown(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            com.evrovan.reader.Screens.save(profile.getActivity(), "profile_mine_tab_badges");
            // Each badge is shown with a size, its corner on its own entry (the views share one parent).
            int[][] badges = {{R.id.tv_score, R.id.profile_set_5}, {R.id.tv_wifi_tip, R.id.profile_set_6},
                    {R.id.unread_msg, R.id.profile_set_7}, {R.id.personal_comment_red, R.id.profile_set_3},
                    {R.id.personal_focus_red, R.id.profile_set_4}};
            for (int[] pair : badges) {
                View badge = tab.findViewById(pair[0]);
                View entry = tab.findViewById(pair[1]);
                String name = app.getResources().getResourceEntryName(pair[0]);
                assertVisible(name, badge);
                android.graphics.Rect on = new android.graphics.Rect(entry.getLeft(), entry.getTop(), entry.getRight(), entry.getBottom());
                assertTrue(name, badge.getParent() == entry.getParent() && badge.getLeft() > 0
                        && on.contains(badge.getLeft(), badge.getTop()) && on.contains(badge.getRight() - 1, badge.getTop()));
            }
            TextView score = tab.findViewById(R.id.tv_score);
            assertTrue(score.getText().toString().endsWith("分"));
            // Its text reads on its own badge (contrast 4.5:1 or more).
            android.graphics.Bitmap badge = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888);
            score.getBackground().setBounds(0, 0, 1, 1);
            score.getBackground().draw(new android.graphics.Canvas(badge));
            assertTrue("score contrast", ScreenTestSupport.reads(score, badge.getPixel(0, 0)));
        } finally {
            PrefManager.getSettingPref().setFeedbackUnread(0);
            PrefManager.getFocusPref().getEditor().clear().commit();
        }
    }

    @Test
    public void fontScaleAndDownloadDialogsCloseWithTheirButton() {
        com.evrovan.base.BaseActivity page = start(AboutActivity.class);
        // The font entry of a page's menu, and the download dialog, each closed by its 关闭.
        FontScale.showFontScaleDialog(page);
        android.app.Dialog font = ShadowDialog.getLatestDialog();
        new DownloadDialog(page).show();
        android.app.Dialog download = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        assertTrue(showsText(font.getWindow().getDecorView(), "默认"));
        assertTrue(font.findViewById(R.id.step_text_two).isSelected());
        for (android.app.Dialog dialog : new android.app.Dialog[]{download, font}) {
            View close = dialog.findViewById(R.id.niv_dismiss);
            assertVisible("关闭", close);
            assertTrue(showsText(close, "关闭"));
            close.performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void userHelp() {
        assertTrue(showsText(start(UserHelpActivity.class), "使用帮助"));
    }
}
