package com.evrovan.search.result;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.api.CommonApi;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.reader.Screens;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.search.channel.ChannelManager;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.entry.TopSearchView;
import com.evrovan.search.suggestion.ConvenientInputView;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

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

    private static Intent startedBy(Activity caller) {
        return shadowOf(caller).getNextStartedActivity();
    }

    private static SogouSearchActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SogouSearchActivity.gotoSearch(caller, "weather", 14);
        SogouSearchActivity activity = Robolectric.buildActivity(SogouSearchActivity.class, startedBy(caller)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static boolean shows(SogouSearchActivity activity, Class<?> type) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bottomBarOpensTheMenuAndThePageSwitcher() {
        SogouSearchActivity activity = open();
        activity.clickBottomBarMenu();
        ShadowLooper.idleMainLooper();
        assertTrue(shows(activity, MenuFragment.class));
        // The menu's close control below the pages can be seen and closes it.
        android.view.View close = activity.findViewById(R.id.niv_dismiss);
        assertTrue(close.isShown() && close.getHeight() > 0);
        close.performClick();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(shows(activity, MenuFragment.class));
        activity.clickBottomBarPageSwitcher();
        ShadowLooper.idleMainLooper();
        assertTrue(shows(activity, SwitchPagerFragment.class));
    }

    /**
     * A new page from the page switcher shows the eight saved sites three a row (its 九宫格) right
     * under the search bar, each with its icon and name; a tap opens the site.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewPageShowsTheSavedSitesAndATapOpensOne() throws Exception {
        StringBuilder sites = new StringBuilder("[{\"link\":\"http://127.0.0.1:8/shop\",\"name\":\"小店\",\"icon\":\"\",\"id\":\"1\"}");
        for (int i = 2; i <= 8; i++) {
            sites.append(",{\"link\":\"http://127.0.0.1:8/").append(i).append("\",\"name\":\"站").append(i).append("\",\"icon\":\"\",\"id\":\"").append(i).append("\"}");
        }
        SogouPrefs.getInstance().commitString("suggestion_cached_navivation_site_list", sites + "]");
        SogouSearchActivity activity = open();
        activity.clickBottomBarPageSwitcher();
        ShadowLooper.idleMainLooper();
        layOut(activity);
        ScreenTestSupport.tap(activity.findViewById(R.id.add_page));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layOut(activity);
        Screens.save(activity, "SogouSearchActivityNewPageSites");
        assertTrue(reads(activity.findViewById(R.id.cancel_btn), activity.findViewById(R.id.iv_skin)));
        GridView grid = activity.findViewById(R.id.navigation_site_grid);
        View bar = activity.findViewById(R.id.rl_search_box);
        assertEquals(top(bar) + bar.getHeight(), top(grid));
        assertEquals(8, grid.getChildCount());
        assertEquals(top(grid.getChildAt(0)), top(grid.getChildAt(2)));
        assertTrue(top(grid.getChildAt(3)) > top(grid.getChildAt(2)));
        assertTrue(grid.getChildAt(7).getBottom() <= grid.getHeight());
        View site = grid.getChildAt(0);
        ScreenTestSupport.assertVisible("the site's icon", site.findViewById(R.id.icon));
        ScreenTestSupport.assertVisible("the site's name", ScreenTestSupport.shownText(site, "小店"));
        grid.performItemClick(site, 0, 0);
        assertEquals("http://127.0.0.1:8/shop", activity.getCurTabWebView().getUrl());
    }

    /** Taps the window button (the results page's, or an open site's) and lists the windows the panel shows. */
    private static java.util.List<View> windowPanel(SogouSearchActivity activity, int button) {
        layOut(activity);
        ScreenTestSupport.tap(activity.findViewById(button));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layOut(activity);
        android.view.ViewGroup pages = activity.findViewById(R.id.pages_switch_ll);
        java.util.List<View> windows = new java.util.ArrayList<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getTag() instanceof SearchWebView) {
                windows.add(pages.getChildAt(i));
            }
        }
        return windows;
    }

    /**
     * 取消, then the back key, on a blank new window bring back window 1 with its results and bottom
     * bar; a window picked in the panel shows with its word, and the panel keeps both windows.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewWindowsCancelOrBackShowsWindowOneAndAPickedWindowStays() throws Exception {
        // The window list is static: the windows of the screens other tests opened go, as the app's exit does.
        WebViewManager.getInstance().destroyAll();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SogouSearchActivity.gotoSearch(caller, "weather", 14);
        ActivityController<SogouSearchActivity> controller =
                Robolectric.buildActivity(SogouSearchActivity.class, startedBy(caller)).create();
        SearchWebView first = controller.get().getCurSearchWebView();
        String results = shadowOf(first).getLastLoadedUrl();
        SogouSearchActivity activity = controller.start().postCreate(null).resume().visible().get();
        // Window 1's results page starts loading: the web view tells its client, as Android does.
        shadowOf(first).getWebViewClient().onPageStarted(first, results, null);
        TextView word = activity.findViewById(R.id.searchbar_search_textview);
        windowPanel(activity, R.id.btn_switch);
        for (boolean cancel : new boolean[] {true, false}) {
            ScreenTestSupport.tap(activity.findViewById(R.id.add_page));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(activity.findViewById(R.id.navigation_site_grid).isShown());
            if (cancel) {
                ScreenTestSupport.tap(activity.findViewById(R.id.cancel_btn));
            } else {
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertFalse(activity.isFinishing());
            assertTrue(first == activity.getCurSearchWebView() && first.isShown());
            assertEquals("weather", word.getText().toString());
            assertTrue(activity.findViewById(R.id.default_bottom_menubar).isShown());
            assertEquals(1, windowPanel(activity, R.id.btn_switch).size());
        }
        // Window 2 opens a saved site; from its window button, window 1 is picked.
        ScreenTestSupport.tap(activity.findViewById(R.id.add_page));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layOut(activity);
        GridView grid = activity.findViewById(R.id.navigation_site_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        java.util.List<View> windows = windowPanel(activity, R.id.tablayer_btn_switch);
        assertEquals(2, windows.size());
        ScreenTestSupport.tap(windows.get(0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(first == activity.getCurSearchWebView() && first.isShown());
        assertEquals("weather", word.getText().toString());
        Screens.save(activity, "SogouSearchActivityPickedWindow");
        assertEquals(2, windowPanel(activity, R.id.btn_switch).size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchBarOpensTheSuggestions() throws Exception {
        SogouSearchActivity activity = open();
        // An empty box shows the history; typed words would ask the suggestion server, which is absent.
        activity.enterSuggestionState("");
        ShadowLooper.idleMainLooper();
        assertTrue(shows(activity, SuggestionFragment.class));
        layOut(activity);
        Screens.save(activity, "SogouSearchActivitySuggestions");
        // The page hides the results under it: their channel tabs don't show over 搜索历史.
        View page = (View) activity.findViewById(R.id.sugg_layout).getParent();
        assertEquals(android.graphics.PixelFormat.OPAQUE, page.getBackground().getOpacity());
        // 取消 reads on the skin strip.
        assertTrue(reads(page.findViewById(com.video.R.id.search_button), page.findViewById(R.id.iv_skin)));
    }

    /** Lays the window out at phone size, as the device does once the screen shows. */
    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Types words into the open suggestion box and taps its search button, as a user does. */
    private static void typeAndSearch(Activity activity, String words) {
        ((EditText) activity.findViewById(R.id.sugg_search_edittext)).setText(words);
        ShadowLooper.idleMainLooper();
        activity.findViewById(com.video.R.id.search_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A label's words read on the colour of the view drawn behind it. */
    private static boolean reads(TextView label, View behind) {
        return ScreenTestSupport.reads(label, ((android.graphics.drawable.ColorDrawable) behind.getBackground()).getColor());
    }

    /** Top of a view in the window, in pixels. */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void searchResultOpensWithItsSearchBarAndWebView() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SogouSearchActivity.gotoSearch(caller, "weather", 14);
        ActivityController<SogouSearchActivity> controller =
                Robolectric.buildActivity(SogouSearchActivity.class, startedBy(caller)).create();
        // The results page is asked for while the screen is created; resuming only runs page scripts.
        String page = shadowOf(controller.get().getCurSearchWebView()).getLastLoadedUrl();
        assertTrue(page, page.contains("weather"));
        SogouSearchActivity activity = controller.start().postCreate(null).resume().visible().get();
        ShadowLooper.idleMainLooper();
        layOut(activity);
        TextView bar = activity.findViewById(R.id.searchbar_search_textview);
        assertEquals("weather", bar.getText().toString());
        assertTrue(bar.isShown() && bar.getWidth() > 0);
        // Robolectric's web view keeps no frame of its own: its measure and its container show its area.
        View webArea = activity.findViewById(R.id.searchwebview_container);
        assertTrue(activity.getCurSearchWebView().isShown());
        assertTrue(activity.getCurSearchWebView().getMeasuredHeight() > 1920 / 2);
        assertTrue(webArea.getHeight() > 1920 / 2);
        assertTrue(top(webArea) >= top(bar) + bar.getHeight());
    }

    @Test
    public void adBlockTipsAndTranslateBannerOverThePageCanBeUsed() throws Exception {
        SogouSearchActivity activity = open();
        SearchWebView web = activity.getCurSearchWebView();
        // A page with ads reports them to the web view's ad listener, and the tips show over the page.
        java.lang.reflect.Field found = com.evrovan.search.result.adblock.AdblockWebView.class.getDeclaredField("adListener");
        found.setAccessible(true);
        ((com.evrovan.search.result.adblock.AdBlockListener) found.get(web)).onAdFound();
        ShadowLooper.idleMainLooper();
        layOut(activity);
        TextView open = activity.findViewById(R.id.btnOpen);
        assertEquals("开启", open.getText().toString());
        assertTrue(ScreenTestSupport.showsText(activity, "本页广告较多，开启屏蔽广告？"));
        com.evrovan.search.ScreenTestSupport.tap(open);
        assertEquals("已开启", open.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(open.isShown());

        // The translate banner a foreign page brings up shows above the page; its close hides it.
        com.evrovan.search.translate.TranslateBanner banner = web.getTranslateBanner();
        banner.showTransBanner(1, new com.evrovan.search.translate.TransWebInfo(1, new org.json.JSONArray(), "http://127.0.0.1/en"), false, null);
        layOut(activity);
        com.evrovan.search.ScreenTestSupport.tap(banner.findViewById(R.id.iv_close));
        assertFalse(banner.isShown());
    }

    @Test
    public void aLongPressOnALinkListsItsActionsInChineseAndCopiesIt() {
        SogouSearchActivity activity = open();
        SearchWebView web = activity.getCurSearchWebView();
        // The user long-presses a link of the results page.
        shadowOf(web).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(
                android.webkit.WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://127.0.0.1:8/link"));
        // Robolectric's web view hands performLongClick to no engine; the press reaches the view's listener as on a device.
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        ShadowLooper.idleMainLooper();
        View menu = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String item : new String[]{"打开", "新窗口打开", "复制链接", "收藏"}) {
            assertTrue(item, ScreenTestSupport.showsText(menu, item));
        }
        View copy = (View) ScreenTestSupport.shownText(menu, "复制链接").getParent();
        android.widget.ListView list = (android.widget.ListView) copy.getParent();
        list.performItemClick(copy, list.getPositionForView(copy), 0);
        assertEquals("http://127.0.0.1:8/link", com.evrovan.utils.ClipboardUtils.getClipboardText(activity));
    }

    /** Typing asks the channel's suggestion server; it answers here with no suggestions. */
    private static HttpServer noSuggestions() throws Exception {
        HttpServer suggestions = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        suggestions.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes("UTF-8"));
            exchange.close();
        });
        suggestions.start();
        ChannelManager.getChannelById(0).setSuggestionUrl(
                "http://127.0.0.1:" + suggestions.getAddress().getPort() + "/sugg?query=");
        return suggestions;
    }

    /** The intent of the results page for words typed into the home screen's search box. */
    private static Intent searchFromHome(String words) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EntryActivity.gotoEntry(caller);
        EntryActivity home = Robolectric.buildActivity(EntryActivity.class, startedBy(caller)).setup().get();
        ShadowLooper.idleMainLooper();
        ScreenTestSupport.first(home, TopSearchView.class).getEdit().performClick();
        SuggestionActivity box = Robolectric.buildActivity(SuggestionActivity.class, startedBy(home)).setup().get();
        ShadowLooper.idleMainLooper();
        typeAndSearch(box, words);
        return startedBy(box);
    }

    @Test
    public void typedAddressesLoadInTheResultScreensWebView() throws Exception {
        HttpServer suggestions = noSuggestions();
        SogouSearchActivity activity = Robolectric.buildActivity(SogouSearchActivity.class,
                searchFromHome("http://127.0.0.1:8/first")).setup().get();
        ShadowLooper.idleMainLooper();
        layOut(activity);
        TabWebView tab = activity.getCurTabWebView();
        assertEquals("http://127.0.0.1:8/first", tab.getUrl());
        assertTrue(tab.isShown());
        assertTrue(tab.getMeasuredHeight() > 1920 / 2);
        assertTrue(activity.findViewById(R.id.tablayer_container).getHeight() > 1920 / 2);

        activity.findViewById(R.id.searchbar_search_textview).performClick();
        ShadowLooper.idleMainLooper();
        typeAndSearch(activity, "http://127.0.0.1:8/second");
        layOut(activity);
        assertEquals("http://127.0.0.1:8/second", activity.getCurTabWebView().getUrl());
        assertTrue(activity.getCurTabWebView().isShown());
        suggestions.stop(0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void channelTabsShowTheirWordsOnOneLineAndPicturesThenNewsSearchTheTypedWords() throws Exception {
        HttpServer suggestions = noSuggestions();
        ActivityController<SogouSearchActivity> controller =
                Robolectric.buildActivity(SogouSearchActivity.class, searchFromHome("harbour")).create();
        SearchWebView web = controller.get().getCurSearchWebView();
        String results = shadowOf(web).getLastLoadedUrl();
        SogouSearchActivity activity = controller.start().postCreate(null).resume().visible().get();
        // The results page starts loading: the web view tells its client, as Android does.
        shadowOf(web).getWebViewClient().onPageStarted(web, results, null);
        ShadowLooper.idleMainLooper();
        layOut(activity);
        RecyclerView tabs = activity.findViewById(R.id.list_search_result_channel);
        View pictures = null;
        View news = null;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            TextView word = tab.findViewById(R.id.tv_search_result_channel_item);
            assertEquals(word.getText() + " on one line", 1, word.getLineCount());
            // The chosen channel (网页, the search just made) has its bar under the word.
            assertEquals(word.getText().toString(), "网页".contentEquals(word.getText()),
                    tab.findViewById(R.id.select_hint).isShown());
            pictures = "图片".contentEquals(word.getText()) ? tab : pictures;
            news = "新闻".contentEquals(word.getText()) ? tab : news;
        }
        ScreenTestSupport.tap(pictures);
        String page = shadowOf(activity.getCurSearchWebView()).getLastLoadedUrl();
        assertTrue(page, page.startsWith(ChannelManager.getChannelById(6).getChannelSearchUrl() + "harbour"));
        // The pictures page starts: the box keeps the typed words, and 新闻 searches them.
        shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
        ShadowLooper.idleMainLooper();
        assertEquals("harbour", ((TextView) activity.findViewById(R.id.searchbar_search_textview)).getText().toString());
        ScreenTestSupport.tap(news);
        page = shadowOf(activity.getCurSearchWebView()).getLastLoadedUrl();
        assertTrue(page, page.startsWith(ChannelManager.getChannelById(2).getChannelSearchUrl() + "harbour"));
        suggestions.stop(0);
    }

    /**
     * The search box's page: its first opening asks for the hot words; the next shows the 18
     * ranked words two a row (one row per two words, as SuggRecommentLayout sizes the pager) under
     * their tab.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void suggestionScreenShowsTheSearchBoxAndTheHotWordsTwoARow() throws Exception {
        StringBuilder words = new StringBuilder();
        for (int i = 1; i <= 18; i++) {
            words.append(i > 1 ? "," : "").append("{\"name\":\"热词").append(i).append("\"}");
        }
        HttpServer server = ScreenTestSupport.serve("user/frequentwords", "{\"status\":1,\"result\":{\"data\":[" + words + "]}}");
        try {
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            SuggestionActivity.startAct(caller, 1, 0);
            SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class, startedBy(caller)).setup().get();
            ShadowLooper.idleMainLooper();
            assertFalse(activity.isFinishing());
            assertTrue(activity.findViewById(R.id.sugg_search_edittext).isShown());
            for (int i = 0; i < 100 && com.evrovan.search.suggestion.HotwordManager.getHotwords() == null; i++) {
                Thread.sleep(50);
            }
            SuggestionActivity.startAct(caller, 1, 0);
            activity = Robolectric.buildActivity(SuggestionActivity.class, startedBy(caller)).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            layOut(activity);
            Screens.save(activity, "SuggestionActivityHotWords");
            // The skin strip covers the status bar and the search bar and ends where the list begins.
            View skin = activity.findViewById(R.id.iv_skin);
            assertEquals(top(activity.findViewById(R.id.sugg_scrollview)), top(skin) + skin.getHeight());
            GridView grid = ScreenTestSupport.first(activity.findViewById(R.id.layout_recomment_view), GridView.class);
            View tabs = ScreenTestSupport.first(activity.findViewById(R.id.layout_recomment_view),
                    com.evrovan.search.suggestion.recommend.view.SlidingTabLayout.class);
            assertEquals(top(tabs) + tabs.getHeight(), top(grid));
            assertEquals(18, grid.getChildCount());
            assertEquals(top(grid.getChildAt(0)), top(grid.getChildAt(1)));
            assertTrue(top(grid.getChildAt(2)) > top(grid.getChildAt(1)));
            View last = ScreenTestSupport.shownText(grid, "热词18");
            assertTrue(top(last) + last.getHeight() <= top(grid) + grid.getHeight());
        } finally {
            server.stop(0);
        }
    }

    /** The suggestion screen as the home search box opens it, with channel 0's suggestions from a local server. */
    private static SuggestionActivity openSuggestions(HttpServer server) {
        CommonApi.baseUrl = "http://127.0.0.1:9/";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelManager.showChannelsOnView(caller.getWindow().getDecorView());
        // The words and device id follow the "#": the JDK's server refuses the "|" of the device id,
        // which Android's client escapes.
        ChannelManager.getChannelById(0).setSuggestionUrl(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/sugg#query=");
        SuggestionActivity.startAct(caller, 1, 0);
        SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class, startedBy(caller)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static HttpServer suggestionServer(final String body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sugg", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Types into the box and waits for the suggestion thread's answer to reach the screen. */
    private static void type(SuggestionActivity activity, String words) throws Exception {
        ((EditText) activity.findViewById(R.id.sugg_search_edittext)).setText(words);
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void typedWordsListTheServersSuggestions() throws Exception {
        HttpServer server = suggestionServer("{\"data\":[{\"sugg\":\"moon cake\"},{\"sugg\":\"\"},{\"sugg\":\"moon light\"}]}");
        try {
            SuggestionActivity activity = openSuggestions(server);
            type(activity, "moon");
            LinearLayout list = activity.findViewById(R.id.sugg_list);
            assertTrue(list.isShown());
            assertTrue(ScreenTestSupport.showsText(list, "moon cake"));
            assertTrue(ScreenTestSupport.showsText(list, "moon light"));
            assertEquals(2, countTitles(list));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cardSuggestionRowsShowTheirArrowAndATapSearchesTheirWords() throws Exception {
        HttpServer server = suggestionServer("{\"data\":["
                + "{\"type\":18092,\"title\":\"harbour weather\",\"summary\":\"sunny 20\","
                + "\"url_type\":\"0\",\"url_content\":\"harbour weather\"},"
                + "{\"type\":18097,\"title\":\"harbour tide\",\"summary\":\"high at noon\",\"button_str\":\"查看\"}]}");
        try {
            SuggestionActivity activity = openSuggestions(server);
            type(activity, "harbour");
            layOut(activity);
            LinearLayout list = activity.findViewById(R.id.sugg_list);
            assertTrue(ScreenTestSupport.showsText(list, "sunny 20"));
            assertTrue(ScreenTestSupport.showsText(list, "high at noon"));
            View weather = null;
            View tide = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (ScreenTestSupport.showsText(row, "sunny 20")) {
                    weather = row;
                } else if (ScreenTestSupport.showsText(row, "high at noon")) {
                    tide = row;
                }
            }
            // Without a button word the row ends in its arrow; with one, the word takes its place.
            View arrow = weather.findViewById(R.id.im_suggestion_action);
            assertTrue(arrow.isShown() && arrow.getWidth() > 0 && arrow.getHeight() > 0);
            assertTrue(ScreenTestSupport.showsText(tide.findViewById(R.id.suggestion_action), "查看"));
            // The summary and the button word read on the white page.
            View page = (View) activity.findViewById(R.id.sugg_layout).getParent();
            assertTrue(reads(ScreenTestSupport.shownText(weather, "sunny 20"), page)
                    && reads(tide.findViewById(R.id.suggestion_action), page));

            weather.findViewById(R.id.suggestion_item_content).performClick();
            ShadowLooper.idleMainLooper();
            Intent search = startedBy(activity);
            assertEquals(SogouSearchActivity.class.getName(), search.getComponent().getClassName());
            assertEquals("harbour weather", search.getStringExtra("key.search.words"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theKeyboardBarTypesItsWordsIntoTheBox() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SuggestionActivity.startAct(caller, 1, 0);
        SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class, startedBy(caller)).setup().get();
        ShadowLooper.idleMainLooper();
        EditText box = activity.findViewById(R.id.sugg_search_edittext);
        box.setText("news.example");
        box.setSelection(box.length());
        // The bar shows while the soft keyboard is up; Robolectric has no keyboard, so the bar is told.
        ConvenientInputView bar = activity.findViewById(R.id.convenient_input_view);
        bar.getKeyboardListener().onKeyboardStateChanged(true, 800, 1920);
        layOut(activity);
        View com = bar.findViewById(R.id.btn_convenient_input_com);
        assertTrue(com.isShown() && com.getWidth() > 0 && com.getHeight() > 0);
        assertTrue(ScreenTestSupport.showsText(bar, ".cn"));
        assertTrue(bar.findViewById(R.id.iv_small_voice).isShown());
        com.performClick();
        bar.findViewById(R.id.btn_convenient_input_slash).performClick();
        assertEquals("news.example.com/", box.getText().toString());
    }

    private static int countTitles(android.view.ViewGroup list) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.suggestion_title) != null) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void emptiedSearchBoxListsTheSavedSearches() throws Exception {
        HttpServer server = suggestionServer("{\"data\":[]}");
        try {
            SuggestionActivity activity = openSuggestions(server);
            // A search saved while the screen stays open (the results page saves each search).
            SearchHistoryTable.getInstance().insertSearchRecord("tide", 0);
            type(activity, "t");
            type(activity, "");
            assertTrue(ScreenTestSupport.showsText(activity, "tide"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Signed in, a search is kept in the online history: with no answer from the history server (its row has no id)
     * the box shows it when opened again; a minute later the server's rows (each with an id) show, broken into lines
     * by their words: two short words, then a long one, and the other long one behind the more button.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void signedInHistoryShowsTheSearchedWordThenTheServersRowsByTheirWords() throws Exception {
        String id = "{\"id\":\"1234567890123456789012345678901234567890";
        String sea = "明天海边的天气会不会比今天更好";
        HttpServer server = ScreenTestSupport.serve("search/history", "[{\"status\":\"ok\",\"type\":\"SEARCH_HISTORY\","
                + "\"total\":\"4\",\"subitem\":[" + id + "1\",\"query_string\":\"潮汐\"}," + id + "2\",\"query_string\":\"星河\"},"
                + "{\"id\":\"3\",\"query_string\":\"" + sea + "\"},{\"id\":\"4\",\"query_string\":\"附近有什么好吃的海鲜餐厅\"}]}]");
        java.lang.reflect.Field field = com.taltevel.common.async.http.request.HttpRequest.class.getDeclaredField("client");
        field.setAccessible(true);
        okhttp3.OkHttpClient client = null;
        com.evrovan.share.SignedInUser.signIn("u1", "潮汐");
        try {
            SuggestionActivity activity = openSuggestions(server);
            typeAndSearch(activity, "lighthouse");
            // The results page keeps the search.
            Robolectric.buildActivity(SogouSearchActivity.class, startedBy(activity)).setup();
            assertTrue(ScreenTestSupport.showsText(openSuggestions(server), "lighthouse"));

            // The history server's fixed https address is answered by the local server.
            client = (okhttp3.OkHttpClient) field.get(null);
            String local = "http://127.0.0.1:" + server.getAddress().getPort() + "/search/history";
            field.set(null, client.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().url().host().equals("wap.portal.example")
                    ? chain.request().newBuilder().url(local).build() : chain.request())).build());
            // A minute after the last search the box asks the server again.
            SogouPrefs.getInstance().commitLong("online_history_add_time", System.currentTimeMillis() - 61000);
            openSuggestions(server);
            Screens.waitFor(() -> SogouPrefs.getInstance().readString("online_history_record", "").contains("星河"));
            activity = openSuggestions(server);
            layOut(activity);
            Screens.save(activity, "SuggestionActivitySignedInHistory");
            View page = activity.getWindow().getDecorView();
            int first = top(ScreenTestSupport.shownText(page, "潮汐"));
            assertEquals(first, top(ScreenTestSupport.shownText(page, "星河")));
            assertTrue(top(ScreenTestSupport.shownText(page, sea)) > first);
            assertFalse(ScreenTestSupport.showsText(page, "附近有什么好吃的海鲜餐厅"));
        } finally {
            if (client != null) {
                field.set(null, client);
            }
            com.evrovan.share.SignedInUser.signOut();
            server.stop(0);
        }
    }

    @Test
    public void backLeadsHomeOnlyWhenTheSuggestionsCameFromAShortcut() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SuggestionActivity.startFromStaticShortcut(caller);
        SuggestionActivity fromShortcut = Robolectric.buildActivity(SuggestionActivity.class, startedBy(caller)).setup().get();
        fromShortcut.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(fromShortcut.isFinishing());
        assertEquals("com.evrovan.search.entry.EntryActivity",
                startedBy(fromShortcut).getComponent().getClassName());

        SuggestionActivity.startAct(caller, 1, 0);
        SuggestionActivity fromApp = Robolectric.buildActivity(SuggestionActivity.class, startedBy(caller)).setup().get();
        fromApp.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(fromApp.isFinishing());
        assertNull(startedBy(fromApp));
    }

    @Test
    public void webCaptureShowsItsTitleBar() {
        WebCaptureActivity activity = Robolectric.buildActivity(WebCaptureActivity.class).setup().get();
        android.view.ViewGroup bar = activity.findViewById(R.id.title_bar_container);
        assertEquals(1, bar.getChildCount());
    }

    @Test
    public void aPageAskingForALoginGetsTheTypedNameAndPassword() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SogouSearchActivity.openUrl(caller, "http://127.0.0.1:8/members", 1);
        SogouSearchActivity activity = Robolectric.buildActivity(SogouSearchActivity.class, startedBy(caller)).setup().get();
        ShadowLooper.idleMainLooper();
        TabWebView page = activity.getCurTabWebView();
        final String[] given = new String[2];
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public boolean useHttpAuthUsernamePassword() {
                return false;
            }

            @Override
            public void proceed(String username, String password) {
                given[0] = username;
                given[1] = password;
            }
        };
        // The page's server answers 401: the web view hands the request to its client, as Android does.
        shadowOf(page).getWebViewClient().onReceivedHttpAuthRequest(page, handler, "127.0.0.1", "members");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.username_edit)).setText("reader");
        ((EditText) dialog.findViewById(R.id.password_edit)).setText("secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new String[] {"reader", "secret"}, given);
    }

    /** A rightward swipe over an opened page closes its layer and brings back the results. */
    @Test
    public void aRightwardSwipeOnAnOpenedPageClosesIt() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SogouSearchActivity.openUrl(caller, "http://127.0.0.1:8/page", 1);
        SogouSearchActivity activity = Robolectric.buildActivity(SogouSearchActivity.class, startedBy(caller)).setup().get();
        ShadowLooper.idleMainLooper();
        layOut(activity);
        android.view.ViewGroup container = activity.findViewById(R.id.tablayer_container);
        View layer = container.getChildAt(0);
        assertTrue(layer instanceof SearchTabLayerLayout && container.isShown());
        layer.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 900, 0));
        // The page can go no further left: the web view reports the overscroll, as Android does.
        activity.getCurTabWebView().onOverScrolled(0, 0, true, false);
        for (int x = 200; x <= 700; x += 100) {
            layer.dispatchTouchEvent(android.view.MotionEvent.obtain(0, x, android.view.MotionEvent.ACTION_MOVE, x, 900, 0));
        }
        layer.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 800, android.view.MotionEvent.ACTION_UP, 700, 900, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(0, container.getChildCount());
        assertFalse(container.isShown());
    }

    /** A page's file input offers the camera; the photo it took, answered with an empty intent, goes to the page. */
    @Test
    public void aPhotoTakenForAPagesUploadGoesToThePage() throws Exception {
        SogouSearchActivity activity = open();
        final android.net.Uri[] given = new android.net.Uri[1];
        // As on a device, the camera folder lies inside the external storage that the app's file provider shares.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment
                .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM).getParentFile().toPath());
        activity.openUploadFileChooser(value -> given[0] = value, "image/*");
        Intent chooser;
        do {
            chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.io.File photo = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DCIM), "browser-photos/" + output.getLastPathSegment());
        assertTrue(photo.createNewFile());
        activity.onActivityResult(65535, Activity.RESULT_OK, new Intent());
        assertEquals(android.net.Uri.fromFile(photo), given[0]);
    }

    /** Selecting text keeps only copy and paste usable, also beside an item with a styled title. */
    @Test
    public void aTextSelectionMenuWithAStyledTitleKeepsCopy() {
        SogouSearchActivity activity = open();
        android.view.ActionMode mode = activity.getCurSearchWebView().startActionMode(new android.view.ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(android.view.ActionMode m, android.view.Menu menu) {
                menu.add("复制");
                menu.add(new android.text.SpannableString("翻译"));
                return true;
            }

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode m, android.view.Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(android.view.ActionMode m, android.view.MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(android.view.ActionMode m) {
            }
        }, android.view.ActionMode.TYPE_FLOATING);
        assertTrue(mode.getMenu().getItem(0).isEnabled());
        assertFalse(mode.getMenu().getItem(1).isEnabled());
    }

    /** A blank entry in a frequent-hotword list gives a blank row: reusing a word's row shows no word, and a tap searches nothing. */
    @Test
    public void aBlankFrequentHotwordRowShowsNoWordAndIgnoresATap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.evrovan.search.suggestion.recommend.item.FreHotwordsItem item =
                new com.evrovan.search.suggestion.recommend.item.FreHotwordsItem(activity);
        final java.util.List<String> searched = new java.util.ArrayList<>();
        item.setOnRecommendHotwordsClick(new com.evrovan.search.suggestion.recommend.item.FreHotwordsItem.HotwordClickListener() {
            @Override
            public void onHotwordClick(String word) {
                searched.add(word);
            }
        });
        item.setData(new java.util.ArrayList<>(java.util.Arrays.asList("{\"word\":\"热词\"}", "")));
        GridView grid = ScreenTestSupport.first(item, GridView.class);
        View row = grid.getAdapter().getView(0, null, grid);
        row = grid.getAdapter().getView(1, row, grid);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        assertTrue(searched.isEmpty());
    }

    /** A page asking for the location gets it only once the user allows it in the dialog that names the page. */
    @Test
    public void aPageGetsTheLocationOnlyOnceTheUserAllowsIt() {
        SogouSearchActivity activity = open();
        final Boolean[] allowed = new Boolean[1];
        shadowOf(activity.getCurSearchWebView()).getWebChromeClient().onGeolocationPermissionsShowPrompt(
                "https://map.example/", (origin, allow, retain) -> allowed[0] = allow);
        assertNull(allowed[0]);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ScreenTestSupport.showsText(dialog.getWindow().getDecorView(),
                "网页\"https://map.example/\"正请求获取你的位置，是否允许?"));
        dialog.findViewById(R.id.tv_btn_right).performClick();
        assertEquals(Boolean.TRUE, allowed[0]);
        assertFalse(dialog.isShowing());
    }

    /** A page gets the camera only once the user allows it; any other device it asks for is refused. */
    @Test
    public void aPageGetsTheCameraOnlyOnceTheUserAllowsItAndNothingElse() {
        SogouSearchActivity activity = open();
        android.webkit.WebChromeClient chrome = shadowOf(activity.getCurSearchWebView()).getWebChromeClient();
        final String[] answer = new String[1];
        chrome.onPermissionRequest(asking(android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE, answer));
        assertNull(answer[0]);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ScreenTestSupport.showsText(dialog.getWindow().getDecorView(), "当前网页正请求使用摄像头，是否允许?"));
        dialog.findViewById(R.id.tv_btn_right).performClick();
        assertEquals("grant " + android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE, answer[0]);

        chrome.onPermissionRequest(asking(android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE, answer));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_left).performClick();
        assertEquals("deny", answer[0]);

        answer[0] = null;
        chrome.onPermissionRequest(asking(android.webkit.PermissionRequest.RESOURCE_AUDIO_CAPTURE, answer));
        assertEquals("deny", answer[0]);
    }

    private static android.webkit.PermissionRequest asking(final String resource, final String[] answer) {
        return new android.webkit.PermissionRequest() {
            @Override
            public android.net.Uri getOrigin() {
                return android.net.Uri.parse("https://meet.example/");
            }

            @Override
            public String[] getResources() {
                return new String[] {resource};
            }

            @Override
            public void grant(String[] resources) {
                answer[0] = "grant " + String.join(",", resources);
            }

            @Override
            public void deny() {
                answer[0] = "deny";
            }
        };
    }

    /** A secure page loads no plain-http scripts: the web view allows mixed content only as a browser does. */
    @Test
    public void aSecurePageGetsNoPlainHttpScripts() {
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE,
                open().getCurSearchWebView().getSettings().getMixedContentMode());
    }

    /** Sites the user barred from opening apps stay barred in a new run, also when the first answer is a refused app link. */
    @Test
    public void barredSitesStayBarredWhenTheFirstAnswerOfARunRefusesAnAppLink() {
        com.evrovan.commonkeyvalue.KeyValueStore2.getInstance().putString("user_schema_black_list", "[\"barred.example\"]");
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.evrovan.base.view.webview.filter.BlackListManager.class, "instance", null);
        try {
            com.evrovan.base.view.webview.filter.BlackListManager.addBlocked(4, "https://shop.example/pageshop://open");
            assertTrue(com.evrovan.base.view.webview.filter.BlackListManager.matches(2, "barred.example"));
            assertTrue(com.evrovan.base.view.webview.filter.BlackListManager.matches(4, "https://shop.example/pageshop://open"));
        } finally {
            com.evrovan.base.view.webview.filter.BlackListManager.reset();
        }
    }
}
