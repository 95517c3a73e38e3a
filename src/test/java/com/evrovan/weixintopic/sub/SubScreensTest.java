package com.evrovan.weixintopic.sub;

import static com.evrovan.weixintopic.read.NewsTestSupport.host;
import static com.evrovan.weixintopic.read.NewsTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.evrovan.search.ScreenTestSupport;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.LocalAnswers;
import com.evrovan.weixintopic.read.NewsTestSupport;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.sub.adapter.vh.SubHeaderHolder;
import com.facebook.soloader.SoLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The subscription screens: account detail, add-account page, my subscriptions, account search. */
@RunWith(RobolectricTestRunner.class)
public class SubScreensTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void startApp() {
        NewsTestSupport.startApp();
    }

    private static String loaded(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void accountDetailLoadsTheAccountPage() throws Exception {
        Activity host = host();
        SubscribeAccount account = SubscribeAccount.fromJson(new JSONObject(
                "{\"id\":\"a1\",\"name\":\"Account\",\"h5_link\":\"http://127.0.0.1:9/s\"}"));
        SubDetailActivity.gotoActivity(host, account);
        SubDetailActivity detail = open(host, SubDetailActivity.class);
        assertTrue(loaded(detail).startsWith("http://127.0.0.1:9/s?req="));
        View page = detail.findViewById(R.id.weixin_subdetail_webview_container);
        assertTrue(detail.findViewById(R.id.webview).getParent() == page);
        assertTrue(page.getHeight() > detail.findViewById(R.id.weixin_subdetail_titlebar_container).getHeight());
        assertFalse(detail.findViewById(R.id.weixin_subdetail_failedview).isShown());
    }

    @Test
    public void addAccountLoadsItsUrl() {
        Activity host = host();
        AddSubAccountActivity.openUrl(host, "Add", "http://127.0.0.1:9/add", 0, true, false);
        assertEquals("http://127.0.0.1:9/add", loaded(open(host, AddSubAccountActivity.class)));
    }

    @Test
    public void mySubscriptionsShowNoResultWhenNothingIsSubscribed() throws Exception {
        Activity host = host();
        MySubscribeActivity.startAct(host, "Mine", "http://127.0.0.1:9/m");
        assertTrue(NewsTestSupport.shownSoon(open(host, MySubscribeActivity.class), R.id.noResultContainer));
    }

    @Test
    public void mySubscriptionsListTheAccountsTheServerKeeps() throws Exception {
        String list = "{\"subscribe_list\":[{\"id\":\"a1\",\"name\":\"Harbour News\",\"type\":2}]}";
        try (LocalAnswers server = new LocalAnswers(Collections.singletonMap("user/subs/kwacc/v2", list))) {
            Activity host = host();
            SubHeaderHolder header = SubHeaderHolder.create(LayoutInflater.from(host), host, null);
            header.bindChannelView(new ChannelEntity(3, 0, "订阅"));
            header.itemView.findViewById(R.id.mySubscribe).performClick();
            Activity mine = open(host, MySubscribeActivity.class);
            assertTrue(NewsTestSupport.showsTextSoon(mine, "Harbour News"));
            assertTrue(server.asked.contains("/user/subs/kwacc/v2"));
        }
        SubscribeDao.replaceAll(Collections.<SubscribeAccount>emptyList());
    }

    @Test
    public void subscriptionStoryShowsItsAccountAboveIt() throws Exception {
        NewsEntity story = new NewsEntity();
        story.title = "Harbour tides";
        story.setType(35);
        story.subInfos = Collections.singletonList(SubscribeAccount.fromJson(new JSONObject(
                "{\"id\":\"a3\",\"name\":\"Harbour News\",\"type\":2}")));
        NewsAdapter adapter = new NewsAdapter(host(), new ChannelEntity(3, 0, "订阅"));
        adapter.setItems(new java.util.ArrayList<com.evrovan.weixintopic.read.entity.FeedItem>(Collections.singletonList(story)));
        android.support.v7.widget.RecyclerView.ViewHolder holder =
                adapter.onCreateViewHolder(new android.widget.FrameLayout(host()), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        View row = holder.itemView;
        View account = row.findViewById(R.id.sub_root);
        assertEquals(View.VISIBLE, account.getVisibility());
        assertEquals("Harbour News", ((android.widget.TextView) account.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void accountSearchShowsTheResultPageForTheTypedWords() {
        SubAccountSearchActivity search = Robolectric.buildActivity(SubAccountSearchActivity.class).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.sugg_search_edittext)).setText("harbour");
        search.findViewById(R.id.search_button).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(search.isFinishing());
        assertTrue(search.findViewById(R.id.result_container).isShown());
        assertTrue(loaded(search).contains("query=harbour"));

        SubAccountSearchActivity again = Robolectric.buildActivity(SubAccountSearchActivity.class).setup().get();
        assertTrue(com.evrovan.search.ScreenTestSupport.showsText(again, "harbour"));
    }

    @Test
    public void subscriptionStoreKeepsTheServerListUntilAnAccountIsDeleted() throws Exception {
        SubscribeAccount account = SubscribeAccount.fromJson(new JSONObject(
                "{\"id\":\"a2\",\"name\":\"Kept\",\"type\":1,\"h5_link\":\"http://127.0.0.1:9/k\"}"));
        SubscribeDao.replaceAll(java.util.Collections.singletonList(account));
        assertTrue(SubscribeDao.exists(account));
        assertTrue(SubscribeDao.hasSubscriptions());
        assertEquals("Kept", SubscribeDao.queryByCategory(1).get(0).name);

        assertTrue(SubscribeDao.deleteItem(account, 1));
        assertFalse(SubscribeDao.exists(account));
        assertFalse(SubscribeDao.hasSubscriptions());
    }

    /** Signed out with nothing subscribed, the 订阅 channel heads its list with the find bar, which opens the accounts page. */
    @Test
    public void subscriptionChannelWithNothingSubscribedShowsTheFindBarWhichOpensTheAccountsPage() throws Exception {
        SubscribeDao.replaceAll(Collections.<SubscribeAccount>emptyList());
        try (LocalAnswers server = new LocalAnswers(Collections.singletonMap("user/homepage", "{\"weixin_channel\":["
                + "{\"id\":1,\"name\":\"推荐\",\"selected\":1},{\"id\":3,\"name\":\"订阅\",\"selected\":1}]}"))) {
            Activity host = host();
            EntryActivity.backToEntry(host, EntryActivity.TAB_WEIXIN, 1);
            EntryActivity entry = open(host, EntryActivity.class);
            assertTrue(NewsTestSupport.shownSoon(entry, R.id.im_channels));
            ScreenTestSupport.tap(entry.findViewById(R.id.view_channels).findViewWithTag("订阅"));
            String word = entry.getString(R.string.sub_channel_find_bar);
            assertTrue(NewsTestSupport.showsTextSoon(entry, word));
            View bar = (View) ScreenTestSupport.shownText(entry.getWindow().getDecorView(), word).getParent();
            // The channel's loading cover goes once its (empty) answer came, leaving the bar in sight.
            View list = bar;
            while (!(list instanceof com.github.jdsjlzx.recyclerview.LRecyclerView)) {
                list = (View) list.getParent();
            }
            View loading = ((View) list.getParent()).findViewById(R.id.loading_view);
            for (int i = 0; i < 100 && loading.isShown(); i++) {
                Thread.sleep(50);
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
            }
            assertFalse(loading.isShown());
            ScreenTestSupport.tap(bar);
            assertEquals(AddSubAccountActivity.class.getName(),
                    shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The subscription guide (no screen of the app opens it): 去看看 brings back the feed tab and closes the guide. */
    @Test
    public void subscriptionGuideSeeButtonGoesToTheFeed() {
        Activity host = host();
        com.evrovan.weixintopic.sub.guide.SubGuideDialog guide = new com.evrovan.weixintopic.sub.guide.SubGuideDialog(host);
        guide.show();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View see = guide.findViewById(R.id.btn_see);
        assertTrue(com.evrovan.search.ScreenTestSupport.showsText(see, host.getString(R.string.layout_guide_img_dialog_go)));
        com.evrovan.search.ScreenTestSupport.assertVisible("the guide's close", guide.findViewById(R.id.btn_close));
        com.evrovan.search.ScreenTestSupport.tap(see);
        android.content.Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(com.evrovan.search.entry.EntryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(com.evrovan.search.entry.EntryActivity.KEY_TAB_JUMP, -1));
        assertFalse(guide.isShowing());
    }
    /** The account search leaves the volume keys to the system. */
    @Test
    public void accountSearchLeavesTheVolumeKeysToTheSystem() {
        SubAccountSearchActivity search = Robolectric.buildActivity(SubAccountSearchActivity.class).setup().get();
        android.view.KeyEvent down = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP);
        assertFalse(search.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP, down));
        assertFalse(search.isFinishing());
    }

    /** Back from the results and a new search: the result page shows again, for the new words. */
    @Test
    public void accountSearchShowsTheResultPageAgainAfterBack() {
        SubAccountSearchActivity search = Robolectric.buildActivity(SubAccountSearchActivity.class).setup().get();
        android.widget.EditText box = search.findViewById(R.id.sugg_search_edittext);
        box.setText("harbour");
        search.findViewById(R.id.search_button).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        search.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(search.isFinishing());
        assertFalse(search.findViewById(R.id.result_container).isShown());

        box.setText("river");
        search.findViewById(R.id.search_button).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(search.findViewById(R.id.webview).isShown());
        assertTrue(loaded(search).contains("query=river"));
    }

    /** The guide's close button (关闭) closes the guide and opens no screen. */
    @Test
    public void subscriptionGuideCloseButtonOnlyClosesTheGuide() {
        Activity host = host();
        com.evrovan.weixintopic.sub.guide.SubGuideDialog guide = new com.evrovan.weixintopic.sub.guide.SubGuideDialog(host);
        guide.show();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        com.evrovan.search.ScreenTestSupport.tap(guide.findViewById(R.id.btn_close));
        assertFalse(guide.isShowing());
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

}
