package com.evrovan.search.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrovan.app.SogouApplication;
import com.evrovan.api.CommonApi;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.search.channel.ChannelManager;
import com.sun.net.httpserver.HttpServer;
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
        activity.clickBottomBarPageSwitcher();
        ShadowLooper.idleMainLooper();
        assertTrue(shows(activity, SwitchPagerFragment.class));
    }

    @Test
    public void searchBarOpensTheSuggestions() {
        SogouSearchActivity activity = open();
        // An empty box shows the history; typed words would ask the suggestion server, which is absent.
        activity.enterSuggestionState("");
        ShadowLooper.idleMainLooper();
        assertTrue(shows(activity, SuggestionFragment.class));
    }

    @Test
    public void searchResultOpensWithItsSearchBarAndWebView() {
        SogouSearchActivity activity = open();
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.searchbar_search_textview));
        assertNotNull(activity.getCurWebView());
    }

    @Test
    public void suggestionScreenShowsTheSearchBox() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SuggestionActivity.startAct(caller, 1, 0);
        SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class, startedBy(caller)).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.sugg_search_edittext).isShown());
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
}
