package com.evrovan.search.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v4.app.Fragment;

import com.evrovan.webview.R;
import com.evrovan.app.SogouApplication;
import com.evrovan.search.entry.intro.IntroductionActivity;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.search.find.FindsFragment;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.channel.FeedChannelPageView;
import com.evrovan.weixintopic.read.LocalAnswers;
import com.evrovan.weixintopic.read.NewsTestSupport;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.sub.SubscribeDao;
import com.facebook.soloader.SoLoader;
import com.taltevel.common.util.ScreenUtils;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The home screen as the launcher chain and the other pages open it, on each tab this part hosts. */
@RunWith(RobolectricTestRunner.class)
public class EntryScreenTest {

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

    private static EntryActivity openOnTab(int tab) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        if (tab < 0) {
            EntryActivity.gotoEntry(caller);
        } else {
            EntryActivity.backToEntry(caller, tab, 1);
        }
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static boolean shows(EntryActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeScreenShowsTheEntryFragment() {
        EntryActivity activity = openOnTab(-1);
        assertTrue(shows(activity, EntryFragment.class));
        // The search box's hint reads on the box.
        TextView hint = ScreenTestSupport.shownText(activity.findViewById(R.id.entry_text), activity.getString(R.string.hints_web));
        int box = ((android.graphics.drawable.GradientDrawable) activity.findViewById(R.id.iv_search_bar).getBackground()).getColor().getDefaultColor();
        assertTrue(ScreenTestSupport.reads(hint, box));
        // On the second visit the sign tip shows under 签到, its words readable on the bubble.
        com.evrovan.app.prefs.SogouPrefs.getInstance().commitInt("enter.entry.times", 1);
        TextView tip = ScreenTestSupport.shownText(openOnTab(-1).getWindow().getDecorView(), "签到领积分");
        int bubble = ((android.graphics.drawable.GradientDrawable) ((View) tip.getParent()).getBackground()).getColor().getDefaultColor();
        assertTrue(ScreenTestSupport.reads(tip, bubble));
    }

    @Test
    public void feedTabSharesTheEntryFragment() {
        assertTrue(shows(openOnTab(EntryActivity.TAB_WEIXIN), EntryFragment.class));
    }

    @Test
    public void findsTabShowsFinds() throws Exception {
        EntryActivity activity = openOnTab(EntryActivity.TAB_FINDS);
        assertTrue(shows(activity, FindsFragment.class));
        // The finds page's web view takes the space above the tab bar.
        View page = shownSoon(activity, R.id.fl_webview_container);
        assertNotNull(page);
        assertTrue(page.getHeight() + " high", page.getHeight() > 1920 / 2);
        assertTrue(activity.findViewById(R.id.webView).getMeasuredHeight() > 1920 / 2);
    }

    @Test
    public void profileTabClickShowsTheProfilePage() {
        EntryActivity activity = openOnTab(-1);
        activity.findViewById(R.id.entry_tab_profile).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(EntryActivity.TAB_PROFILE, activity.getCurrentTab());
        assertTrue(activity.findViewById(R.id.profile_set_0).isShown());
        // The selected tab's word reads on the white bar.
        assertTrue(ScreenTestSupport.reads((TextView) activity.findViewById(R.id.entry_tab_profile), Color.WHITE));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backLeavesAnotherTabForHomeThenOffersTheExitCard() throws Exception {
        // The config's hot_words section, as RemoteConfigManager.handleHotWords keeps it.
        StringBuilder words = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            words.append(i > 1 ? "," : "").append("{\"hotword\":\"热搜").append(i).append("\",\"tag\":").append(i == 1 ? 99 : 0).append("}");
        }
        LocalAnswers server = new LocalAnswers(Collections.singletonMap("user/configs",
                "{\"hot_words\":{\"code\":\"ok\",\"sig\":\"hw1\",\"result\":[" + words + "]}}"));
        EntryActivity activity = openOnTab(EntryActivity.TAB_FINDS);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertEquals(EntryActivity.TAB_HOME, activity.getCurrentTab());
            assertTrue(shows(activity, EntryFragment.class));
            // The home tab asks for the config.
            for (int i = 0; i < 100 && com.evrovan.commonkeyvalue.KeyValueStore2.getInstance(activity)
                    .getValue("hot_words") == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            server.close();
        }

        // On home, back offers the exit-stay card with the config's words two a row: its close
        // and 再看看 keep the app, 退出 leaves it.
        int[] controls = {R.id.iv_close, R.id.cancel_btn, R.id.ok_btn};
        for (int control : controls) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            Dialog card = ShadowDialog.getLatestDialog();
            assertTrue(card.isShowing());
            assertTrue(ScreenTestSupport.showsText(card.getWindow().getDecorView(), "再看看"));
            assertTrue(ScreenTestSupport.showsText(card.getWindow().getDecorView(), "退出"));
            if (control == R.id.iv_close) {
                com.evrovan.reader.Screens.save(card, "EntryActivityExitCard");
                android.widget.GridView grid = card.findViewById(R.id.navigation_site_grid);
                assertEquals(6, grid.getChildCount());
                assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
                assertTrue(grid.getChildAt(2).getTop() > grid.getChildAt(1).getTop());
                assertTrue(ScreenTestSupport.showsText(grid, "热搜6"));
                // Each text reads on what the card draws behind it.
                View root = card.getWindow().getDecorView();
                Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(drawn));
                assertEquals("热搜1热搜2热搜3热搜4热搜5热搜6", readableText(grid, drawn));
                for (int text : new int[] {R.id.title, R.id.message, R.id.cancel_btn, R.id.ok_btn}) {
                    String shown = ((TextView) card.findViewById(text)).getText().toString();
                    assertFalse(shown.isEmpty());
                    assertEquals(shown, readableText(card.findViewById(text), drawn));
                }
            }
            ScreenTestSupport.tap(card.findViewById(control));
            assertFalse(card.isShowing());
            assertEquals(control == R.id.ok_btn, activity.isFinishing());
        }
    }

    /** The words of the shown texts in the view that stand out (4.5:1 or more) from what is drawn just left of them. */
    private static String readableText(View view, Bitmap drawn) {
        StringBuilder words = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                words.append(readableText(((ViewGroup) view).getChildAt(i), drawn));
            }
        } else if (view instanceof TextView && view.isShown() && ((TextView) view).getLayout() != null) {
            TextView text = (TextView) view;
            int[] at = new int[2];
            for (View v = text; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                at[0] += v.getLeft();
                at[1] += v.getTop();
            }
            android.text.Layout lines = text.getLayout();
            int behind = drawn.getPixel(at[0] + text.getTotalPaddingLeft() + (int) lines.getLineLeft(0) - 3,
                    at[1] + text.getTotalPaddingTop() + (lines.getLineTop(0) + lines.getLineBottom(0)) / 2);
            if (ScreenTestSupport.reads(text, behind)) {
                words.append(text.getText());
            }
        }
        return words.toString();
    }

    @Test
    public void aPlainIntentBringsTheScreenToItsTab() {
        ActivityController<EntryActivity> controller = Robolectric.buildActivity(EntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EntryActivity.class)).setup();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EntryActivity.backToEntry(caller, EntryActivity.TAB_FINDS, 1);
        controller.newIntent(shadowOf(caller).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        assertEquals(EntryActivity.TAB_FINDS, controller.get().getCurrentTab());
        assertTrue(shows(controller.get(), FindsFragment.class));
    }

    /**
     * The homepage answer as WeixinApiClient.fetchHomepage parses it: the feed's channels, the novel
     * card with one book and the hot-word card with two pages of words.
     */
    private static java.util.Map<String, String> homepageAnswers() {
        StringBuilder words = new StringBuilder();
        for (int i = 1; i <= 16; i++) {
            words.append(i > 1 ? "," : "").append("{\"name\":\"热词").append(i).append("\",\"tag\":0}");
        }
        java.util.Map<String, String> answers = new java.util.HashMap<>();
        answers.put("user/homepage", "{\"weixin_channel\":["
                + "{\"id\":1,\"name\":\"推荐\",\"selected\":1},{\"id\":2,\"name\":\"科技\",\"selected\":1,\"editable\":1}],"
                + "\"card_list\":[{\"type\":\"novel\",\"code\":\"ok\",\"content\":{\"novel_list\":[{\"key\":\"b1\","
                + "\"code\":\"ok\",\"content\":{\"content\":{\"name\":\"星辰之书\",\"author\":\"某人\",\"bkey\":\"b1\"}}}]}},"
                + "{\"type\":\"hotword\",\"code\":\"ok\",\"carddata\":[" + words + "]}]}");
        return answers;
    }

    private static LocalAnswers homepageServer() throws Exception {
        return new LocalAnswers(homepageAnswers());
    }

    private static View shownSoon(EntryActivity activity, int id) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            View view = root.findViewById(id);
            if (view != null && ScreenTestSupport.seen(view)) {
                return view;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The card's more button brings up a bottom menu offering "关闭卡片". */
    private static Dialog closeCardMenu() {
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertTrue(ScreenTestSupport.showsText(menu.getWindow().getDecorView(), "关闭卡片"));
        return menu;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedTabChannelBarShowsOnceTheChannelsLoadAndOpensTheChannelManager() throws Exception {
        NewsTestSupport.startApp();
        // A five-character channel name in place of 科技.
        java.util.Map<String, String> answers = homepageAnswers();
        answers.put("user/homepage", answers.get("user/homepage").replace("科技", "渡轮时刻表"));
        try (LocalAnswers server = new LocalAnswers(answers)) {
            EntryActivity activity = openOnTab(EntryActivity.TAB_WEIXIN);
            // A new user's bar shows its buttons once the homepage brought the channels.
            View channels = shownSoon(activity, R.id.im_channels);
            assertNotNull(channels);
            assertNotNull(shownSoon(activity, R.id.open_news_reading_mode));
            assertTrue(ScreenTestSupport.showsText(activity.findViewById(R.id.view_channels), "渡轮时刻表"));
            // The current channel's name draws unlike the others', both readable; choosing 渡轮时刻表
            // (which closes the page) moves the mark there.
            for (String current : new String[] {"推荐", "渡轮时刻表"}) {
                if (current.equals("渡轮时刻表")) {
                    ScreenTestSupport.tap((View) ScreenTestSupport.shownText(activity.mChannelView, current).getParent());
                    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                    assertFalse(FeedChannelPageView.isShowed());
                }
                channels.performClick();
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                assertTrue(FeedChannelPageView.isShowed());
                View root = shownSoon(activity, R.id.channel_page_close).getRootView();
                Bitmap drawn = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(drawn));
                assertTrue(readableText(activity.mChannelView, drawn).contains("推荐渡轮时刻表"));
                int[] mark = new int[2], other = new int[2];
                ScreenTestSupport.shownText(activity.mChannelView, current).getLocationInWindow(mark);
                ScreenTestSupport.shownText(activity.mChannelView, current.equals("推荐") ? "渡轮时刻表" : "推荐").getLocationInWindow(other);
                assertTrue(drawn.getPixel(mark[0] + 1, mark[1] + 1) != drawn.getPixel(other[0] + 1, other[1] + 1));
            }
            assertTrue(activity.mChannelView.isShown());
            // The headers show their words, 编辑 right of 我的频道: its tap starts editing (渡轮时刻表's
            // delete icon shows), another tap ends it.
            assertNotNull(ScreenTestSupport.shownText(activity.mChannelView, "点击添加更多频道"));
            TextView mine = ScreenTestSupport.shownText(activity.mChannelView, "我的频道");
            TextView edit = ScreenTestSupport.shownText(activity.mChannelView, "编辑");
            ScreenTestSupport.assertVisible("我的频道", mine);
            assertTrue(edit.getLeft() > mine.getLeft() + mine.getPaint().measureText("我的频道"));
            for (boolean editing : new boolean[] {true, false}) {
                ScreenTestSupport.tap(edit);
                shownSoon(activity, R.id.channel_page_close);
                assertEquals(editing, ((ViewGroup) ScreenTestSupport.shownText(activity.mChannelView, "渡轮时刻表")
                        .getParent()).getChildAt(1).isShown());
            }
            // A long press on 渡轮时刻表 starts editing: its delete icon shows on the tile's top right
            // corner, clear of its name, which reads whole on one line.
            ((View) ScreenTestSupport.shownText(activity.mChannelView, "渡轮时刻表").getParent()).performLongClick();
            shownSoon(activity, R.id.channel_page_close);
            TextView name = ScreenTestSupport.shownText(activity.mChannelView, "渡轮时刻表");
            ViewGroup tile = (ViewGroup) name.getParent();
            View delete = tile.getChildAt(1);
            ScreenTestSupport.assertVisible("delete icon", delete);
            assertEquals(tile.getWidth(), delete.getRight());
            assertEquals(0, delete.getTop());
            android.text.Layout line = name.getLayout();
            assertEquals(1, line.getLineCount());
            int top = name.getTop() + name.getTotalPaddingTop();
            assertFalse(new android.graphics.Rect(delete.getLeft(), delete.getTop(), delete.getRight(), delete.getBottom())
                    .intersects(name.getLeft() + (int) line.getLineLeft(0), top + line.getLineTop(0),
                            name.getLeft() + (int) line.getLineRight(0), top + line.getLineBottom(0)));
            com.evrovan.reader.Screens.save(activity, "ChannelManagerEditing");
            // The channel page's close button (its first image) closes the page.
            ScreenTestSupport.tap(ScreenTestSupport.first(activity.mChannelView, android.widget.ImageView.class));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertFalse(FeedChannelPageView.isShowed());
        }
    }

    /**
     * The feed's gif row with its vote bar and the recommended-accounts row: 笑哭 counts a vote and
     * sends it, the comment count opens the article; 查看更多 opens the accounts page, a card the account.
     */
    @Test
    public void feedGifAndAccountRowsShowTheirControlsAndTheirTapsWork() throws Exception {
        NewsTestSupport.startApp();
        java.util.Map<String, String> answers = new java.util.HashMap<>();
        // A channel of its own, so that the rows it keeps don't stand in another test's feed.
        answers.put("user/homepage", "{\"weixin_channel\":[{\"id\":6,\"name\":\"萌宠\",\"selected\":1}]}");
        answers.put("user/feed/channel", "{\"article_list\":[{\"title\":\"A cat gif\",\"type\":25,"
                + "\"doc_id\":\"g1\",\"link\":\"http://127.0.0.1:9/g1\",\"img_list\":[\"http://127.0.0.1:9/g1.jpg\"],"
                + "\"gif_info\":{\"width\":400,\"height\":300,\"url\":\"http://127.0.0.1:9/g1.gif\"},"
                + "\"emoji_vote\":{\"laugh_num\":0,\"like_num\":2},\"related_number\":{\"count\":12,\"meaning\":\"评论\",\"type\":1}},"
                + "{\"title\":\"Accounts\",\"type\":57,\"link\":\"http://127.0.0.1:9/s1\",\"subscribe_list\":[{\"id\":\"a1\",\"name\":\"猫咪日报\",\"account_vip\":1,\"desc\":\"每天一只猫\",\"tag\":{\"icon\":\"http://127.0.0.1:9/a1.png\"}}]}]}");
        try (LocalAnswers server = new LocalAnswers(answers)) {
            EntryActivity activity = openOnTab(EntryActivity.TAB_WEIXIN);
            assertTrue(NewsTestSupport.showsTextSoon(activity, "A cat gif"));
            View laugh = (View) shownSoon(activity, R.id.lauIcon).getParent();
            for (int icon : new int[]{R.id.likeIcon, R.id.stepOnIcon, R.id.commentIcon}) {
                ScreenTestSupport.assertVisible("vote bar icon", activity.findViewById(icon));
            }
            assertTrue(ScreenTestSupport.showsText(activity, "12评论"));
            ScreenTestSupport.tap(laugh);
            assertTrue(ScreenTestSupport.showsText(laugh, "1"));
            for (int i = 0; i < 100 && !server.asked.contains("/resource/article/like"); i++) {
                Thread.sleep(50);
            }
            assertTrue(server.asked.contains("/resource/article/like"));
            ScreenTestSupport.tap((View) activity.findViewById(R.id.commentIcon).getParent());
            assertEquals(com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            // The user scrolls the feed on to the accounts row.
            enclosing(laugh, android.support.v7.widget.RecyclerView.class).scrollToPosition(2);
            assertNotNull(shownSoon(activity, R.id.tv_sub));
            assertTrue(ScreenTestSupport.showsText(activity, "猫咪日报"));
            android.view.ViewGroup card = (android.view.ViewGroup) activity.findViewById(R.id.tv_sub).getParent();
            // The certified account's avatar fills its place, its badge on the avatar's bottom right.
            ViewGroup avatar = (ViewGroup) ((ViewGroup) card.getChildAt(0)).getChildAt(0);
            View image = avatar.getChildAt(0);
            View badge = avatar.getChildAt(1);
            assertEquals(card.getChildAt(0).getWidth(), image.getWidth());
            ScreenTestSupport.assertVisible("badge", badge);
            assertTrue(badge.getWidth() < image.getWidth());
            assertEquals(image.getRight(), badge.getRight());
            assertEquals(image.getBottom(), badge.getBottom());
            View more = ((android.view.ViewGroup) card.getParent().getParent()).getChildAt(0);
            assertTrue(ScreenTestSupport.showsText(more, activity.getString(R.string.news_read_see_more)));
            ScreenTestSupport.tap(more);
            assertEquals(com.evrovan.weixintopic.sub.AddSubAccountActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            ScreenTestSupport.tap(card.getChildAt(1));
            assertEquals(com.evrovan.weixintopic.sub.SubDetailActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void homeCardsShowTheirBookAndWordsAndTheirButtonsWork() throws Exception {
        NewsTestSupport.startApp();
        try (LocalAnswers server = homepageServer()) {
            EntryActivity activity = openOnTab(-1);
            // The novel card: its book, and more offers to close the card.
            View novelMore = shownSoon(activity, R.id.novel_card_more_btn);
            assertNotNull(novelMore);
            assertTrue(ScreenTestSupport.showsText(activity, "星辰之书"));
            assertTrue(ScreenTestSupport.showsText(novelMore, activity.getString(R.string.card_novel_more)));
            // The cards' grey words read on the header's background.
            int behind = ((android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.ll_entry_search_header_root).getBackground()).getColor();
            for (int grey : new int[] {R.id.novel_card_more_btn, R.id.tv_card_novel_item_read_progress, R.id.hot_word_card_refresh_btn, R.id.hot_word_card_more_btn}) {
                assertTrue(ScreenTestSupport.reads((TextView) activity.findViewById(grey), behind));
            }
            novelMore.performClick();
            closeCardMenu().dismiss();

            // The hot-word card: eight words a page; refresh turns to the next page.
            View refresh = shownSoon(activity, R.id.hot_word_card_refresh_btn);
            assertNotNull(refresh);
            assertTrue(ScreenTestSupport.showsText(refresh, activity.getString(R.string.card_hot_word_refresh)));
            assertTrue(ScreenTestSupport.showsText(activity, "热词1"));
            refresh.performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(ScreenTestSupport.showsText(activity, "热词9"));
            assertFalse(ScreenTestSupport.showsText(activity, "热词1"));
            // More, then "关闭卡片", turns the card's switch off and the card goes.
            activity.findViewById(R.id.hot_word_card_more_btn).performClick();
            ScreenTestSupport.first(closeCardMenu().getWindow().getDecorView(), TextView.class).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertFalse(refresh.isShown());
        }
    }

    /** The nearest view of this type that holds the view. */
    private static <T extends View> T enclosing(View view, Class<T> type) {
        while (!type.isInstance(view)) {
            view = (View) view.getParent();
        }
        return type.cast(view);
    }

    /** A tap on the feed row opens its read page; the user has come back from the last one, so the double-tap guard lets it through. */
    private static void tapOpensTheReadPage(Activity activity, View row) {
        org.robolectric.util.ReflectionHelpers.setStaticField(com.evrovan.utils.ViewUtils.class, "lastClickTime", 0L);
        ScreenTestSupport.tap(row);
        assertEquals(com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The view's centre on the screen. */
    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    /** Puts a finger on the row and drags it 600 px down, still held; returns the touch's down time. */
    private static long pullDown(Activity activity, View row) {
        long down = SystemClock.uptimeMillis();
        int y = top(row) + 50;
        touch(activity, down, MotionEvent.ACTION_DOWN, y);
        for (int i = 0; i < 40; i++) {
            touch(activity, down, MotionEvent.ACTION_MOVE, y += 15);
        }
        return down;
    }

    private static void touch(Activity activity, long downTime, int action, int y) {
        activity.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 540, y, 0));
    }

    /**
     * A drag up on the feed closes the header: the feed slides up over the cards and, closed, its
     * first row sits right under the channel bar; the home tab opens the header again over it.
     */
    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDragUpPutsTheFeedUnderTheChannelBarAndHomeOpensTheHeaderAgain() throws Exception {
        NewsTestSupport.startApp();
        java.util.Map<String, String> answers = homepageAnswers();
        answers.put("user/homepage", answers.get("user/homepage").replace("\"id\":2,", "\"id\":102,")); // 科技 above 100
        answers.put("user/feed/channel", "{\"article_list\":[{\"title\":\"Harbour news\",\"type\":1,"
                + "\"link\":\"http://127.0.0.1:9/n1\",\"doc_id\":\"n1\",\"pub_source\":\"Daily\"}]}");
        try (LocalAnswers server = new LocalAnswers(answers)) {
            EntryActivity activity = openOnTab(-1);
            assertNotNull(shownSoon(activity, R.id.hot_word_card_refresh_btn));
            assertTrue(NewsTestSupport.showsTextSoon(activity, "Harbour news"));
            ViewGroup list = activity.findViewById(R.id.lv_news);
            View row = list.getChildAt(0);
            for (int i = 1; !ScreenTestSupport.showsText(row, "Harbour news"); i++) {
                row = list.getChildAt(i);
            }
            View header = activity.findViewById(R.id.entry_search_header);
            View cards = activity.findViewById(R.id.ll_search_header_card_container);
            View barLine = activity.findViewById(R.id.entry_weixin_channelbar_line);
            assertEquals(header.getBottom(), top(row));

            // Half way up: the feed covers the lower cards and leaves the channel bar clear.
            long down = SystemClock.uptimeMillis();
            int y = top(row) + 50;
            touch(activity, down, MotionEvent.ACTION_DOWN, y);
            for (int i = 0; i < 30; i++) {
                touch(activity, down, MotionEvent.ACTION_MOVE, y -= 10);
            }
            assertTrue(top(row) + " under " + (top(barLine) + 1), top(row) >= top(barLine) + 1);
            assertTrue(top(row) + " over " + (top(cards) + cards.getHeight()), top(row) < top(cards) + cards.getHeight());

            // Let go past a fifth: the header closes and the first row sits right under the bar.
            touch(activity, down, MotionEvent.ACTION_UP, y);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(barLine.isShown());
            assertEquals(top(barLine) + barLine.getHeight(), top(row));
            // The feed reaches the screen's bottom, not past it, and shows its row over the cards.
            View feed = activity.findViewById(R.id.entry_weixin_content);
            View screen = activity.findViewById(R.id.cl_entry_root);
            assertEquals(top(screen) + screen.getHeight(), top(feed) + feed.getHeight());
            assertTrue(top(row) + row.getHeight() <= top(feed) + feed.getHeight());
            Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            activity.getWindow().getDecorView().draw(new Canvas(shot));
            assertEquals("the row, not the header's cards", Color.WHITE,
                    shot.getPixel(540, top(row) + row.getHeight() / 2));

            // Pull the closed feed down and let go: it refreshes, and the header shows its tips on its bar.
            down = pullDown(activity, row);
            com.airbnb.lottie.LottieAnimationView pulled = activity.findViewById(R.id.listview_header_progressbar_pre);
            assertTrue("the pull shows its animation", pulled.isShown() && NewsTestSupport.animatesSoon(pulled));
            touch(activity, down, MotionEvent.ACTION_UP, top(row) + 650);
            com.airbnb.lottie.LottieAnimationView refreshing = activity.findViewById(R.id.listview_header_progressbar);
            assertTrue("the refresh shows its animation", refreshing.isShown() && NewsTestSupport.animatesSoon(refreshing));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(NewsTestSupport.showsTextSoon(activity, activity.getString(R.string.weixin_refresh_succ, 1)));
            View bar = activity.findViewById(R.id.tipsBar);
            activity.getWindow().getDecorView().draw(new Canvas(shot));
            assertTrue("the tips read on their bar", ScreenTestSupport.reads((TextView) activity.findViewById(R.id.tipsTv_bottom),
                    shot.getPixel(5, top(bar) + bar.getHeight() / 2)));
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            assertFalse(bar.isShown());

            // On a channel above 100 (科技) a pull's tips stand in the bar's middle (tipsTv), in an orange that reads on it.
            ScreenTestSupport.tap(activity.findViewById(R.id.view_channels).findViewWithTag("科技"));
            View techPage = activity.getEntryFragment().getCurrentFragment().getView();
            assertTrue(NewsTestSupport.showsTextSoon(techPage, "Harbour news"));
            View techRow = ScreenTestSupport.shownText(techPage, "Harbour news");
            com.github.jdsjlzx.interfaces.BaseRefreshHeaderView techHeader = enclosing(techRow,
                    com.github.jdsjlzx.recyclerview.LRecyclerView.class).getRefreshHeader();
            touch(activity, pullDown(activity, techRow), MotionEvent.ACTION_UP, top(techRow) + 650);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            TextView tips = techHeader.findViewById(R.id.tipsTv);
            assertTrue(NewsTestSupport.showsTextSoon(activity, activity.getString(R.string.weixin_refresh_succ, 1)) && tips.isShown());
            com.evrovan.reader.Screens.save(activity, "FeedTipsAbove100");
            activity.getWindow().getDecorView().draw(new Canvas(shot));
            int behind = shot.getPixel(5, centre(tips)[1]);
            assertTrue("the tips read on their bar", ScreenTestSupport.readsAtThreeToOne(tips.getCurrentTextColor(), behind));
            techHeader.setNightMode(false); // the header's day colour
            assertTrue("in their day colour too", ScreenTestSupport.readsAtThreeToOne(tips.getCurrentTextColor(), behind));
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            ScreenTestSupport.tap(activity.findViewById(R.id.view_channels).findViewWithTag("推荐"));

            // Home opens the header again: the row is back right below the cards.
            ScreenTestSupport.tap(activity.findViewById(R.id.entry_tab_home));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(header.getBottom(), top(row));
            assertEquals(top(cards) + cards.getHeight(), top(row));
        }
    }

    /** A feed channel of its own whose answer holds these rows (JSON objects), put before a plain row; more: further (path, answer) pairs. */
    private static LocalAnswers feedServer(int channelId, String rows, String... more) throws Exception {
        java.util.Map<String, String> answers = new java.util.HashMap<>();
        answers.put("user/homepage", "{\"weixin_channel\":[{\"id\":" + channelId + ",\"name\":\"频道\",\"selected\":1}]}");
        answers.put("user/feed/channel", "{\"article_list\":[{\"title\":\"Row one\",\"type\":1,"
                + "\"link\":\"http://127.0.0.1:9/r1\",\"doc_id\":\"r1\"}," + rows + "]}");
        for (int i = 0; i < more.length; i += 2) {
            answers.put(more[i], more[i + 1]);
        }
        return new LocalAnswers(answers);
    }

    /**
     * Video ads (feed and video-tab kind) among four rows: the rows on the screen show, each ad with its title, its cover
     * centred (its duration at its bottom right, its play button at its centre) and download bar; a tap opens it.
     * Further down, the feed's video row has its cover so too, sized as its code sizes it, and the video tab's picture
     * ad shows its title, picture and, right under it, its bar with the ad's source and action side by side.
     */
    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVideoAdRowShowsAmongTheFeedsRowsAndATapOpensIt() throws Exception {
        NewsTestSupport.startApp();
        String plain = "{\"title\":\"Row %s\",\"type\":1,\"link\":\"http://127.0.0.1:9/%1$s\",\"doc_id\":\"%1$s\"}";
        String ad = "{\"title\":\"%s ad\",\"type\":%d,\"doc_id\":\"ad%2$d\",\"link\":\"http://127.0.0.1:9/ad%2$d.mp4\","
                + "\"landing_link\":\"http://127.0.0.1:9/ad%2$d\",\"img_list\":[\"http://127.0.0.1:9/ad%2$d.jpg\"],"
                + "\"url_type\":2,\"appname\":\"%1$s\",\"packname\":\"com.example.ad%2$d\",\"video_time\":\"01:30\","
                + "\"pub_source\":\"%1$s Games\"}";
        try (LocalAnswers server = feedServer(8, String.format(ad, "Harbour", 30) + "," + String.format(ad, "Quay", 31)
                + "," + String.format(plain, "three") + "," + String.format(plain, "four") + ",{\"title\":\"Pier video\","
                + "\"type\":11,\"doc_id\":\"v11\",\"link\":\"http://127.0.0.1:9/v11.mp4\",\"video_time\":\"01:30\","
                + "\"img_list\":[\"http://127.0.0.1:9/v11.jpg\"],\"pub_source\":\"Pier TV\",\"pub_time\":\"1500000000\","
                + "\"related_number\":{\"count\":1200,\"meaning\":\"次播放\",\"type\":1},\"unlike_list\":[\"Seen it\"]},"
                + String.format(ad, "Dock", 44))) {
            EntryActivity activity = openOnTab(EntryActivity.TAB_WEIXIN);
            View cover = shownSoon(activity, R.id.img_video_default);
            assertNotNull(cover);
            com.evrovan.reader.Screens.save(activity, "FeedVideoAdRows");
            for (String title : new String[]{"Row one", "Harbour ad", "Quay ad", "Row three"}) {
                assertTrue(title, ScreenTestSupport.showsText(activity, title));
            }
            ViewGroup list = enclosing(cover, android.support.v7.widget.RecyclerView.class);
            for (String name : new String[]{"Quay", "Harbour", "Pier"}) {
                boolean video = name.equals("Pier");
                View row = video ? scrolledTo(activity, list, "Pier video") : row(list, name + " ad");
                ScreenTestSupport.assertVisible(name + "'s cover", row.findViewById(R.id.img_video_default));
                View play = row.findViewById(R.id.img_play);
                ScreenTestSupport.assertVisible(name + "'s play button", play);
                View rowCover = row.findViewById(R.id.img_video_default);
                assertTrue(name + "'s play button stands on its cover", top(play) > top(rowCover)
                        && top(play) + play.getHeight() < top(rowCover) + rowCover.getHeight());
                // The cover stands in the row's middle, its duration at its bottom right, its play button at its centre.
                int[] at = new int[2];
                rowCover.getLocationOnScreen(at);
                int coverRight = at[0] + rowCover.getWidth();
                int coverBottom = at[1] + rowCover.getHeight();
                assertEquals(name + "'s cover is centred", centre(row)[0], centre(rowCover)[0], 1);
                assertEquals(name + "'s play button is at its cover's centre", centre(rowCover)[0], centre(play)[0], 1);
                assertEquals(name + "'s play button is at its cover's middle", centre(rowCover)[1], centre(play)[1], 1);
                View time = row.findViewById(R.id.tv_video_time);
                assertTrue(ScreenTestSupport.showsText(time, "01:30"));
                int[] timeAt = new int[2];
                time.getLocationOnScreen(timeAt);
                assertTrue(name + "'s duration is at its cover's bottom right", timeAt[0] > centre(rowCover)[0]
                        && timeAt[1] > centre(rowCover)[1] && timeAt[0] + time.getWidth() <= coverRight
                        && timeAt[1] + time.getHeight() <= coverBottom);
                Bitmap drawn = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
                activity.getWindow().getDecorView().draw(new Canvas(drawn));
                int behind = drawn.getPixel(timeAt[0] + 1, timeAt[1] + 1);
                assertTrue(name + "'s duration reads on its cover", ScreenTestSupport.reads((TextView) time, behind));
                if (!name.equals("Quay")) {
                    assertEquals(name + "'s cover width", (int) ReflectionHelpers.getStaticField(ImageSizeHelper.class, "sBigImgWidthNews"), rowCover.getWidth());
                    assertEquals(name + "'s cover height", (int) ReflectionHelpers.getStaticField(ImageSizeHelper.class, "sBigImgHeightNews"), rowCover.getHeight());
                }
                if (video) {
                    // Title off the left edge; right under the cover one info bar: author, play count, time and the more button.
                    float dp = activity.getResources().getDisplayMetrics().density;
                    TextView videoTitle = row.findViewById(R.id.tv_video_title);
                    int[] titleAt = new int[2];
                    videoTitle.getLocationOnScreen(titleAt);
                    assertTrue("the title keeps off the left edge", titleAt[0] + videoTitle.getTotalPaddingLeft() >= 8 * dp);
                    View bar = row.findViewById(R.id.auxiliaryInfoContainer);
                    assertTrue("no blank band under the video's cover", top(bar) >= coverBottom && top(bar) - coverBottom <= 12 * dp);
                    assertTrue(ScreenTestSupport.showsText(bar, "Pier TV") && ScreenTestSupport.showsText(bar, "1200次播放"));
                    View before = null;
                    for (int id : new int[]{R.id.tv_video_author_name, R.id.tv_play_times, R.id.tv_time, R.id.more_operation}) {
                        View part = row.findViewById(id);
                        ScreenTestSupport.assertVisible("the info bar's " + part, part);
                        assertEquals(part + " on the info bar's line", centre(bar)[1], centre(part)[1], 1);
                        assertTrue(part + " after the one before it", before == null || centre(part)[0] > centre(before)[0] + before.getWidth() / 2);
                        before = part;
                    }
                    android.widget.ImageView more = row.findViewById(R.id.more_operation);
                    assertTrue("the more button's art and size", more.getDrawable() != null && more.getWidth() >= 24 * dp);
                    ScreenTestSupport.tap(more);
                    android.widget.PopupWindow unlike = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                    assertTrue(unlike.isShowing());
                    assertTrue(ScreenTestSupport.showsText(unlike.getContentView(), activity.getString(R.string.weixin_no_like_title)));
                    // The reasons window's confirm word reads on its button, pressed or not.
                    TextView confirm = unlike.getContentView().findViewById(R.id.confirm_text);
                    for (boolean pressed : new boolean[]{false, true}) {
                        confirm.setPressed(pressed);
                        assertTrue(ScreenTestSupport.reads(confirm, ((android.graphics.drawable.GradientDrawable) confirm.getBackground().getCurrent()).getColor().getDefaultColor()));
                    }
                    unlike.dismiss();
                    continue;
                }
                if (name.equals("Harbour")) {
                    // The feed's video ad ends at its info bar.
                    View bar = row.findViewById(R.id.auxiliaryInfoContainer);
                    assertEquals("the ad row ends at its info bar", top(row) + row.getHeight(), top(bar) + bar.getHeight());
                }
                TextView app = ScreenTestSupport.shownText(row, name);
                assertNotNull("the download bar's app name", app);
                ScreenTestSupport.assertVisible("the download bar", app);
                assertTrue(ScreenTestSupport.showsText(row, activity.getString(R.string.download_now)));
                tapOpensTheReadPage(activity, row);
            }
            View row = scrolledTo(activity, list, "Dock ad");
            View title = row.findViewById(R.id.tv_title), picture = row.findViewById(R.id.im_thumble);
            View bar = row.findViewById(R.id.ll_video_bottombar);
            ScreenTestSupport.assertVisible("the picture ad's picture", picture);
            assertEquals("the picture takes the row's width", title.getWidth(), picture.getWidth());
            assertTrue("the picture stands under the title", top(picture) >= top(title) + title.getHeight());
            int gap = top(bar) - top(picture) - picture.getHeight();
            assertTrue(gap + " px from the picture to its bar", gap >= 0 && gap <= 12 * activity.getResources().getDisplayMetrics().density);
            // Its bar names the ad's source (type 44 keeps the app's name off it).
            TextView app = ScreenTestSupport.shownText(bar, "Dock Games"), action = ScreenTestSupport.shownText(bar, activity.getString(R.string.download_now));
            assertNotNull("the bar's source", app);
            assertNotNull("the bar's action", action);
            assertTrue("name and action side by side", top(app) < top(action) + action.getHeight() && top(action) < top(app) + app.getHeight()
                    && centre(app)[0] < centre(action)[0]);
            assertFalse("no progress before a download", ScreenTestSupport.seen(row.findViewById(R.id.download_progress)));
            com.evrovan.reader.Screens.save(activity, "FeedVideoAndPictureAdRows");
            tapOpensTheReadPage(activity, row);
        }
    }

    /**
     * The feed's picture rows, one of each type: each shows its title, its picture(s) as
     * ImageSizeHelper sizes them and its info bar right under them, with no blank band between; the
     * image count only where its code shows it, on the picture's corner; the download bar and its
     * texts only on an app's row. The novel and cartoon rows show their picture and open on a tap.
     * Tagged rows show their tags; a title read aloud reads at 3:1. With the channel bar's read-aloud
     * on, readable rows show the voice icon and the row being read (never opened) the reading icon and teal,
     * then the read colour; off, none. On 关注 a tap on a readable row's voice icon reads from it, a second pauses it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureRowsShowTitlePictureAndInfoBarWithNoBlankBandAndNovelAndCartoonOpenOnATap() throws Exception {
        NewsTestSupport.startApp();
        String json = "{\"title\":\"Row %d\",\"type\":%1$d,\"link\":\"http://127.0.0.1:9/%1$d\",\"doc_id\":\"d%1$d\","
                + "\"pub_source\":\"Harbour Books\",\"img_list\":[\"http://127.0.0.1:9/%1$d.jpg\"]%s}";
        String app = ",\"url_type\":2,\"appname\":\"Quay\",\"packname\":\"com.example.quay\"";
        String readable = ",\"tts\":1,\"subscribe_list\":[{\"id\":\"a2\",\"name\":\"Tide Post\",\"is_subscribed\":1,\"tag\":{\"icon\":\"http://127.0.0.1:9/a2.png\"}}]";
        String[][] extras = {{"17", ""}, {"27", ""}, {"47", app}, {"33", ",\"subs_info\":{\"card_title\":\"Harbour\"},"
                + "\"subscribe_list\":[{\"id\":\"a1\",\"name\":\"Harbour News\"}]"}, {"65", ",\"tag\":{\"id\":1,\"text\":\"专题\"}"}, {"64", ",\"tag\":{\"id\":1,\"text\":\"专题\"}"}, {"67", ",\"tag\":{\"id\":1,\"text\":\"热点\"}"},
                {"16", ",\"video_time\":\"01:30\""}, {"2", readable}, {"18", ""}, {"3", app}, {"8", readable}, {"14", ""}, {"15", ""}};
        StringBuilder rows = new StringBuilder();
        for (String[] row : extras) {
            rows.append(rows.length() > 0 ? "," : "").append(String.format(json, Integer.parseInt(row[0]), row[1]));
        }
        try (LocalAnswers server = feedServer(9, rows.toString(), "user/homepage", "{\"weixin_channel\":[{\"id\":9,\"name\":\"频道\",\"selected\":1},"
                + "{\"id\":3,\"name\":\"关注\",\"selected\":1}]}", "rela_art_content_txt", "{\"content_list\":[{\"idx\":0,\"text\":\"Tide\"}]}")) {
            EntryActivity activity = openOnTab(EntryActivity.TAB_WEIXIN);
            View picture = shownSoon(activity, R.id.im_thumble);
            assertNotNull(picture);
            ViewGroup list = enclosing(picture, android.support.v7.widget.RecyclerView.class);
            float dp = activity.getResources().getDisplayMetrics().density;
            for (int type : new int[]{1, 17, 27, 47, 33, 65, 16, 2, 18, 3, 8}) {
                String title = type == 1 ? "Row one" : "Row " + type;
                View item = scrolledTo(activity, list, title);
                assertEquals(title + " takes the feed's width", list.getWidth(), item.getWidth());
                boolean big = type == 3 || type == 8, more = type == 2 || type == 18;
                int[] pictures = more ? new int[]{R.id.im_image1, R.id.im_image2, R.id.im_image3} : new int[]{R.id.im_thumble};
                String size = big ? "BigImg" : "Img";
                int content = top(item.findViewById(R.id.tv_title)) + item.findViewById(R.id.tv_title).getHeight();
                View last = null;
                for (int id : pictures) {
                    last = item.findViewById(id);
                    ScreenTestSupport.assertVisible(title + "'s picture", last);
                    assertEquals(title, (int) ReflectionHelpers.getStaticField(ImageSizeHelper.class, "s" + size + "WidthNews"), last.getWidth());
                    assertEquals(title, (int) ReflectionHelpers.getStaticField(ImageSizeHelper.class, "s" + size + "HeightNews"), last.getHeight());
                    content = Math.max(content, top(last) + last.getHeight());
                }
                View download = item.findViewById(big || more ? R.id.download_layout : R.id.vw_download_now);
                boolean isApp = type == 47 || type == 3;
                assertEquals(title + "'s download bar", isApp, ScreenTestSupport.seen(download));
                assertEquals(isApp, ScreenTestSupport.showsText(download, "Quay")
                        && ScreenTestSupport.showsText(download, activity.getString(R.string.download_now)));
                if (isApp) {
                    content = top(download) + download.getHeight();
                }
                View bar = item.findViewById(R.id.auxiliaryInfoContainer);
                ScreenTestSupport.assertVisible(title + "'s info bar", bar);
                int gap = top(bar) - content;
                // Type 1's code pads 12dp before the bar, which keeps 6dp above it.
                assertTrue(title + ": " + gap + " px from its content to its info bar", gap >= 0 && gap <= 18 * dp);
                if (type == 16) {
                    assertEquals("the video row ends in one line", 1, lines(item));
                }
                View count = item.findViewById(type == 16 ? R.id.tv_duration : R.id.tv_images_count);
                boolean counted = type == 17 || type == 18 || type == 8 || type == 16;
                assertEquals(title + "'s count", counted, count != null && ScreenTestSupport.seen(count));
                if (counted) {
                    assertTrue(ScreenTestSupport.showsText(count, type == 16 ? "01:30" : "1图"));
                    assertEquals("on the picture's bottom", top(last) + last.getHeight(), top(count) + count.getHeight());
                }
            }
            // The topic and tagged rows show their tag, drawn before the title.
            ((android.support.v7.widget.RecyclerView) list).scrollToPosition(0);
            for (String title : new String[]{"Row 65", "Row 64", "Row 67"}) {
                TextView text = scrolledTo(activity, list, title).findViewById(title.equals("Row 65") ? R.id.tv_title : R.id.tv_topic_title);
                assertTrue(title + "'s tag", text.getText().toString().startsWith(title.equals("Row 67") ? "热点" : "专题")
                        && ((android.text.Spanned) text.getText()).getSpans(0, 1, android.text.style.ReplacementSpan.class).length > 0);
            }
            for (String title : new String[]{"Row 14", "Row 15"}) {
                View item = scrolledTo(activity, list, title);
                ScreenTestSupport.assertVisible(title + "'s picture", item.findViewById(R.id.im_thumble));
                tapOpensTheReadPage(activity, item);
            }
            // Row 8, never opened, turns its reading teal while a voice reads it out, and reads at 3:1 on the row.
            com.evrovan.weixintopic.tts.bean.ArticleItem article = new com.evrovan.weixintopic.tts.bean.ArticleItem();
            article.setDocId("d8");
            com.evrovan.weixintopic.tts.TTSPlayerController voice = com.evrovan.weixintopic.tts.TTSPlayerController.getInstance();
            voice.setCurrentArticle(article);
            ReflectionHelpers.setField(voice, "playState", 1); // a voice reads it, as once its pack is in
            ScreenTestSupport.tap(activity.findViewById(R.id.open_news_reading_mode));
            ((android.support.v7.widget.RecyclerView) list).scrollToPosition(0);
            assertTrue("readable Row 2 shows the voice icon", showsVoice(activity, list, "Row 2", R.drawable.feed_news_voice_ic));
            assertTrue("Row 18 is not readable", showsVoice(activity, list, "Row 18", 0));
            assertTrue("Row 8, being read, shows the reading icon", showsVoice(activity, list, "Row 8", R.drawable.feed_news_voice_reading_ic));
            com.evrovan.reader.Screens.save(activity, "FeedReadAloud");
            TextView reading = scrolledTo(activity, list, "Row 8").findViewById(R.id.tv_title);
            assertEquals(activity.getResources().getColor(R.color.news_tts_reading), reading.getCurrentTextColor());
            assertTrue(ScreenTestSupport.readsAtThreeToOne(reading.getCurrentTextColor(), Color.WHITE));
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // past the control's double-tap guard
            ScreenTestSupport.tap(activity.findViewById(R.id.open_news_reading_mode));
            ((android.support.v7.widget.RecyclerView) list).scrollToPosition(0);
            assertTrue("the bar stopped, no icon", showsVoice(activity, list, "Row 2", 0) && showsVoice(activity, list, "Row 8", 0));
            assertEquals("read, Row 8 turns the read colour", activity.getResources().getColor(R.color.feed_tag_text_bg),
                    ((TextView) scrolledTo(activity, list, "Row 8").findViewById(R.id.tv_title)).getCurrentTextColor());
            // On 关注 (rows of a subscribed account), read-aloud on: a tap on Row 8's voice icon reads from Row 8, a second pauses it.
            ScreenTestSupport.tap(activity.findViewById(R.id.view_channels).findViewWithTag("关注"));
            ViewGroup subs = enclosing(shownSoon(activity, R.id.subIcon), android.support.v7.widget.RecyclerView.class);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            ScreenTestSupport.tap(activity.findViewById(R.id.open_news_reading_mode));
            com.evrovan.app.prefs.ReaderPrefs.getInstance().putBoolean(ReflectionHelpers.getStaticField(
                    com.evrovan.tts.TTSUtils.class, "PREF_KEY_TTS_UNPACK_SUCCESS"), true); // the voice pack is in
            ScreenTestSupport.tap(voiceIcon(activity, subs, "Row 8"));
            Intent read = shadowOf(activity.getApplication()).getNextStartedService();
            assertNotNull("reading starts", read);
            assertEquals("d8", read.<com.evrovan.weixintopic.tts.bean.ArticleItem>getParcelableArrayListExtra("articles")
                    .get(read.getIntExtra("currentItem", -1)).getDocId());
            Robolectric.buildService(com.evrovan.weixintopic.tts.TTSPlayerService.class, read).create().startCommand(0, 1);
            com.evrovan.reader.Screens.waitFor(() -> showsVoice(activity, subs, "Row 8", R.drawable.feed_news_voice_reading_ic));
            ScreenTestSupport.tap(voiceIcon(activity, subs, "Row 8"));
            assertTrue("paused", showsVoice(activity, subs, "Row 8", R.drawable.feed_news_voice_ic));
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            ScreenTestSupport.tap(activity.findViewById(R.id.open_news_reading_mode));
            voice.setCurrentArticle(null);
            ReflectionHelpers.setField(voice, "playState", -1);
        }
    }

    /** Whether the row shows the read-aloud icon of this art (0: none). */
    private static boolean showsVoice(EntryActivity activity, ViewGroup list, String title, int art) throws InterruptedException {
        android.widget.ImageView icon = voiceIcon(activity, list, title);
        return art == 0 ? !ScreenTestSupport.seen(icon) : ScreenTestSupport.seen(icon) && colour(icon.getDrawable()) == colour(activity.getDrawable(art));
    }

    /** The row's read-aloud icon: on 关注, the one on its account's bar. */
    private static android.widget.ImageView voiceIcon(EntryActivity activity, ViewGroup list, String title) throws InterruptedException {
        View row = scrolledTo(activity, list, title), account = row.findViewById(R.id.subIcon);
        return account == null ? row.findViewById(R.id.feed_news_voice) : (android.widget.ImageView) ((ViewGroup) account.getParent()).getChildAt(4);
    }

    private static int colour(android.graphics.drawable.Drawable shape) {
        return ((android.graphics.drawable.GradientDrawable) shape).getColor().getDefaultColor();
    }

    /** Scrolls the feed on until the row of this title (the topic row puts its tag before it) stands whole in it. */
    private static View scrolledTo(EntryActivity activity, ViewGroup list, String title) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shownSoon(activity, R.id.tv_title);
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                TextView text = row.findViewById(row.findViewById(R.id.tv_title) != null ? R.id.tv_title
                        : row.findViewById(R.id.tv_topic_title) != null ? R.id.tv_topic_title : R.id.tv_video_title);
                if (text != null && text.isShown() && text.getText().toString().endsWith(title)
                        && row.getTop() >= 0 && row.getBottom() <= list.getHeight()) {
                    return row;
                }
            }
            list.scrollBy(0, 150);
        }
        throw new AssertionError("no row " + title);
    }

    /** The feed's hot-word row shows its title, change button and six words; change turns to the next six, a word searches. */
    @Test
    public void feedHotWordRowShowsItsWordsAndChangeAndAWordSearches() throws Exception {
        NewsTestSupport.startApp();
        StringBuilder words = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            words.append(i > 1 ? "," : "").append("{\"hot_word\":\"词").append(i).append("\"}");
        }
        try (LocalAnswers server = feedServer(10, "{\"title\":\"Hot words\",\"type\":13,"
                + "\"link\":\"http://127.0.0.1:9/hot\",\"hotword_data\":[" + words + "]}")) {
            EntryActivity activity = openOnTab(EntryActivity.TAB_WEIXIN);
            View change = shownSoon(activity, R.id.change_word);
            assertNotNull(change);
            assertTrue(ScreenTestSupport.showsText(change, activity.getString(R.string.card_hot_word_refresh)));
            View title = activity.findViewById(R.id.hot_search);
            ScreenTestSupport.assertVisible("the row's title", title);
            assertTrue(ScreenTestSupport.showsText(title, activity.getString(R.string.card_hot_word_title)));
            assertTrue(ScreenTestSupport.showsText(activity, "词6"));
            // Title and change share the top line, the words stand below them.
            View grid = activity.findViewById(R.id.word_recycler);
            assertTrue(change.getLeft() >= title.getRight());
            assertTrue(grid.getTop() >= Math.max(title.getBottom(), change.getBottom()));
            ScreenTestSupport.tap(change);
            assertNotNull(shownSoon(activity, R.id.word_recycler));
            assertFalse(ScreenTestSupport.showsText(activity, "词6"));
            TextView word = ScreenTestSupport.shownText(activity.getWindow().getDecorView(), "词7");
            assertNotNull(word);
            ScreenTestSupport.tap((View) word.getParent());
            Intent search = shadowOf(activity).getNextStartedActivity();
            assertEquals(com.evrovan.search.result.SogouSearchActivity.class.getName(), search.getComponent().getClassName());
            assertEquals("词7", search.getStringExtra("key.search.words"));
        }
    }

    /**
     * A push opens the feed, which brings the push rows (no picture, one picture, a long title, three
     * pictures, a video): each shows its title, its picture(s) as ImageSizeHelper sizes them, its push
     * time and info bar, with no blank band in the row, and one line at its foot; no image count; the download bar and its texts
     * only on the row offering an app.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPushOpensTheFeedWhosePushRowsShowTitlePicturesAndInfoBarWithNoBlankBand() throws Exception {
        NewsTestSupport.startApp();
        String longTitle = "港口新闻：一条很长的推送标题，在图片旁边两行放不下，所以这一行用长标题的样式来显示它";
        String json = "{\"title\":\"%s\",\"type\":%d,\"doc_id\":\"p%d\",\"link\":\"http://127.0.0.1:9/p%3$d\",\"pub_source\":\"Harbour\","
                + "\"push_time\":" + (System.currentTimeMillis() / 1000 - 300) + ",\"img_list\":[\"http://127.0.0.1:9/a.jpg\","
                + "\"http://127.0.0.1:9/b.jpg\",\"http://127.0.0.1:9/c.jpg\"]%s}";
        // The video row is not the last: the loader marks the last row of an answer hidden.
        String rows = String.format(json, "Pushed words", 60, 1, "") + "," + String.format(json, "Pushed picture", 61, 2, "")
                + "," + String.format(json, longTitle, 61, 3, "")
                + "," + String.format(json, "Pushed video", 63, 5, ",\"video_time\":\"02:15\",\"url_type\":2,"
                + "\"appname\":\"Harbour\",\"packname\":\"com.example.harbour\"") + "," + String.format(json, "Pushed pictures", 62, 4, "");
        try (LocalAnswers server = feedServer(11, rows)) {
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            EntryActivity.gotoFeedPageByPush(caller, "p2", System.currentTimeMillis());
            EntryActivity activity = NewsTestSupport.open(caller, EntryActivity.class);
            android.support.v7.widget.RecyclerView list = enclosing(shownSoon(activity, R.id.im_thumble),
                    android.support.v7.widget.RecyclerView.class);
            int w = ReflectionHelpers.getStaticField(ImageSizeHelper.class, "sImgWidthNews");
            int h = ReflectionHelpers.getStaticField(ImageSizeHelper.class, "sImgHeightNews");
            String[] titles = {"Pushed words", "Pushed picture", longTitle, "Pushed pictures", "Pushed video"};
            int[][] pictures = {{}, {R.id.im_thumble}, {R.id.im_thumble}, {R.id.im_image1, R.id.im_image2, R.id.im_image3}, {R.id.im_thumble}};
            for (int i = 0; i < titles.length; i++) {
                View row = scrolledTo(activity, list, titles[i]);
                // Each row is of its type: the long title took the long-title row.
                assertEquals(new int[]{60, 61, -27, 62, 63}[i], list.getChildViewHolder(row).getItemViewType());
                java.util.List<View> content = new java.util.ArrayList<>();
                content.add(row.findViewById(R.id.tv_title));
                content.add(ScreenTestSupport.shownText(row, "5分钟前"));
                content.add(row.findViewById(R.id.auxiliaryInfoContainer));
                for (int id : pictures[i]) {
                    View picture = row.findViewById(id);
                    assertEquals(titles[i], w, picture.getWidth());
                    assertEquals(titles[i], h, picture.getHeight());
                    content.add(picture);
                }
                View download = row.findViewById(i == 3 ? R.id.download_layout : R.id.vw_download_now);
                if (i == 4) {
                    content.add(download);
                    assertTrue(ScreenTestSupport.showsText(download, "Harbour"));
                    assertTrue(ScreenTestSupport.showsText(download, activity.getString(R.string.download_now)));
                } else if (download != null) {
                    assertFalse(titles[i] + "'s download texts", row.findViewById(R.id.tv_download_now).isShown()
                            || row.findViewById(R.id.tv_package_name).isShown());
                }
                View count = row.findViewById(R.id.tv_images_count);
                assertTrue(count == null || !count.isShown());
                for (int line : new int[]{R.id.bottom_line, R.id.subscribed_rec_bottom_line}) {
                    if (row.findViewById(line).isShown()) {
                        content.add(row.findViewById(line));
                    }
                }
                int gap = widestGap(row, content);
                assertTrue(titles[i] + ": a blank band of " + gap + " px", gap <= ScreenUtils.dp2px(18));
                assertEquals(titles[i] + "'s separator lines", 1, lines(row));
            }
            com.evrovan.reader.Screens.save(activity, "FeedPushRows");
        }
    }

    /** How many separator lines the row shows at its foot. */
    private static int lines(View row) {
        int shown = 0;
        for (int line : new int[]{R.id.bottom_line, R.id.subscribed_rec_bottom_line}) {
            shown += row.findViewById(line).isShown() ? 1 : 0;
        }
        return shown;
    }

    /** The tallest stretch of the row, top to bottom, that none of these views (each shown) covers. */
    private static int widestGap(View row, java.util.List<View> views) {
        views.sort((x, y) -> top(x) - top(y));
        int reached = top(row);
        int gap = 0;
        for (View v : views) {
            ScreenTestSupport.assertVisible("content", v);
            gap = Math.max(gap, top(v) - reached);
            reached = Math.max(reached, top(v) + v.getHeight());
        }
        return Math.max(gap, top(row) + row.getHeight() - reached);
    }

    /** The list's row that shows this text. */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ScreenTestSupport.showsText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void nightTipsCloseHidesTheTipAndStopsFurtherTips() throws Exception {
        EntryActivity activity = openOnTab(-1);
        // What the home screen's night tips do once the schedule says it is night.
        com.evrovan.night.NightModeHelper.showTips(activity, 0, activity.getNightTipsDelegate());
        // The tip's animation loads off the main thread first.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(ScreenTestSupport.showsText(tips.getWindow().getDecorView(), "开启夜间模式"));
        ScreenTestSupport.tap(tips.findViewById(R.id.btnClose));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(tips.isShowing());
        assertFalse(com.evrovan.app.prefs.SogouPrefs.getInstance().readBoolean("CAN_SHOW_NIGHT_TIPS", true));
    }

    @Test
    public void aTapOnAHomeFunnyRowOffersMoreWhichOpensTheFunnyChannel() throws Exception {
        NewsTestSupport.startApp();
        java.util.Map<String, String> answers = new java.util.HashMap<>();
        answers.put("user/homepage", "{\"weixin_channel\":[{\"id\":1,\"name\":\"推荐\",\"selected\":1},"
                + "{\"id\":37,\"name\":\"搞笑\",\"selected\":0,\"editable\":1}]}");
        answers.put("user/feed/channel", "{\"article_list\":[{\"title\":\"Joke\",\"type\":52,"
                + "\"content\":\"A funny line\",\"link\":\"http://127.0.0.1:9/f1\",\"doc_id\":\"f1\"}]}");
        try (LocalAnswers server = new LocalAnswers(answers)) {
            EntryActivity activity = openOnTab(-1);
            assertTrue(NewsTestSupport.showsTextSoon(activity, "A funny line"));
            View more = activity.findViewById(R.id.funny_bottom_more);
            assertFalse(more.isShown());
            View row = more;
            while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
                row = (View) row.getParent();
            }
            row.performClick();
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            // 500 ms after the tap the row offers 查看更多, which opens the funny channel.
            more = shownSoon(activity, R.id.funny_bottom_more);
            assertNotNull(more);
            assertTrue(ScreenTestSupport.showsText(more, activity.getString(R.string.news_funny_bottom_more)));
            more.performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(37, activity.getEntryFragment().getCurrentChannelEntity().getId());
        }
    }

    @Test
    public void aTapOnTheSubscriptionChannelShowsItsRowsUnderTheSubscriptionHeader() throws Exception {
        NewsTestSupport.startApp();
        String account = "{\"id\":\"a1\",\"name\":\"Harbour News\",\"type\":2,\"is_subscribed\":1}";
        // Signed out, one account subscribed: kept as the app's subscription sync keeps it.
        SubscribeDao.replaceAll(Collections.singletonList(SubscribeAccount.fromJson(new JSONObject(account))));
        java.util.Map<String, String> answers = new java.util.HashMap<>();
        answers.put("user/homepage", "{\"weixin_channel\":[{\"id\":1,\"name\":\"推荐\",\"selected\":1},"
                + "{\"id\":3,\"name\":\"订阅\",\"selected\":1}]}");
        answers.put("user/subs/kwacc/v2", "{\"subscribe_list\":[" + account + "]}");
        answers.put("user/feed/channel", "{\"article_list\":[{\"title\":\"Harbour tides\",\"type\":1,"
                + "\"link\":\"http://127.0.0.1:9/h1\",\"doc_id\":\"h1\",\"pub_source\":\"Harbour News\","
                + "\"subscribe_list\":[" + account + "]},{\"title\":\"Harbour film\",\"type\":11,\"doc_id\":\"v1\","
                + "\"link\":\"http://127.0.0.1:9/v1.mp4\",\"video_time\":\"01:30\",\"img_list\":[\"http://127.0.0.1:9/v1.jpg\"],"
                + "\"pub_source\":\"Harbour News\",\"pub_time\":\"1500000000\",\"subscribe_list\":[" + account + "]}]}");
        try (LocalAnswers server = new LocalAnswers(answers)) {
            EntryActivity activity = openOnTab(EntryActivity.TAB_WEIXIN);
            assertNotNull(shownSoon(activity, R.id.im_channels));
            ScreenTestSupport.tap(activity.findViewById(R.id.view_channels).findViewWithTag("订阅"));
            assertEquals(3, activity.getEntryFragment().getCurrentChannelEntity().getId());
            // The channel's list holds the subscription header above its rows.
            View mine = shownSoon(activity, R.id.mySubscribe);
            assertNotNull(mine);
            assertTrue(ScreenTestSupport.showsText(mine, activity.getString(R.string.sub_header_my_subscribe)));
            View list = enclosing(mine, com.github.jdsjlzx.recyclerview.LRecyclerView.class);
            // The 推荐 channel gets the same answer: wait for the row in this channel's own list.
            com.evrovan.reader.Screens.waitFor(() -> ScreenTestSupport.showsText(list, "Harbour tides"));
            // The row ends with its account's bar: the account's name opens its page.
            android.view.ViewGroup bar = (android.view.ViewGroup) list.findViewById(R.id.subIcon).getParent();
            assertTrue(ScreenTestSupport.showsText(bar.getChildAt(1), "Harbour News"));
            ScreenTestSupport.assertVisible("the row's more button", bar.getChildAt(bar.getChildCount() - 1));
            ScreenTestSupport.tap(bar.getChildAt(1));
            assertEquals(com.evrovan.weixintopic.sub.SubDetailActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // The video row shows the same bar (account, time) right under its cover, in place of the feed's bar.
            View video = scrolledTo(activity, (ViewGroup) list, "Harbour film");
            View time = video.findViewById(R.id.publicTime), cover = video.findViewById(R.id.img_video_default);
            ScreenTestSupport.assertVisible("the video row's time", time);
            ViewGroup videoBar = (ViewGroup) time.getParent();
            assertTrue(ScreenTestSupport.showsText(videoBar.getChildAt(1), "Harbour News"));
            float dp = activity.getResources().getDisplayMetrics().density;
            int gap = top(videoBar) - top(cover) - cover.getHeight();
            assertTrue(gap + " px from the cover to its bar", gap >= 0 && gap <= 16 * dp);
            assertTrue("the bar keeps off the left edge", centre(videoBar)[0] - videoBar.getWidth() / 2 >= 8 * dp);
            assertFalse(video.findViewById(R.id.auxiliaryInfoContainer).isShown());
        } finally {
            SubscribeDao.replaceAll(Collections.<SubscribeAccount>emptyList());
        }
    }

    /**
     * The 小视频 channel shows its clips in a grid: cover, title, play count and the 不感兴趣 button,
     * which opens its popup; a tap on a clip opens the small-video pager.
     */
    @Test
    public void theSmallVideoChannelShowsItsClipsAndTheirButtons() throws Exception {
        NewsTestSupport.startApp();
        java.util.Map<String, String> answers = new java.util.HashMap<>();
        answers.put("user/homepage", "{\"weixin_channel\":[{\"id\":1,\"name\":\"推荐\",\"selected\":1},"
                + "{\"id\":113,\"name\":\"小视频\",\"selected\":1}]}");
        answers.put("user/feed/channel", "{\"article_list\":[{\"title\":\"Harbour clip\",\"type\":9,"
                + "\"link\":\"http://127.0.0.1:9/s1\",\"doc_id\":\"s1\",\"read_num\":25000,\"video_width\":720,"
                + "\"video_height\":1280,\"img_list\":[\"http://127.0.0.1:9/s1a.jpg\",\"http://127.0.0.1:9/s1b.jpg\"]}]}");
        try (LocalAnswers server = new LocalAnswers(answers)) {
            EntryActivity activity = openOnTab(EntryActivity.TAB_WEIXIN);
            assertNotNull(shownSoon(activity, R.id.im_channels));
            ScreenTestSupport.tap(activity.findViewById(R.id.view_channels).findViewWithTag("小视频"));
            View unlike = shownSoon(activity, R.id.unlike);
            assertNotNull(unlike);
            View cell = enclosing(unlike, android.support.constraint.ConstraintLayout.class);
            View cover = cell.findViewById(R.id.video_bg);
            ScreenTestSupport.assertVisible("cover", cover);
            // The title stands under the cover, clear of the play count drawn over the cover.
            assertTrue(ScreenTestSupport.shownText(cell, "Harbour clip").getTop() >= cover.getBottom());
            assertTrue(ScreenTestSupport.showsText(cell, "2.5万次播放"));
            ScreenTestSupport.tap(unlike);
            android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            assertTrue(ScreenTestSupport.showsText(popup.getContentView(), activity.getString(R.string.weixin_no_like_title)));
            popup.dismiss();
            ScreenTestSupport.tap(cell);
            assertEquals(com.evrovan.weixintopic.read.smallvideo.SmallVideoActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * The 推荐 feed's small-video card ends under its clips; a tap on the second clip opens the small-video page on it,
     * where a like counts it; reopened from the feed, the clip shows that count.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSmallVideoCardEndsUnderItsClipsAndItsSecondClipOpensOnATap() throws Exception {
        NewsTestSupport.startApp();
        String clip = "{\"title\":\"%s clip\",\"type\":9,\"link\":\"http://127.0.0.1:9/%1$s\",\"doc_id\":\"%1$s\","
                + "\"img_list\":[\"http://127.0.0.1:9/%1$s.jpg\"],\"related_number\":{\"support_num\":12}}";
        try (LocalAnswers server = feedServer(1, "{\"title\":\"Clips\",\"type\":45,\"doc_id\":\"c45\",\"link\":"
                + "\"http://127.0.0.1:9/c45\",\"followers\":[" + String.format(clip, "Harbour") + "," + String.format(clip, "Quay") + "]}")) {
            EntryActivity activity = openOnTab(EntryActivity.TAB_WEIXIN);
            ViewGroup clips = (ViewGroup) shownSoon(activity, R.id.ll_pic_container);
            assertNotNull(clips);
            View row = clips;
            while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
                row = (View) row.getParent();
            }
            com.evrovan.reader.Screens.save(activity, "FeedSmallVideoCard");
            int under = top(row) + row.getHeight() - top(clips) - clips.getHeight();
            assertTrue(under + " px under the clips", under <= 24 * activity.getResources().getDisplayMetrics().density);
            ReflectionHelpers.setStaticField(com.evrovan.utils.ViewUtils.class, "lastClickTime", 0L);
            ScreenTestSupport.tap(clips.getChildAt(1).findViewById(R.id.im_pic));
            assertEquals(com.evrovan.weixintopic.read.smallvideo.SmallVideoActivity.class.getName(),
                    shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
            Activity page = openAsDelivered(activity);
            assertTrue(NewsTestSupport.showsTextSoon(page, "Quay clip"));
            ScreenTestSupport.tap((View) ScreenTestSupport.shownText(page.getWindow().getDecorView(), "12").getParent());
            assertTrue(ScreenTestSupport.showsText(page, "13"));
            page.finish();
            ReflectionHelpers.setStaticField(com.evrovan.utils.ViewUtils.class, "lastClickTime", 0L);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the feed redraws the card
            ScreenTestSupport.tap(((ViewGroup) activity.findViewById(R.id.ll_pic_container)).getChildAt(1).findViewById(R.id.im_pic));
            assertTrue("the feed keeps the like", NewsTestSupport.showsTextSoon(openAsDelivered(activity), "13"));
        }
    }

    /** The small-video page the host started, from its intent parcelled as Android delivers it (the page gets a copy of the clip). */
    private static Activity openAsDelivered(Activity host) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        shadowOf(host).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Activity page = Robolectric.buildActivity(com.evrovan.weixintopic.read.smallvideo.SmallVideoActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void weatherWithoutALocationOffersOpenLocationWhichOpensTheSettings() throws Exception {
        NewsTestSupport.startApp();
        // The device's location is off and no weather is cached; the homepage's weather has no place.
        android.location.LocationManager lm = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(false);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
        try (LocalAnswers server = new LocalAnswers(Collections.singletonMap("user/homepage",
                "{\"weixin_channel\":[{\"id\":1,\"name\":\"推荐\",\"selected\":1}],"
                        + "\"weather\":{\"weather\":{\"temperature\":20,\"weatherName\":\"晴\"}}}"))) {
            EntryActivity activity = openOnTab(-1);
            View open = shownSoon(activity, R.id.open_location);
            assertNotNull(open);
            assertTrue(ScreenTestSupport.showsText(open, activity.getString(R.string.layout_top_weather_open_location)));
            ScreenTestSupport.tap(open);
            assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weatherLineShowsThePlaceTheWeatherAndTheAirQualityInChinese() throws Exception {
        NewsTestSupport.startApp();
        // The homepage answers the weather of a place; the weather line atop the home screen shows it with its PM2.5 level.
        try (LocalAnswers server = new LocalAnswers(Collections.singletonMap("user/homepage",
                "{\"weixin_channel\":[{\"id\":1,\"name\":\"推荐\",\"selected\":1}],\"weather\":{\"weather\":"
                        + "{\"temperature\":20,\"weatherName\":\"多云\",\"location\":\"北京\",\"pm25\":42}}}"))) {
            EntryActivity activity = openOnTab(-1);
            assertTrue(NewsTestSupport.showsTextSoon(activity, "空气优 42"));
            assertTrue(ScreenTestSupport.showsText(activity, "北京 多云"));
            // Each line of the weather view, the 24sp temperature and the two 12sp lines beside it, lies whole inside it.
            ViewGroup weather = activity.findViewById(R.id.top_weather);
            for (int id : new int[]{R.id.temperature, R.id.location, R.id.pm25}) {
                TextView line = activity.findViewById(id);
                android.graphics.Rect box = new android.graphics.Rect(0, 0, line.getWidth(), line.getHeight());
                weather.offsetDescendantRectToMyCoords(line, box);
                assertTrue(box.top >= 0 && box.bottom <= weather.getHeight());
                assertTrue(line.getLayout().getHeight() <= line.getHeight() - line.getPaddingTop() - line.getPaddingBottom());
            }
        }
    }

    @Test
    public void aNewChannelInTheConfigShowsItsTipWhenTheFeedOpens() throws Exception {
        NewsTestSupport.startApp();
        java.util.Map<String, String> answers = new java.util.HashMap<>();
        answers.put("user/homepage", "{\"weixin_channel\":[{\"id\":1,\"name\":\"推荐\",\"selected\":1},"
                + "{\"id\":2,\"name\":\"科技\",\"selected\":1,\"editable\":1}]}");
        // The config's weixin_new_channel section as RemoteConfigManager.handleNewChannel keeps it.
        answers.put("user/configs", "{\"weixin_new_channel\":{\"code\":\"ok\",\"sig\":\"nc1\","
                + "\"result\":{\"alert\":\"科技频道上线了\"}}}");
        try (LocalAnswers server = new LocalAnswers(answers)) {
            ActivityController<EntryActivity> controller = Robolectric.buildActivity(EntryActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), EntryActivity.class)).setup();
            for (int i = 0; i < 100 && com.evrovan.app.prefs.SogouPrefs.getInstance()
                    .readString("CONFIG_NEW_CHANNEL", null) == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // Another page brings the user to the feed: the header closes and the tip shows.
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            EntryActivity.backToEntry(caller, EntryActivity.TAB_WEIXIN, 1);
            controller.newIntent(shadowOf(caller).getNextStartedActivity());
            assertNotNull(shownSoon(controller.get(), R.id.im_channels));
            android.widget.PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertNotNull(tip);
            assertTrue(tip.isShowing());
            assertTrue(ScreenTestSupport.showsText(tip.getContentView(), "科技频道上线了"));
        }
    }

    @Test
    public void introductionOpens() {
        IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        // Its click area (立即体验) opens the skin center and closes the introduction.
        View tryIt = activity.findViewById(R.id.v_click);
        assertTrue(ScreenTestSupport.showsText(tryIt, activity.getString(R.string.video_introduction_try)));
        ScreenTestSupport.tap(tryIt);
        assertEquals(com.evrovan.search.skin.SkinCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The introduction plays the app's own intro video. */
    @Test
    public void introductionPlaysItsVideo() {
        String video = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.video_introduction;
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(video),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        com.ralrorex.playerbase.widget.BaseVideoView player = activity.findViewById(R.id.video_view);
        assertEquals(com.ralrorex.playerbase.widget.BaseVideoView.STATE_STARTED, player.getState());
    }

    /** A long place name is cut on the weather line, but a tap on the weather searches the whole name's weather. */
    @Test
    public void tappingTheWeatherOfALongPlaceSearchesTheWholeName() throws Exception {
        NewsTestSupport.startApp();
        try (LocalAnswers server = new LocalAnswers(Collections.singletonMap("user/homepage",
                "{\"weixin_channel\":[{\"id\":1,\"name\":\"推荐\",\"selected\":1}],\"weather\":{\"weather\":"
                        + "{\"temperature\":20,\"weatherName\":\"多云\",\"location\":\"乌鲁木齐天山区\"}}}"))) {
            EntryActivity activity = openOnTab(-1);
            assertTrue(NewsTestSupport.showsTextSoon(activity, "乌鲁木齐天... 多云"));
            ScreenTestSupport.tap(activity.findViewById(R.id.top_weather));
            String url = null;
            for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null && url == null;
                    next = shadowOf(activity).getNextStartedActivity()) {
                url = next.getStringExtra("key.jump.url");
            }
            assertTrue(url, java.net.URLDecoder.decode(url, "UTF-8").contains("乌鲁木齐天山区天气"));
        }
    }

    /** In the channel page's edit mode a dragged channel lands where the grid shows it, and the page keeps that order. */
    @Test
    public void channelPageDragKeepsTheOrderTheGridShows() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FeedChannelPageView page = new FeedChannelPageView(host);
        java.util.List<com.evrovan.weixintopic.channel.ChannelEntity> mine = new java.util.ArrayList<>();
        for (String name : new String[] {"科技", "体育", "财经", "军事"}) {
            mine.add(new com.evrovan.weixintopic.channel.ChannelEntity(mine.size() + 2, 0, name, true, true, false, null, 0, null, null));
        }
        page.setData(mine, new java.util.ArrayList<com.evrovan.weixintopic.channel.ChannelEntity>(), mine.get(0));
        host.setContentView(page);
        ShadowLooper.idleMainLooper();
        ScreenTestSupport.tap(ScreenTestSupport.shownText(page, "编辑"));
        android.support.v7.widget.RecyclerView grid = ScreenTestSupport.first(page, android.support.v7.widget.RecyclerView.class);
        // What the grid's drag helper reports when 科技 is dropped on 财经's place.
        ((com.evrovan.weixintopic.channel.ChannelMoveListener) grid.getAdapter()).onItemMoved(1, 3);
        ShadowLooper.idleMainLooper();
        java.util.List<String> shown = new java.util.ArrayList<>(), kept = new java.util.ArrayList<>();
        for (int position = 1; position <= 4; position++) {
            shown.add(String.valueOf(((TextView) ((ViewGroup) grid.findViewHolderForAdapterPosition(position).itemView)
                    .getChildAt(0)).getText()));
            kept.add(((com.evrovan.weixintopic.channel.FeedChannelAdapter) grid.getAdapter()).getSelectedChannels()
                    .get(position - 1).getName());
        }
        assertEquals(java.util.Arrays.asList("体育", "财经", "科技", "军事"), kept);
        assertEquals(kept, shown);
    }

    /** The channel page's grid of channels to add labels a channel that has no entrance config with its name. */
    @Test
    public void moreChannelsGridLabelsEachChannelWithItsName() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.evrovan.weixintopic.channel.ChannelDynamicMoreAdapter more = new com.evrovan.weixintopic.channel.ChannelDynamicMoreAdapter(host,
                Collections.singletonList(new com.evrovan.weixintopic.channel.ChannelEntity(5, 0, "财经", false, true, false, null, 0, null, null)), 4);
        View cell = more.getView(0, null, new android.widget.GridView(host));
        assertEquals("财经", ((TextView) cell.findViewById(R.id.tv_read_channel_item_more)).getText().toString());
    }

    /** A channel page that keeps its words in its saved state. */
    public static class WordsPage extends Fragment {
        String words;

        @Override
        public void onCreate(android.os.Bundle saved) {
            super.onCreate(saved);
            words = saved == null ? null : saved.getString("words");
        }

        @Override
        public void onSaveInstanceState(android.os.Bundle out) {
            super.onSaveInstanceState(out);
            out.putString("words", words);
        }
    }

    private static com.evrovan.base.FragmentStatePagerAdapterEx channelPager(android.support.v4.app.FragmentManager fm) {
        return new com.evrovan.base.FragmentStatePagerAdapterEx(fm) {
            @Override
            public Fragment getItem(int position) {
                Fragment page = new WordsPage();
                page.setArguments(new android.os.Bundle());
                page.getArguments().putString("key", "channel" + position);
                return page;
            }

            @Override
            public Object getItemId(int position) {
                return "channel" + position;
            }

            @Override
            public Object getItemKey(Fragment fragment) {
                return fragment.getArguments().getString("key");
            }

            @Override
            public boolean isItemValid(Object itemId) {
                return true;
            }

            @Override
            public int getCount() {
                return 2;
            }
        };
    }

    /** A channel page swiped away before the process was ended in the background gets its state back when it shows again. */
    @Test
    public void aChannelPageClosedBeforeTheProcessEndedGetsItsStateBack() {
        android.support.v4.app.FragmentActivity host = Robolectric.setupActivity(android.support.v4.app.FragmentActivity.class);
        android.widget.FrameLayout box = new android.widget.FrameLayout(host);
        box.setId(View.generateViewId());
        host.setContentView(box);
        com.evrovan.base.FragmentStatePagerAdapterEx before = channelPager(host.getSupportFragmentManager());
        WordsPage page = (WordsPage) before.instantiateItem(box, 1);
        before.finishUpdate(box);
        page.words = "tide";
        before.destroyItem(box, 1, page);
        before.finishUpdate(box);

        // The pager's state goes through a parcel, as the system keeps it for the new process.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.writeParcelable(before.saveState(), 0);
        parcel.setDataPosition(0);
        ClassLoader loader = getClass().getClassLoader();
        com.evrovan.base.FragmentStatePagerAdapterEx after = channelPager(host.getSupportFragmentManager());
        after.restoreState(parcel.readParcelable(loader), loader);
        parcel.recycle();
        WordsPage again = (WordsPage) after.instantiateItem(box, 1);
        after.finishUpdate(box);
        assertEquals("tide", again.words);
    }

    /** When the voice moves to an earlier row, the later row it read before no longer shows as being read. */
    @Test
    public void aVoiceMovingToAnEarlierRowStopsTheLaterRowShowingAsRead() {
        com.evrovan.weixintopic.read.entity.NewsEntity first = new com.evrovan.weixintopic.read.entity.NewsEntity();
        com.evrovan.weixintopic.read.entity.NewsEntity later = new com.evrovan.weixintopic.read.entity.NewsEntity();
        first.docId = "d1";
        first.link = "http://127.0.0.1:9/d1";
        later.docId = "d2";
        first.tts = later.tts = 1;
        later.extraCountJ = 1;
        com.evrovan.weixintopic.read.adapter.NewsAdapter feed = new com.evrovan.weixintopic.read.adapter.NewsAdapter(
                RuntimeEnvironment.getApplication(), new com.evrovan.weixintopic.channel.ChannelEntity(1, 0, "推荐"));
        feed.setItemsSilently(new java.util.ArrayList<com.evrovan.weixintopic.read.entity.FeedItem>(java.util.Arrays.asList(first, later)), false);
        com.evrovan.weixintopic.tts.bean.ArticleItem article = new com.evrovan.weixintopic.tts.bean.ArticleItem();
        article.setDocId("d1");
        feed.updateTtsStateSilently(1, article);
        assertEquals(1, first.extraCountJ);
        assertEquals(0, later.extraCountJ);
    }
}
