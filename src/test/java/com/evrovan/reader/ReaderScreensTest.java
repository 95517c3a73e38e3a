package com.evrovan.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.dlg.CustomAlertDialog;
import com.evrovan.base.view.pullrefreshview.BookRackPullToRefreshListView;
import com.evrovan.reader.authbook.CreditExchangeActivity;
import com.evrovan.reader.view.BookrackConfigDialog;
import com.evrovan.reader.view.NovelCommonDialog;
import com.evrovan.reader.view.NovelExchangeBarCodeDialog;
import com.evrovan.reader.view.ReadLengthDrawable;
import com.evrovan.reader.authbook.NovelCenterActivity;
import com.evrovan.reader.bean.FreeChapterItem;
import com.evrovan.reader.local.LocalNovelScanActivity;
import com.evrovan.reader.utils.BannerJsonUtils;
import com.evrovan.reader.bean.LocalNovelItem;
import com.evrovan.reader.bean.TransCodeNovelItem;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.storage.LocalNovelTable;
import com.evrovan.reader.storage.NovelSearchHistoryTable;
import com.evrovan.reader.storage.TransCodeNovelTable;
import com.evrovan.reader.utils.NovelEntryUtils;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.reader.utils.VrBookHelper;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.search.suggestion.SearchHistoryManageActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.share.SignedInUser;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;
import com.sun.net.httpserver.HttpServer;
import com.taltevel.common.util.ScreenUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The novel reader's screens and services, each started the way its callers start it. */
@RunWith(RobolectricTestRunner.class)
public class ReaderScreensTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void start() {
        Screens.start();
    }

    @After
    public void signOutAndForgetTheShelfVisits() {
        SignedInUser.signOut();
        // ReaderPrefs keeps its preferences (the page colour among them) in a static field, which outlives a test.
        ReaderPrefs.getInstance().getEditor().clear().commit();
        // The reader's player and its chapter state (whether the hot-word page shows) are kept in static fields too;
        // a reader's onDestroy clears them.
        com.evrovan.reader.tts.TTSPlayerController.clearInstance();
        NovelChapterState.setInstance(null);
    }

    private static File writeBook(String name) throws Exception {
        File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write("第一章 开始\n很久以前，有一座山。\n山上有一座庙。\n".getBytes("UTF-8"));
        }
        return book;
    }

    /** A small local book, imported the way the local book list opens one. */
    private static ReaderActivity openLocalBook() throws Exception {
        File book = writeBook("test-book.txt");
        return readerAfter(Screens.open(host -> NovelEntryUtils.openLocalBook(host, book.getPath(), 1)));
    }

    /** The reader that the import screen opens once the book's chapters are read. */
    private static ReaderActivity readerAfter(Activity download) throws Exception {
        for (int i = 0; i < 50 && NovelChapterState.getInstance().getLocalChapters() == null; i++) {
            Thread.sleep(20);   // the import runs in the background
        }
        ShadowLooper.idleMainLooper();
        Intent reader = shadowOf(download).getNextStartedActivity();
        assertNotNull("the download screen opens the reader", reader);
        return Screens.open(reader);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLocalBookOpensInTheReaderOnItsFirstPage() throws Exception {
        ReaderActivity reader = openLocalBook();
        Screens.save(reader, "ReaderActivity");

        Screens.assertShown(reader);
        assertTrue("the page shows without the menus over it", reader.findViewById(R.id.page_widget).isShown()
                && !reader.findViewById(R.id.bottom_settings_container).isShown()
                && !reader.findViewById(R.id.top_settings_container).isShown());
        assertEquals("test-book", NovelChapterState.getInstance().getBook().getName());
        assertTrue(NovelChapterState.getInstance().getBook().isLocalNovel());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTapInThePageMiddleOpensTheReadersMenuAndItsSettingsInBothOrientations() throws Exception {
        ReaderActivity reader = openLocalBook();
        tapPageMiddle(reader);
        Screens.save(reader, "ReaderActivity-menu");
        assertTrue("the book's page, not the hot words", !reader.findViewById(R.id.novel_hot_word_view).isShown());
        assertTrue("a local book has no other source", !reader.findViewById(R.id.btn_change_source).isShown());
        assertTrue(ScreenTestSupport.showsText(reader, reader.getString(R.string.reader_chapters)));
        assertTrue(ScreenTestSupport.showsText(reader, reader.getString(R.string.reader_next_chapter)));
        assertAddButtonUnderTheTopBar(reader);

        reader.findViewById(R.id.font_btn).performClick();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertApart(reader.findViewById(R.id.reader_settings_container), reader.findViewById(R.id.font_btn));
        Screens.save(reader, "ReaderActivity-settings");
        assertMarked(reader.findViewById(R.id.font_btn), reader.findViewById(R.id.chapter));
        assertTrue(ScreenTestSupport.showsText(reader, reader.getString(R.string.reader_font_size)));
        assertTrue(reader.findViewById(R.id.larger_font).isShown());

        // The settings' landscape button turns the reader; Android then hands it the new configuration.
        reader.findViewById(R.id.land_btn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+w640dp-h360dp-land-xxhdpi");   // a 1920x1080 phone turned
        reader.onConfigurationChanged(reader.getResources().getConfiguration());
        ShadowLooper.idleMainLooper();
        tapPageMiddle(reader);
        Screens.save(reader, "ReaderActivity-land-menu", 1920, 1080);
        assertAddButtonUnderTheTopBar(reader);
        assertTrue("a local book has no other source", !reader.findViewById(R.id.btn_change_source).isShown());
        for (int id : new int[] {R.id.back_button, R.id.more_button, R.id.chapter, R.id.font_btn,
                R.id.night_mode_btn, R.id.download_btn, R.id.pre_chapter_button, R.id.next_chapter_button}) {
            View control = reader.findViewById(id);
            assertTrue(reader.getResources().getResourceEntryName(id) + " is shown with a size",
                    control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        }
        assertTrue(ScreenTestSupport.showsText(reader, reader.getString(R.string.reader_chapters)));
        assertTrue(ScreenTestSupport.showsText(reader, reader.getString(R.string.reader_next_chapter)));
        reader.findViewById(R.id.download_btn).performClick();
        assertEquals("此书已经存在于本地了哦~", ShadowToast.getTextOfLatestToast());
        reader.findViewById(R.id.more_button).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the more menu drops down", menu.isShowing());
        menu.dismiss();

        reader.findViewById(R.id.font_btn).performClick();
        ShadowLooper.idleMainLooper();
        ScreenTestSupport.tap(reader.findViewById(R.id.guide_page));   // the first visit's guide goes at a tap
        View slide = reader.findViewById(R.id.pagemode_chain_button), curl = reader.findViewById(R.id.pagemode_newspaper_button);
        View volume = reader.findViewById(R.id.volume_page_control), fonts = reader.findViewById(R.id.font_setting);
        ScreenTestSupport.tap(curl);
        ScreenTestSupport.tap(volume);
        Screens.save(reader, "ReaderActivity-land-settings", 1920, 1080);
        assertMarked(curl, slide);
        assertMarked(volume, fonts);
        ScreenTestSupport.tap(slide);
        ScreenTestSupport.tap(volume);
        assertMarked(slide, curl);
        assertEquals("the volume keys turn no page again", corner(fonts), corner(volume));
        for (String word : new String[] {reader.getString(R.string.reader_font_size), "竖屏阅读",
                reader.getString(R.string.reader_volume_page), reader.getString(R.string.reader_page_mode_curl)}) {
            assertTrue(word, ScreenTestSupport.showsText(reader, word));
        }
        View yellow = reader.findViewById(R.id.bg_yellow_button);
        assertTrue(yellow.isShown() && yellow.getWidth() > 0);
        int[] plain = swatch(yellow);
        yellow.performClick();
        assertEquals(1, ReaderPrefs.getInstance().getInt("bgColor", -1));
        int[] chosen = swatch(yellow);
        assertTrue("the chosen theme keeps its colour inside a ring", chosen[0] == plain[0] && chosen[1] != plain[1]);
        View page = reader.findViewById(R.id.page_widget);
        for (int theme : new int[] {R.id.bg_gray_button, R.id.bg_yellow_button, R.id.bg_blue_light_button,
                R.id.bg_green_button, R.id.bg_blue_deep_button, R.id.bg_dark_button}) {
            ScreenTestSupport.tap(reader.findViewById(theme));
            android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888);
            page.draw(new android.graphics.Canvas(drawn));
            assertTrue(reader.getResources().getResourceEntryName(theme) + " shows its page's colour",
                    alike(drawn.getPixel(2, page.getHeight() / 2), swatch(reader.findViewById(theme))[0]));
        }
        assertApart(reader.findViewById(R.id.reader_settings_container), reader.findViewById(R.id.font_btn));
        tapWhereShown(reader.findViewById(R.id.font_btn));   // 设置 again closes its panel for the chapter bar
        assertTrue(!reader.findViewById(R.id.reader_settings_container).isShown() && reader.findViewById(R.id.next_chapter_button).isShown());

        tapPageMiddle(reader);   // the menu closes
        com.evrovan.reader.tts.TTSPlayerController.getInstance(reader).setPlaying(true);   // a voice reads, as once its pack is in
        tapPageMiddle(reader);
        View female = reader.findViewById(R.id.nvsheng_btn), child = reader.findViewById(R.id.wangzai_btn);
        tapVoice(child);
        Screens.save(reader, "ReaderActivity-land-voice", 1920, 1080);
        assertMarked(child, female);
        tapVoice(female);
        assertMarked(female, child);
        reader.findViewById(R.id.land_btn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, reader.getRequestedOrientation());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBookChosenFromTheShelfsLocalBooksReadsOnEachOfTheSixThemes() throws Exception {
        ReaderPrefs.getInstance().putInt("choosed_sex_mode", 1);   // the channel was picked on an earlier visit
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File book = new File(Environment.getExternalStorageDirectory(), "山中记.txt");
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write("第一章 开始\n很久以前，有一座山。\n山上有一座庙。\n".getBytes("UTF-8"));
        }
        Activity rack = Screens.open(host -> BookRackActivity.gotoBookrackActivity(host));
        rack.findViewById(R.id.more).performClick();
        rack.findViewById(R.id.pop_local).performClick();   // 本地书籍
        Activity scan = Screens.open(shadowOf(rack).getNextStartedActivity());
        ScreenTestSupport.tap(scan.findViewById(R.id.browse_btn));   // 手动选择
        Activity browse = Screens.open(shadowOf(scan).getNextStartedActivity());
        Screens.waitFor(() -> ScreenTestSupport.showsText(browse, "山中记"));
        ListView files = (ListView) browse.findViewById(R.id.local_novel_browse_list);
        for (int i = 0; i < files.getChildCount(); i++) {
            if (ScreenTestSupport.showsText(files.getChildAt(i), "山中记")) {
                files.performItemClick(files.getChildAt(i), i, i);
            }
        }
        ReaderActivity reader = readerAfter(Screens.open(shadowOf(browse).getNextStartedActivity()));

        View page = reader.findViewById(R.id.page_widget);
        java.util.Set<Integer> backgrounds = new java.util.HashSet<Integer>();
        int[] themes = {R.id.bg_gray_button, R.id.bg_yellow_button, R.id.bg_blue_light_button,
                R.id.bg_green_button, R.id.bg_blue_deep_button, R.id.bg_dark_button};
        for (int theme : themes) {
            tapPageMiddle(reader);
            reader.findViewById(R.id.font_btn).performClick();
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);   // the settings are laid out
            ScreenTestSupport.tap(reader.findViewById(theme));
            android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888);
            page.draw(new android.graphics.Canvas(drawn));
            int bg = drawn.getPixel(2, page.getHeight() / 2);
            backgrounds.add(bg);
            String name = reader.getResources().getResourceEntryName(theme);
            // the book's lines, its chapter's first line among them, and the reading progress and time at the foot
            assertTrue(name + ": the text reads", readablePixels(drawn, bg, 0, page.getHeight() / 2) > 400);
            assertTrue(name + ": the progress reads", readablePixels(drawn, bg, page.getHeight() * 7 / 8, page.getHeight()) > 40);
            tapPageMiddle(reader);
        }
        assertEquals("each theme has its own page colour", themes.length, backgrounds.size());
    }

    /** The add-to-shelf button, shown with the menu on a book not on the shelf, stands under the menu's top bar. */
    private static void assertAddButtonUnderTheTopBar(Activity reader) {
        View add = reader.findViewById(R.id.add_novel_btn), bar = reader.findViewById(R.id.top_settings_container);
        int[] addAt = new int[2], barAt = new int[2];
        add.getLocationInWindow(addAt);
        bar.getLocationInWindow(barAt);
        assertTrue("add at " + addAt[1] + ", bar ends at " + (barAt[1] + bar.getHeight()),
                add.isShown() && addAt[1] >= barAt[1] + bar.getHeight());
    }

    /** The colour a control draws at its corner, where a chosen one shows its mark. */
    private static int corner(View control) {
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(control.getWidth(), control.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        control.draw(new android.graphics.Canvas(drawn));
        return drawn.getPixel(1, 1);
    }

    /** The colours a theme button draws at its middle and just inside its swatch's edge. */
    private static int[] swatch(View theme) {
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(theme.getWidth(), theme.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        theme.draw(new android.graphics.Canvas(drawn));
        int edge = theme.getWidth() / 2 - Math.round(11 * theme.getResources().getDisplayMetrics().density);
        return new int[] {drawn.getPixel(theme.getWidth() / 2, theme.getHeight() / 2), drawn.getPixel(edge, theme.getHeight() / 2)};
    }

    /** Two colours alike but for what the page's 16-bit bitmap rounds away. */
    private static boolean alike(int a, int b) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((a >> shift & 0xFF) - (b >> shift & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
    }

    /** The chosen control draws apart from the other, and its word reads on its mark. */
    private static void assertMarked(View chosen, View other) {
        assertTrue("the chosen one looks like the other", corner(chosen) != corner(other));
        assertTrue(!(chosen instanceof TextView) || ScreenTestSupport.reads((TextView) chosen, corner(chosen)));
    }

    /** Taps a voice; switching voices loads the speech engine's library, which this host lacks, after the mark moves. */
    private static void tapVoice(View voice) {
        try {
            ScreenTestSupport.tap(voice);
        } catch (UnsatisfiedLinkError noEngine) {
            ShadowLooper.idleMainLooper();
        }
    }

    /** How many pixels of the rows from top to bottom stand out from the background (contrast 3:1 or more). */
    private static int readablePixels(android.graphics.Bitmap drawn, int bg, int top, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                if (ScreenTestSupport.readsAtThreeToOne(drawn.getPixel(x, y), bg)) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")   // a 1080x1920 phone, which offers 横屏阅读
    public void theNextChapterOfASharedFreeBookFirstShowsTheHotWordsWhoseExchangeShowsOthersAndATapSearchesOne() throws Exception {
        ReaderActivity reader = readSharedFreeBook("table_screen", "大家都在搜");

        tapPageMiddle(reader);
        ScreenTestSupport.tap(reader.findViewById(R.id.next_chapter_button));
        View hot = reader.findViewById(R.id.novel_hot_word_view);
        android.widget.GridView grid = ScreenTestSupport.first(hot, android.widget.GridView.class);
        // the header reads 休息一下，看看 大家都在搜 with 换一换 beside it, above the four words
        assertTrue(ScreenTestSupport.seen(ScreenTestSupport.shownText(hot, reader.getString(R.string.novel_hotword_view_desc))));
        assertApart(ScreenTestSupport.shownText(hot, "大家都在搜"), grid);
        java.util.List<String> shown = shownWords(grid);
        assertEquals(4, shown.size());
        assertGrid(grid, 2, 2);   // getShowNum's ten words at most stand in two columns of five rows
        ScreenTestSupport.tap(exchangeButton(hot, grid));
        java.util.List<String> others = shownWords(grid);
        assertTrue(others.toString(), others.size() == 4 && java.util.Collections.disjoint(shown, others));
        Screens.save(reader, "ReaderActivity-hotwords");

        View row = (View) ScreenTestSupport.shownText(grid, others.get(0)).getParent();
        grid.performItemClick(row, grid.indexOfChild(row), 0);
        assertEquals(com.evrovan.search.result.SogouSearchActivity.class.getName(),
                shadowOf(reader).getNextStartedActivity().getComponent().getClassName());

        // turned to landscape from the menu still open, the words stay and stand in three columns (nine at most)
        ScreenTestSupport.tap(reader.findViewById(R.id.font_btn));
        ScreenTestSupport.tap(reader.findViewById(R.id.land_btn));
        RuntimeEnvironment.setQualifiers("+w640dp-h360dp-land-xxhdpi");
        reader.onConfigurationChanged(reader.getResources().getConfiguration());
        ShadowLooper.idleMainLooper();
        Screens.save(reader, "ReaderActivity-land-hotwords", 1920, 1080);
        android.widget.GridView landGrid = ScreenTestSupport.first(reader.findViewById(R.id.novel_hot_word_view), android.widget.GridView.class);
        assertEquals(4, shownWords(landGrid).size());
        assertGrid(landGrid, 3, 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void leavingAShelvedFreeBookAfterAChapterOffersItsHotWordsInACardWhoseButtonsWork() throws Exception {
        // the book stands on the shelf, as the shelf's sync saved it
        CardDbAdapter.openDatabase().saveNovelList("novel", new JSONObject(
                "{\"result\":{\"novels\":[{\"code\":\"ok\",\"content\":{\"id\":\"10001\",\"name\":\"山中记\"}}]}}"), false);
        ReaderActivity reader = readSharedFreeBook("persuade_stay", "再读一会儿吧");
        tapPageMiddle(reader);
        ScreenTestSupport.tap(reader.findViewById(R.id.next_chapter_button));   // the second chapter is read
        reader.onBackPressed();
        ShadowLooper.idleMainLooper();

        Dialog dialog = shownDialog(com.evrovan.reader.hotword.NovelHotWordDialog.class);
        View card = dialog.findViewById(R.id.ll_content);
        View title = dialog.findViewById(R.id.tv_title);
        android.widget.GridView grid = (android.widget.GridView) dialog.findViewById(R.id.grid);
        View left = dialog.findViewById(R.id.tv_btn_left);
        View right = dialog.findViewById(R.id.tv_btn_right);
        View close = dialog.findViewById(R.id.btn_cancel);
        assertEquals(300 * com.taltevel.common.util.ScreenUtils.getScreenWidth() / 360, card.getWidth());
        android.graphics.Rect inCard = new android.graphics.Rect();
        card.getGlobalVisibleRect(inCard);
        for (View part : new View[] {title, grid, left, right, close}) {
            android.graphics.Rect r = new android.graphics.Rect();
            assertTrue(part + " lies on the card", ScreenTestSupport.seen(part) && part.getGlobalVisibleRect(r) && inCard.contains(r));
        }
        assertTrue(ScreenTestSupport.showsText(title, "再读一会儿吧"));
        assertTrue(ScreenTestSupport.showsText(left, "退出阅读") && ScreenTestSupport.showsText(right, "换一换"));
        assertTrue("the close icon has its art", ((android.widget.ImageView) close).getDrawable() != null);
        assertApart(close, title);
        assertApart(title, grid);
        assertApart(grid, left);
        assertApart(left, right);
        assertTrue("the buttons stand side by side under the words", left.getTop() == right.getTop()
                && grid.getBottom() <= ((View) left.getParent()).getTop());
        java.util.List<String> shown = shownWords(grid);
        assertEquals(4, shown.size());
        assertGrid(grid, 2, 2);
        Screens.save(dialog, "NovelHotWordDialog");

        ScreenTestSupport.tap(right);   // 换一换
        java.util.List<String> others = shownWords(grid);
        assertTrue(others.toString(), dialog.isShowing() && others.size() == 4 && java.util.Collections.disjoint(shown, others));
        View row = (View) ScreenTestSupport.shownText(grid, others.get(0)).getParent();
        grid.performItemClick(row, grid.indexOfChild(row), 0);
        assertEquals(com.evrovan.search.result.SogouSearchActivity.class.getName(),
                shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        ScreenTestSupport.tap(close);
        assertTrue(!dialog.isShowing() && !reader.isFinishing());

        reader.onBackPressed();
        ScreenTestSupport.tap(shownDialog(com.evrovan.reader.hotword.NovelHotWordDialog.class).findViewById(R.id.tv_btn_left));   // 退出阅读
        assertTrue(reader.isFinishing());
    }

    /**
     * A shared free book whose catalog and two chapters were saved on an earlier visit (the device
     * is offline), opened as a shared link opens it, with the eight hot words configured for the
     * hot-word page ("table_screen") or the leaving dialog ("persuade_stay") under the name given.
     */
    private static ReaderActivity readSharedFreeBook(String hotWordsFor, String name) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "10001");
        dir.mkdirs();
        String c1 = "http://127.0.0.1:9/c1";
        String c2 = "http://127.0.0.1:9/c2";
        try (FileOutputStream out = new FileOutputStream(new File(dir, com.taltevel.common.util.Md5Utils.md5String("chapter_file")))) {
            out.write(("{\"chapterList\":[{\"name\":\"第一章\",\"url\":\"" + c1 + "\",\"cmd\":\"c1\"},"
                    + "{\"name\":\"第二章\",\"url\":\"" + c2 + "\",\"cmd\":\"c2\"}]}").getBytes("UTF-8"));
        }
        for (String chapter : new String[] {c1, c2}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, com.taltevel.common.util.Md5Utils.md5String(chapter)))) {
                out.write("很久以前，有一座山。\n山上有一座庙。\n".getBytes("UTF-8"));
            }
        }
        com.evrovan.commonkeyvalue.KeyValueStore2.getInstance(RuntimeEnvironment.getApplication()).put("key_novel_hotword",
                "{\"status\":1,\"result\":{\"" + hotWordsFor + "\":{\"name\":\"" + name + "\",\"show_rate\":1,\"hotword_num\":4,"
                + "\"hotword_list\":[\"" + String.join("\",\"", HOT_WORDS) + "\"],\"reader_type\":[\"freeNovel\"]}}}");
        com.evrovan.reader.hotword.NovelHotwordManager.loadFromCache();
        Activity download = Screens.open(host -> NovelEntryUtils.openShareBook(host,
                "{\"id\":\"10001\",\"md\":\"m1\",\"name\":\"山中记\",\"author\":\"甲\"}"));
        Screens.waitFor(() -> shadowOf(download).peekNextStartedActivity() != null);
        return Screens.open(shadowOf(download).getNextStartedActivity());
    }

    /** The grid's shown cells stand in that many columns and rows. */
    private static void assertGrid(android.widget.GridView grid, int columns, int rows) {
        java.util.Set<Integer> lefts = new java.util.HashSet<>();
        java.util.Set<Integer> tops = new java.util.HashSet<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            lefts.add(grid.getChildAt(i).getLeft());
            tops.add(grid.getChildAt(i).getTop());
        }
        assertEquals("columns", columns, lefts.size());
        assertEquals("rows", rows, tops.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listeningWithoutTheVoicePackOffersItsDownloadWhichCancelClosesAndStartQueues() throws Exception {
        ReaderActivity reader = openLocalBook();
        Screens.goOnline();
        tapPageMiddle(reader);
        ScreenTestSupport.tap(reader.findViewById(R.id.voice_button));   // 听书
        Dialog offer = ShadowDialog.getLatestDialog();
        Screens.save(offer, "TTsDownloadDialog");
        View decor = offer.getWindow().getDecorView();
        android.widget.ImageView banner = ScreenTestSupport.first(decor, android.widget.ImageView.class);
        assertTrue(ScreenTestSupport.seen(banner) && banner.getDrawable() != null);
        for (int word : new int[] {R.string.tts_download_dialog_title, R.string.tts_download_dialog_content,
                R.string.reader_voice_child, R.string.reader_voice_male, R.string.reader_voice_smart}) {
            assertTrue(reader.getString(word), ScreenTestSupport.showsText(decor, reader.getString(word)));
        }
        ScreenTestSupport.tap(ScreenTestSupport.shownText(decor, reader.getString(R.string.cancel)));
        assertTrue(!offer.isShowing());

        ScreenTestSupport.tap(reader.findViewById(R.id.voice_button));
        offer = ShadowDialog.getLatestDialog();
        View start = ScreenTestSupport.shownText(offer.getWindow().getDecorView(), reader.getString(R.string.tts_download_dialog_btn_start));
        ScreenTestSupport.tap((View) start.getParent());   // the start button's layout takes the tap
        assertTrue(!offer.isShowing());
        assertTrue("the voice pack's download is queued",
                com.evrovan.download.PicDownloadManager.getInstance().findDownloadingIdByUrl(com.evrovan.tts.TTSUtils.TTS_DOWNLOAD_URL) > 0);
    }

    /**
     * Shared as a free-VR book (the link a share sends, which the scheme screen opens), the book opens in reading mode,
     * whose menu names the chapter's address in place of 换源.
     * A free book's menu offers 换源: a tap asks for the chapter's other sources by the book's id and lists each with its
     * 推荐 tag beside it; a drag on the chapter bar names the chapter beside its number.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFreeBooksChangeSourceListsItsSourcesAndTheChapterBarNamesTheChapter() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "10002");
        dir.mkdirs();
        String c1 = "http://127.0.0.1:9/c1";
        try (FileOutputStream out = new FileOutputStream(new File(dir, com.taltevel.common.util.Md5Utils.md5String("chapter_file")))) {
            out.write(("{\"chapterList\":[{\"name\":\"第一章\",\"url\":\"" + c1 + "\",\"cmd\":\"c1\"},"
                    + "{\"name\":\"第二章 下山\",\"url\":\"http://127.0.0.1:9/c2\",\"cmd\":\"c2\"}]}").getBytes("UTF-8"));
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, com.taltevel.common.util.Md5Utils.md5String(c1)))) {
            out.write("很久以前，有一座山。\n山上有一座庙。\n".getBytes("UTF-8"));
        }
        Activity scheme = Screens.open(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("sogousearch://openreader?url="
                + android.net.Uri.encode("{\"id\":\"10002\",\"md\":\"m2\",\"name\":\"山中记\",\"author\":\"甲\",\"isvr\":true}")))
                .setClass(RuntimeEnvironment.getApplication(), com.evrovan.search.SchemeActivity.class));
        Activity vr = Screens.open(shadowOf(scheme).getNextStartedActivity());
        assertEquals("正在进入阅读模式", ((TextView) vr.findViewById(com.video.R.id.message)).getText().toString());
        Screens.waitFor(() -> shadowOf(vr).peekNextStartedActivity() != null);
        ReaderActivity vrReader = Screens.open(shadowOf(vr).getNextStartedActivity());
        tapPageMiddle(vrReader);
        assertTrue(ScreenTestSupport.showsText(vrReader.findViewById(R.id.top_settings_container), c1)
                && !vrReader.findViewById(R.id.btn_change_source).isShown());
        Activity download = Screens.open(host -> NovelEntryUtils.openShareBook(host,
                "{\"id\":\"10002\",\"md\":\"m2\",\"name\":\"山中记\",\"author\":\"甲\"}"));
        Screens.waitFor(() -> shadowOf(download).peekNextStartedActivity() != null);
        ReaderActivity reader = Screens.open(shadowOf(download).getNextStartedActivity());
        tapPageMiddle(reader);
        ScreenTestSupport.tap(reader.findViewById(R.id.night_mode_btn));   // the toast is read in night mode

        android.widget.SeekBar bar = reader.findViewById(R.id.chapter_seek_bar);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, bar.getWidth() - 1, bar.getHeight() / 2f, 0));
        View toast = ShadowToast.getLatestToast().getView();
        Screens.save(toast, "ReaderActivity-switch-chapter-toast");
        toast.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        toast.layout(0, 0, toast.getMeasuredWidth(), toast.getMeasuredHeight());
        android.widget.TextView index = toast.findViewById(R.id.index);
        android.widget.TextView title = toast.findViewById(com.video.R.id.text);
        assertEquals("[2] 第二章 下山", index.getText() + " " + title.getText());
        assertBeside(index, title);
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(toast.getWidth(), toast.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        drawn.eraseColor(reader.getResources().getColor(R.color.bg_night));   // over the night page
        toast.draw(new android.graphics.Canvas(drawn));
        assertTrue("the night toast's words read", readablePixels(drawn, drawn.getPixel(1, 1), 0, toast.getHeight()) > 100);
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, bar.getWidth() - 1, bar.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();
        ScreenTestSupport.tap(reader.findViewById(R.id.night_mode_btn));   // back to day

        String[] asked = new String[1];
        HttpServer server = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked[0] = exchange.getRequestURI().toString();
            byte[] body = ("{\"ret\":0,\"data\":[{\"source\":\"乙站\",\"url\":\"http://127.0.0.1:9/b1\",\"sc\":true},"
                    + "{\"source\":\"丙站\",\"url\":\"http://127.0.0.1:9/b2\"}]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");   // the source list's address is fixed in the code
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            Screens.goOnline();
            ScreenTestSupport.tap(reader.findViewById(R.id.btn_change_source));
            View list = reader.findViewById(R.id.source_list_view);
            Screens.waitFor(() -> ScreenTestSupport.showsText(list, "丙站"));
            assertSourceNamedAndIconsAtTheBarsEnd(reader);
            Screens.save(reader, "ReaderActivity-sources");
            assertTrue(asked[0], asked[0].contains("similar?id=10002&md=m2"));
            View best = ScreenTestSupport.shownText(list, "乙站");
            assertApart(reader.findViewById(R.id.top_settings_container), best);
            assertBeside(best, ScreenTestSupport.shownText((View) best.getParent(), reader.getString(R.string.reader_cartoon_tab_recommend)));
            View other = ScreenTestSupport.shownText(list, "丙站");
            assertTrue("only the best source has the tag", !ScreenTestSupport.showsText((View) other.getParent(),
                    reader.getString(R.string.reader_cartoon_tab_recommend)));

            ScreenTestSupport.tap(reader.findViewById(R.id.btn_change_source));   // the list closes
            turnFromTheSettings(reader);
            ScreenTestSupport.tap(reader.findViewById(R.id.btn_change_source));
            Screens.waitFor(() -> ScreenTestSupport.showsText(reader.findViewById(R.id.source_list_view), "丙站"));
            assertSourceNamedAndIconsAtTheBarsEnd(reader);
            Screens.save(reader, "ReaderActivity-land-sources", 1920, 1080);
            assertApart(reader.findViewById(R.id.top_settings_container), reader.findViewById(R.id.btn_report_err));
            assertAddButtonUnderTheTopBar(reader);
            View top = reader.findViewById(R.id.top_settings_container), sources = reader.findViewById(R.id.source_list_container);
            int[] topAt = new int[2], sourcesAt = new int[2];
            top.getLocationInWindow(topAt);
            sources.getLocationInWindow(sourcesAt);
            assertEquals("the source list starts under the top bar", topAt[1] + top.getHeight(), sourcesAt[1]);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }

    /** The settings' 横屏阅读, then Android turns the reader; a tap in the page's middle opens the menu again. */
    private static void turnFromTheSettings(ReaderActivity reader) {
        reader.findViewById(R.id.font_btn).performClick();
        ShadowLooper.idleMainLooper();
        reader.findViewById(R.id.land_btn).performClick();
        RuntimeEnvironment.setQualifiers("+w640dp-h360dp-land-xxhdpi");
        reader.onConfigurationChanged(reader.getResources().getConfiguration());
        ShadowLooper.idleMainLooper();
        tapPageMiddle(reader);
    }

    /**
     * A paid (auth) book shared as a link, its chapter list and first chapter cached: the top bar offers 购买 and, once the
     * book stands on the shelf as a specially authorised one, no 购买; either way its icons stand at the bar's right end.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPaidBooksTopBarOffersBuyAndItsIconsStandAtTheBarsEnd() throws Exception {
        CardDbAdapter.openDatabase().deleteNovelRecord("10003");   // the database outlives a test that shelved the book
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "10003");
        String shared = "{\"id\":\"10003\",\"name\":\"海上书\",\"author\":\"乙\",\"loc\":4,\"chargetype\":\"1\"}";
        for (boolean shelved : new boolean[] {false, true}) {
            dir.mkdirs();   // leaving a book that isn't on the shelf deletes its files
            try (FileOutputStream out = new FileOutputStream(new File(dir, com.taltevel.common.util.Md5Utils.md5String("chapter_file")))) {
                out.write("{\"status\":\"succ\",\"chapter\":[{\"name\":\"第一章\",\"ckey\":\"k1\"}]}".getBytes("UTF-8"));
            }
            try (FileOutputStream out = new FileOutputStream(new File(dir, "k1.txt"))) {
                out.write("很久以前，有一座山。\n".getBytes("UTF-8"));
            }
            Activity download = Screens.open(host -> NovelEntryUtils.openShareBook(host, shared));
            Screens.waitFor(() -> shadowOf(download).peekNextStartedActivity() != null);
            ReaderActivity reader = Screens.open(shadowOf(download).getNextStartedActivity());
            tapPageMiddle(reader);
            assertBuyOfferedAndIconsAtTheBarsEnd(reader, !shelved);
            if (shelved) {   // opened turned, as it was left
                Screens.save(reader, "ReaderActivity-land-paid-shelved", 1920, 1080);
            } else {
                Screens.save(reader, "ReaderActivity-paid");
                turnFromTheSettings(reader);
                assertBuyOfferedAndIconsAtTheBarsEnd(reader, true);
                Screens.save(reader, "ReaderActivity-land-paid", 1920, 1080);
            }
            reader.finish();
            CardDbAdapter.openDatabase().saveNovelList("novel", new JSONObject("{\"result\":{\"novels\":[{\"code\":\"ok\","
                    + "\"content\":{\"id\":\"10003\",\"bkey\":\"10003\",\"name\":\"海上书\",\"loc\":4}}]}}"), true);
        }
    }

    /** The top bar shows 购买 left of its icons when offered, and its icons stand at the bar's right end. */
    private static void assertBuyOfferedAndIconsAtTheBarsEnd(Activity reader, boolean offered) {
        View buy = reader.findViewById(R.id.top_settings_container).findViewById(R.id.buy_button);
        assertIconsAtTheBarsEnd(reader);
        assertEquals(offered, ScreenTestSupport.showsText(buy, reader.getString(R.string.reader_buy)));
        if (offered) {
            assertBeside(buy, reader.findViewById(R.id.voice_button));
        }
    }

    /** The top bar names the source on its change-source button, whose icons stand at the bar's right end. */
    private static void assertSourceNamedAndIconsAtTheBarsEnd(Activity reader) {
        assertTrue(ScreenTestSupport.showsText(reader.findViewById(R.id.btn_change_source), "未知来源"));
        assertBeside(reader.findViewById(R.id.btn_change_source), reader.findViewById(R.id.voice_button));
        assertIconsAtTheBarsEnd(reader);
    }

    /** The top bar's last icon ends at the bar's right end. */
    private static void assertIconsAtTheBarsEnd(Activity reader) {
        View bar = reader.findViewById(R.id.top_settings_container), more = bar.findViewById(R.id.more_button);
        assertEquals("the icons end at the bar's end", left(bar) + bar.getWidth(), left(more) + more.getWidth());
    }

    /** inner lies within outer on the screen. */
    private static void assertInside(View inner, View outer) {
        android.graphics.Rect ri = new android.graphics.Rect();
        android.graphics.Rect ro = new android.graphics.Rect();
        assertTrue(inner.getGlobalVisibleRect(ri) && outer.getGlobalVisibleRect(ro));
        assertTrue(ri + " in " + ro, ro.contains(ri));
    }

    /** b stands right of a, on a's line, and neither covers the other. */
    private static void assertBeside(View a, View b) {
        android.graphics.Rect ra = new android.graphics.Rect();
        android.graphics.Rect rb = new android.graphics.Rect();
        assertTrue(a.getGlobalVisibleRect(ra) && b.getGlobalVisibleRect(rb));
        assertTrue(ra + " then " + rb, ra.right <= rb.left && rb.top < ra.bottom && ra.top < rb.bottom);
    }

    private static int left(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[0];
    }

    /** A finger's tap on a control's middle, taken by whatever the window shows there. */
    private static void tapWhereShown(View control) {
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void tapPageMiddle(Activity reader) {
        View page = reader.findViewById(R.id.page_widget);
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, page.getWidth() / 2f, page.getHeight() / 2f, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, page.getWidth() / 2f, page.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The menu's add button puts a shared free book on the shelf: the menu then offers no add and leaving asks nothing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSharedFreeBookAddedFromTheReadersMenuStandsOnTheShelf() throws Exception {
        CardDbAdapter.openDatabase().deleteNovelRecord("10001");   // the database outlives a test that shelved the book
        ReaderActivity reader = readSharedFreeBook("table_screen", "大家都在搜");
        HttpServer server = ScreenTestSupport.serve("/user/subs/novel", "{\"status\":1,\"result\":{\"novels\":["
                + "{\"code\":\"ok\",\"content\":{\"id\":\"10001\",\"name\":\"山中记\",\"author\":\"甲\"}}]}}");
        try {
            Screens.goOnline();
            tapPageMiddle(reader);
            assertAddButtonUnderTheTopBar(reader);
            ScreenTestSupport.tap(reader.findViewById(R.id.add_novel_btn));
            Screens.waitFor(() -> reader.getString(R.string.text_add_book_succeed).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.stop(0);
        }
        tapPageMiddle(reader);   // the menu closes
        tapPageMiddle(reader);   // and opens again
        assertTrue("the menu offers no add", !reader.findViewById(R.id.add_novel_btn).isShown());
        reader.onBackPressed();
        assertTrue("leaving asks nothing", reader.isFinishing());

        ReaderPrefs.getInstance().putInt("choosed_sex_mode", 1);   // the channel was picked on an earlier visit
        Activity rack = Screens.open(host -> BookRackActivity.gotoBookrackActivity(host));
        Screens.waitFor(() -> ScreenTestSupport.showsText(rack.findViewById(R.id.lv_book_rack), "山中记"));
        Screens.save(rack, "BookRackActivity-added");
    }

    @Test
    public void aLocalBookOnTheShelfReopensWhereItWasLeft() throws Exception {
        File book = writeBook("shelf-book.txt");
        LocalNovelItem stored = new LocalNovelItem();
        stored.setId(LocalNovelTable.toStoredId(book.getPath()));
        stored.setName("山中记");
        stored.setPath(book.getPath());
        stored.setCharIndex(7);
        LocalNovelTable.save(stored);

        Screens.open(host -> NovelEntryUtils.openLocalBook(host, book.getPath(), 1));

        assertEquals("山中记", NovelChapterState.getInstance().getBook().getName());
        assertEquals(7, NovelChapterState.getInstance().getChapterPosition());
    }

    @Test
    public void aLocalBookLeftInsideAPageReopensOnThatPage() throws Exception {
        File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "long-book.txt");
        StringBuilder text = new StringBuilder("第一章 开始\n");
        for (int i = 0; i < 80; i++) {
            text.append("很久以前，有一座山。山上有一座庙，庙里有个老和尚。\n");
        }
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write(text.toString().getBytes("UTF-8"));
        }
        LocalNovelItem stored = new LocalNovelItem();
        stored.setId(LocalNovelTable.toStoredId(book.getPath()));
        stored.setName("山中记");
        stored.setPath(book.getPath());
        stored.setCharIndex(7);   // inside the first page, as a font change leaves it
        LocalNovelTable.save(stored);

        ReaderActivity reader = readerAfter(Screens.open(host -> NovelEntryUtils.openLocalBook(host, book.getPath(), 1)));
        java.lang.reflect.Field field = ReaderActivity.class.getDeclaredField("mPageController");
        field.setAccessible(true);
        assertEquals("the reader shows the page that holds the spot", 0, ((PageController) field.get(reader)).getPageBegin());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chapterListOpensForTheBookInTheReader() throws Exception {
        ReaderActivity reader = openLocalBook();
        Intent intent = new Intent(reader, ChapterListActivity.class);
        intent.putExtra(ChapterListActivity.FROM, ChapterListActivity.FROM_READER);

        Activity chapters = Screens.open(intent);
        Screens.assertShown(chapters);
        int[] book = new int[2];
        int[] row = new int[2];
        chapters.findViewById(R.id.book).getLocationInWindow(book);
        chapters.findViewById(R.id.chapter_index).getLocationInWindow(row);
        assertEquals("the book's name lines up with the chapters", row[0], book[0]);
        Screens.save(chapters, "ChapterListActivity");
        assertTrue(ScreenTestSupport.showsText(chapters, "test-book.txt"));
        assertTrue(ScreenTestSupport.showsText(chapters, chapters.getString(R.string.reader_sort_reverse)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bookRackShowsTheShelfAndItsMenuOpensEachScreen() throws Exception {
        // A free book held for the user, as a failed channel add leaves it, shows as the shelf's banner.
        ReaderPrefs.getInstance().putString("spe_banner_data", BannerJsonUtils.buildBannerJson(0, "12345"));
        Activity rack = Screens.open(host -> BookRackActivity.gotoBookrackActivity(host));

        // A new user first picks a channel in the dialog over the shelf.
        Dialog sex = ShadowDialog.getLatestDialog();
        assertTrue(ScreenTestSupport.showsText(sex.getWindow().getDecorView(), rack.getString(R.string.reader_choose_sex_boy)));
        sex.findViewById(R.id.cancel).performClick();
        Screens.waitFor(() -> rack.findViewById(R.id.lv_book_rack).isShown());
        Screens.save(rack, "BookRackActivity");
        assertTrue(ScreenTestSupport.showsText(rack, rack.getString(R.string.reader_go_bookstore)));
        assertTrue(ScreenTestSupport.showsText(rack, rack.getString(R.string.reader_tab_bookrack)));
        TextView banner = ScreenTestSupport.shownText(rack.getWindow().getDecorView(), "你有一本免费书可继续阅读，请点击领取！");
        View behind = banner;
        while (!(behind.getBackground() instanceof android.graphics.drawable.ColorDrawable)) {
            behind = (View) behind.getParent();
        }
        int bannerColor = ((android.graphics.drawable.ColorDrawable) behind.getBackground()).getColor();
        assertTrue("the banner reads", ScreenTestSupport.reads(banner, bannerColor));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        rack.findViewById(R.id.more).performClick();
        assertTrue(ScreenTestSupport.showsText(rack, rack.getString(R.string.reader_local_books)));
        rack.findViewById(R.id.pop_local).performClick();
        assertEquals(LocalNovelScanActivity.class.getName(), shadowOf(rack).getNextStartedActivity().getComponent().getClassName());

        Screens.goOnline();
        rack.findViewById(R.id.more).performClick();
        assertTrue(ScreenTestSupport.showsText(rack, rack.getString(R.string.reader_history_title)));
        rack.findViewById(R.id.pop_history).performClick();
        assertEquals(ReaderHistoryActivity.class.getName(), shadowOf(rack).getNextStartedActivity().getComponent().getClassName());

        rack.findViewById(R.id.more).performClick();
        assertTrue(ScreenTestSupport.showsText(rack, rack.getString(R.string.reader_menu_bookcloud)));
        rack.findViewById(R.id.pop_bookcloud).performClick();
        assertNotNull("the book cloud asks a signed-out user to sign in", shadowOf(rack).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSignedInReturningReaderMeetsTheShelfsBannerAndTheAutoExchangeOffer() throws Exception {
        // A returning reader who picked a channel, signed in earlier and exchanged credits five times;
        // the novel card's settings carry the pop-up banner for the shelf and the app's exchange switch.
        ReaderPrefs.getInstance().putInt("choosed_sex_mode", 1);
        ReaderPrefs.getInstance().putInt("sodou_exchange_count", 5);
        SignedInUser.signIn("u7", "读者7");
        CardDbAdapter.openDatabase().saveCardInfo(new JSONObject("{\"enable\":\"1\",\"extend_data\":{"
                + "\"bookshelf_switch\":{\"app_settings\":true},\"pop_pus\":{\"sign\":\"s1\",\"title\":\"限时免费\","
                + "\"to_type\":2,\"show_num\":0,\"position\":[1],\"img_url\":\"\",\"btn_url\":\"\"}}}"), true, "novel");
        NovelInfoDataManager.getInstance().loadExtendData();

        Activity rack = Screens.open(host -> BookRackActivity.gotoBookrackActivity(host));
        Dialog banner = shownDialog(BookrackConfigDialog.class);
        Screens.save(banner, "BookrackConfigDialog");
        assertTrue(ScreenTestSupport.showsText(banner.getWindow().getDecorView(), rack.getString(R.string.novel_dialog_close)));
        banner.findViewById(R.id.cancel).performClick();
        assertTrue(!banner.isShowing());

        Dialog offer = shownDialog(NovelCommonDialog.class);
        Screens.save(offer, "NovelCommonDialog");
        View title = offer.findViewById(R.id.tv_dialog_title);
        View content = offer.findViewById(R.id.tv_dialog_content);
        View manual = offer.findViewById(R.id.bt_manual_exchange);
        View auto = offer.findViewById(R.id.bt_open_auto_exchange);
        assertTrue(ScreenTestSupport.showsText(title, rack.getString(R.string.auto_exchange_sodou)));
        assertTrue(ScreenTestSupport.showsText(manual, "手动兑换"));
        assertTrue(ScreenTestSupport.showsText(auto, "确认开启"));
        assertApart(title, content);
        assertApart(content, manual);
        assertApart(manual, auto);
        manual.performClick();
        assertTrue(!offer.isShowing());
        assertEquals(CreditExchangeActivity.class.getName(), shadowOf(rack).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReaderWhoseSignInLapsedIsAskedToSignInAgain() throws Exception {
        ReaderPrefs.getInstance().putInt("choosed_sex_mode", 1);
        SignedInUser.signIn("u7", "读者7");
        Activity rack = Screens.open(host -> BookRackActivity.gotoBookrackActivity(host));
        while (shadowOf(rack).getNextStartedActivity() != null) {
            // the shelf's own starts
        }

        LoginManager.getInstance().showReaderDialog(rack);
        ShadowLooper.idleMainLooper();
        Dialog lapsed = ShadowDialog.getLatestDialog();
        Screens.save(lapsed, "LoginErrDialog");
        View cancel = lapsed.findViewById(R.id.cancel);
        View confirm = lapsed.findViewById(R.id.confirm);
        assertTrue(ScreenTestSupport.showsText(lapsed.getWindow().getDecorView(), rack.getString(R.string.novel_login_err_tip)));
        assertTrue(ScreenTestSupport.showsText(cancel, rack.getString(R.string.cancel)));
        assertTrue(ScreenTestSupport.showsText(confirm, rack.getString(R.string.novel_login_err_relogin)));
        assertApart(cancel, confirm);
        confirm.performClick();
        assertTrue(!lapsed.isShowing() && !LoginManager.getInstance().isLoggedIn());
        assertNotNull("the sign-in screen opens", shadowOf(rack).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theNovelCentersCodeDialogTakesACodeAndSaysWhenItIsInvalid() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NovelCenterActivity.class);
        intent.putExtra("show_exchange_code_dialog", true);   // as goNovelCenterForExchangeBarCode builds it
        Activity center = Screens.open(intent);
        Dialog code = shownDialog(NovelExchangeBarCodeDialog.class);
        View decor = code.getWindow().getDecorView();
        assertTrue(ScreenTestSupport.showsText(decor, center.getString(R.string.novel_exchange_code_title)));
        assertTrue(ScreenTestSupport.showsText(decor, center.getString(R.string.novel_exchange_code_confirm)));
        EditText box = (EditText) code.findViewById(R.id.barcode_text);
        assertApart(box, code.findViewById(R.id.dialog_exchange_confirm_btn));

        box.setText("12345");
        code.findViewById(R.id.dialog_exchange_confirm_btn).performClick();
        Screens.save(code, "NovelExchangeBarCodeDialog");
        TextView said = ScreenTestSupport.shownText(decor, "兑换码无效");
        // The hint reads (3:1 or more) on the dialog's white.
        int white = ((android.graphics.drawable.ColorDrawable) ((View) said.getParent()).getBackground()).getColor();
        assertTrue(ScreenTestSupport.readsAtThreeToOne(said.getCurrentTextColor(), white));
    }

    private static Dialog shownDialog(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        throw new AssertionError(type.getSimpleName() + " is shown");
    }

    /** Eight hot words, four shown at a time: 换一换 shows the other four. */
    private static final String[] HOT_WORDS = {"山中记", "海上书", "林间录", "云外集", "水边记", "石上书", "松下录", "月前集"};

    /** The hot words the grid shows, each seen on screen. */
    private static java.util.List<String> shownWords(View grid) {
        java.util.List<String> shown = new ArrayList<>();
        for (String word : HOT_WORDS) {
            View label = ScreenTestSupport.shownText(grid, word);
            if (label != null && ScreenTestSupport.seen(label)) {
                shown.add(word);
            }
        }
        return shown;
    }

    /** The hot-word header's 换一换, shown apart from the words grid. */
    private static View exchangeButton(View header, View grid) {
        View exchange = ScreenTestSupport.shownText(header, RuntimeEnvironment.getApplication().getString(R.string.card_hot_word_refresh));
        assertNotNull("换一换 is shown", exchange);
        assertApart(exchange, grid);
        return exchange;
    }

    /** Both views take room on the screen and neither covers the other. */
    private static void assertApart(View a, View b) {
        android.graphics.Rect ra = new android.graphics.Rect();
        android.graphics.Rect rb = new android.graphics.Rect();
        assertTrue(a.getGlobalVisibleRect(ra) && b.getGlobalVisibleRect(rb));
        assertTrue(ra + " and " + rb + " apart", !android.graphics.Rect.intersects(ra, rb));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void novelSearchOpensOnItsQuery() throws Exception {
        Activity search = Screens.open(host -> NovelSearchActivity.goActivity(host, "http://127.0.0.1:9/s?q=x", "x", 0));
        Screens.assertShown(search);
        Screens.save(search, "NovelSearchActivity");
        // The web view takes the space below the tabs; the 小说 tab shows its word and loads the novel search.
        View web = search.findViewById(R.id.webview_novelsearch);
        View root = search.findViewById(R.id.rl_novelsearch_root);
        assertTrue(web.isShown() && root.getHeight() > search.getWindow().getDecorView().getHeight() / 2);
        assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, web.getLayoutParams().height);
        View tab = search.findViewById(R.id.rl_novel_search);
        assertTrue(ScreenTestSupport.showsText(tab, search.getString(R.string.sogou_novel)));
        ScreenTestSupport.tap(tab);
        assertTrue(tab.isSelected());   // the tab the code marks as chosen
    }

    @Test
    public void novelSearchGivesItsScriptBridgeOnlyToTheAppsOwnPages() throws Exception {
        Activity search = Screens.open(host -> NovelSearchActivity.goActivity(host, "http://k.evrovan.com/s?q=x", "x", 0));
        com.evrovan.base.view.webview.CustomWebView web =
                (com.evrovan.base.view.webview.CustomWebView) search.findViewById(R.id.webview_novelsearch);
        assertNotNull(shadowOf(web).getJavascriptInterface("JSInvoker"));
        // The search page's redirect to another site loads in place; that site's page finds no bridge.
        assertTrue(!web.getCustomWebViewClient().shouldOverrideUrlLoading(web, "https://novel.example/s?q=x", null));
        assertTrue(shadowOf(web).getJavascriptInterface("JSInvoker") == null);
    }

    @Test
    public void novelSearchWebTabSearchesTheWholeQuery() throws Exception {
        com.evrovan.base.SwitchConfig.getInstance().putSwitches(new JSONObject("{\"NovelSearchResultPageShowTab\":1}"));   // as the server's config turns the tabs on
        try {
            Activity search = Screens.open(host -> NovelSearchActivity.goActivity(host, "http://127.0.0.1:9/s?q=x", "猫&狗", 0));
            ScreenTestSupport.tap(search.findViewById(R.id.rl_web_search));
            android.webkit.WebView web = (android.webkit.WebView) search.findViewById(R.id.webview_novelsearch);
            assertEquals("猫&狗全文免费阅读", android.net.Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("keyword"));
        } finally {
            com.evrovan.base.SwitchConfig.getInstance().putSwitches(new JSONObject());
        }
    }

    /** Past ten searches, the novel search box ends its list with the all-history row; a tap lists every search. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void novelSuggestionsAllHistoryRowOpensEverySearch() throws Exception {
        for (int i = 1; i <= 11; i++) {
            NovelSearchHistoryTable.getInstance().insertSearchRecord("旧书" + i, 1000L * i);
        }
        Activity sugg = Screens.open(host -> NovelSuggestionActivity.startActivity(host, 0));
        Screens.save(sugg, "NovelSuggestionActivityAllHistory");
        assertTrue(!ScreenTestSupport.showsText(sugg, "旧书1"));
        View all = ScreenTestSupport.shownText(sugg.getWindow().getDecorView(), sugg.getString(R.string.sugg_history_all));
        ScreenTestSupport.tap(all);
        Activity manage = Screens.open(shadowOf(sugg).getNextStartedActivity());
        assertTrue(manage instanceof SearchHistoryManageActivity && ScreenTestSupport.showsText(manage, "旧书1"));
    }

    /**
     * Answers each request sent through the JVM's HTTP proxy with body. A plain socket, since the JDK's HttpServer
     * refuses the '|' that the novel card's fixed address carries in its mid.
     */
    private static java.net.ServerSocket proxyAnswering(String body) throws Exception {
        java.net.ServerSocket proxy = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        byte[] bytes = body.getBytes("UTF-8");
        Thread answer = new Thread(() -> {
            while (!proxy.isClosed()) {
                try (java.net.Socket s = proxy.accept()) {
                    java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream(), "UTF-8"));
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        // the request's head
                    }
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                    s.getOutputStream().write(bytes);
                } catch (java.io.IOException closed) {
                    // the test is over
                }
            }
        });
        answer.setDaemon(true);
        answer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
        return proxy;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")   // the 1080 px phone of the category row's sizing
    public void novelSuggestionListsTheSearchHistoryAndItsClearRowEmptiesIt() throws Exception {
        NovelSearchHistoryTable.getInstance().insertSearchRecord("山中记", System.currentTimeMillis());
        // The shelf fetches five hot categories from the novel card's fixed address (answered through the JVM's HTTP
        // proxy), and its search field opens the novel search page.
        String[] names = {"玄幻", "都市", "历史", "科幻", "武侠仙侠"};
        StringBuilder categories = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            categories.append(i > 0 ? "," : "").append("{\"name\":\"").append(names[i]).append("\",\"url\":\"http://127.0.0.1:9/c").append(i).append("\"}");
        }
        ReaderPrefs.getInstance().putInt("choosed_sex_mode", 1);
        java.net.ServerSocket proxy = proxyAnswering("{\"status\":1,\"result\":{\"category\":[" + categories + "]}}");
        Activity sugg;
        try {
            Screens.goOnline();
            Activity rack = Screens.open(host -> BookRackActivity.gotoBookrackActivity(host));
            Screens.waitFor(() -> String.valueOf(com.evrovan.commonkeyvalue.KeyValueStore2.getInstance(rack)
                    .getString("key_novel_search_recommand_info")).contains("武侠仙侠"));
            while (shadowOf(rack).getNextStartedActivity() != null) {
                // the shelf's own starts
            }
            ScreenTestSupport.tap(rack.findViewById(com.video.R.id.title));
            sugg = Screens.open(shadowOf(rack).getNextStartedActivity());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            proxy.close();
        }
        Screens.save(sugg, "NovelSuggestionActivity");
        assertTrue(ScreenTestSupport.showsText(sugg, "山中记"));
        // The five stand whole on one line inside the screen, each word on one line, with equal gaps; the fifth opens its
        // category's page as the first does.
        android.view.ViewGroup row = sugg.findViewById(R.id.ll_category_container);
        assertEquals(5, row.getChildCount());
        int[] at = new int[2];
        int lastRight = 0;
        int gap = -1;
        for (int i = 0; i < names.length; i++) {
            TextView word = ScreenTestSupport.shownText(row.getChildAt(i), names[i]);
            word.getLocationOnScreen(at);
            assertTrue(names[i] + " on one line", word.getLineCount() == 1
                    && word.getLayout().getLineWidth(0) <= word.getWidth() - word.getTotalPaddingLeft() - word.getTotalPaddingRight());
            assertTrue(names[i] + " inside the screen", at[0] >= 0 && at[0] + word.getWidth() <= sugg.getWindow().getDecorView().getWidth());
            if (i > 0) {
                assertTrue(names[i] + " after an equal gap", at[0] > lastRight && (gap < 0 || at[0] - lastRight == gap));
                gap = at[0] - lastRight;
            }
            lastRight = at[0] + word.getWidth();
        }
        for (int i : new int[]{0, 4}) {
            ScreenTestSupport.tap(row.getChildAt(i));
            Intent page = shadowOf(sugg).getNextStartedActivity();
            assertEquals(NovelWebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://127.0.0.1:9/c" + i, page.getStringExtra("mOriginalUrl"));
        }
        // The category's word reads on its button, pressed or not.
        TextView category = ScreenTestSupport.shownText(sugg.getWindow().getDecorView(), "玄幻");
        for (boolean pressed : new boolean[]{false, true}) {
            category.setPressed(pressed);
            assertTrue(ScreenTestSupport.reads(category, ((android.graphics.drawable.GradientDrawable) category.getBackground().getCurrent()).getColor().getDefaultColor()));
        }
        View cancel = sugg.findViewById(R.id.search_button);
        assertTrue(cancel.isShown() && ScreenTestSupport.showsText(cancel, sugg.getString(R.string.cancel)));
        assertTrue(ScreenTestSupport.showsText(sugg, sugg.getString(R.string.sugg_private_mode)));
        View clear = sugg.findViewById(R.id.rl_clear_history);
        assertTrue(clear.isShown() && clear.getWidth() > 0 && clear.getHeight() > 0
                && ScreenTestSupport.showsText(clear, sugg.getString(R.string.title_clear_searchhistory)));

        clear.performClick();
        shownDialog(CustomAlertDialog.class).findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(NovelSearchHistoryTable.getInstance().queryAllSearchRecords().isEmpty());
        assertTrue(!ScreenTestSupport.showsText(sugg, "山中记"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recommendAfterABookOffersARetryWhenItFailsAndItsBackButtonCloses() throws Exception {
        openLocalBook();
        int[] asked = new int[1];
        HttpServer server = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/resource/novel/backcover", exchange -> {
            asked[0]++;
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            com.evrovan.api.CommonApi.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Screens.goOnline();
            Activity recommend = Screens.open(host -> RecommendActivity.gotoRecommendActivity(host, 0L));
            View retry = recommend.findViewById(R.id.book_recommend_error_try);
            Screens.waitFor(retry::isShown);
            Screens.save(recommend, "RecommendActivity");
            assertTrue(ScreenTestSupport.showsText(retry, recommend.getString(R.string.reader_net_error_retry)));
            assertTrue(ScreenTestSupport.showsText(recommend, recommend.getString(R.string.reader_recommend)));
            retry.performClick();
            Screens.waitFor(() -> asked[0] == 2);

            View back = recommend.findViewById(R.id.iv_btn_back);
            assertTrue(back.isShown() && back.getWidth() > 0 && ((android.widget.ImageView) back).getDrawable() != null);
            back.performClick();
            assertTrue(recommend.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    /** The back cover lists readers' comments on books: a tap on a comment's book opens that book, on its words the comment, on 赞 likes it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recommendAfterABookListsCommentsWhoseBookWordsAndLikeWork() throws Exception {
        openLocalBook();
        java.util.Map<String, String> answers = new java.util.HashMap<>();
        answers.put("resource/novel/backcover", "{\"recommend_novels\":[{\"name\":\"林间录\",\"author\":\"李四\",\"icon\":\"\","
                + "\"url\":\"http://127.0.0.1:9/b1\",\"percent\":\"读到12%\",\"clickAction\":9},{\"name\":\"海上书\","
                + "\"author\":\"李四\",\"icon\":\"\",\"url\":\"http://127.0.0.1:9/b2\",\"percent\":\"未读\",\"clickAction\":9}],"
                + "\"hot_comment_novels\":[{\"comment_id\":\"c1\",\"content\":\"好看的书\","
                + "\"topic_type\":2,\"support_num\":3,\"create_time\":1700000000000,"
                + "\"usr_info\":{\"nickname\":\"书友\",\"img_url\":\"\",\"usr_id\":\"u1\"},"
                + "\"topic_info\":{\"name\":\"山中记\",\"author\":\"张三\",\"icon\":\"\",\"url\":\"http://127.0.0.1:9/book\"}}]}");
        try (com.evrovan.weixintopic.read.LocalAnswers server = new com.evrovan.weixintopic.read.LocalAnswers(answers)) {
            Screens.goOnline();
            Activity recommend = Screens.open(host -> RecommendActivity.gotoRecommendActivity(host, 0L));
            View list = recommend.findViewById(R.id.recyclerview_recommend_list);
            Screens.waitFor(() -> ScreenTestSupport.shownText(list, "好看的书") != null);
            Screens.save(recommend, "RecommendActivityComments");
            // the books its readers also read stand side by side, each its name in its cover, then its name, author and progress below
            com.evrovan.activity.src.binding.BackcoverRecommendBookInfoItemBinding first = android.databinding.DataBindingUtil.getBinding(
                    (View) ScreenTestSupport.shownText(list, "读到12%").getParent());
            assertBeside(first.getRoot(), (View) ScreenTestSupport.shownText(list, "未读").getParent());
            assertInside(first.bookNameInCover, first.bookCover);
            assertEquals("林间录", first.bookNameInCover.getText().toString());
            assertTrue(first.bookCover.getBottom() <= first.bookName.getTop() && first.bookName.getBottom() <= first.author.getTop()
                    && first.author.getBottom() <= first.readPercent.getTop());
            assertTrue(ScreenTestSupport.showsText(list, "书友"));
            // each row (the books, the 书荒急救站 header, the comment) spans the list, the books' title over the first book
            for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
                assertEquals(list.getWidth(), ((android.view.ViewGroup) list).getChildAt(i).getWidth());
            }
            assertEquals(left(first.getRoot()), left(ScreenTestSupport.shownText(list, "本书读者也爱读")));
            android.widget.TextView likes = list.findViewById(R.id.tv_weixin_comment_zan_number);
            assertEquals("3", likes.getText().toString());
            ScreenTestSupport.tap(list.findViewById(R.id.like_layout));
            assertEquals("4", likes.getText().toString());

            ScreenTestSupport.tap((View) ScreenTestSupport.shownText(list, "山中记").getParent());
            Intent book = shadowOf(recommend).getNextStartedActivity();
            assertEquals(NovelWebViewActivity.class.getName(), book.getComponent().getClassName());
            assertEquals("http://127.0.0.1:9/book", book.getStringExtra("mOriginalUrl"));
            ScreenTestSupport.tap(ScreenTestSupport.shownText(list, "好看的书"));
            assertEquals(com.evrovan.reader.comment.activity.NovelCommentDetailActivity.class.getName(),
                    shadowOf(recommend).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBackCoverAfterABookShowsItsHotWordsWhoseExchangeShowsOthersAndATapSearchesOne() throws Exception {
        openLocalBook();
        HttpServer server = ScreenTestSupport.serve("/resource/novel/backcover", "{\"status\":1,\"result\":{"
                + "\"models\":[\"hotword_infoflow\",\"comments\"],\"hotword_infoflow\":{\"name\":\"大家都在搜\","
                + "\"hotword_conf\":{\"num\":4,\"hotword_list\":[\"" + String.join("\",\"", HOT_WORDS) + "\"]}},"
                + "\"comments\":{\"abstract\":{\"comment_num\":1},\"comments\":[{\"comment_id\":\"c1\",\"content\":\"好看\","
                + "\"create_time\":1700000000000,\"usr_info\":{\"nickname\":\"书友\",\"img_url\":\"\",\"usr_id\":\"u1\"}}]}}}");
        try {
            Screens.goOnline();
            Activity recommend = Screens.open(host -> RecommendActivity.gotoRecommendActivity(host, 0L));
            Screens.waitFor(() -> ScreenTestSupport.first(recommend, com.evrovan.base.view.ExpandGridView.class) != null);
            android.widget.GridView grid = ScreenTestSupport.first(recommend, com.evrovan.base.view.ExpandGridView.class);
            Screens.waitFor(() -> shownWords(grid).size() == 4);
            // the block's title 大家都在搜 and its 换一换 stand in a row above the words
            View block = (View) grid.getParent();
            View title = ScreenTestSupport.shownText(block, "大家都在搜");
            View exchange = exchangeButton(block, grid);
            assertApart(title, exchange);
            assertApart(title, grid);
            assertEquals("the block spans the list", ((View) block.getParent()).getWidth(), block.getWidth());
            assertGrid(grid, 2, 2);
            // the book's comments below, each row across its list (its 赞 and 回复 at the right)
            ScreenTestSupport.assertRowsSpan(recommend.findViewById(R.id.recyclerview_hot_comment_list));
            // 全部书评(n) and 写书评 under them, not drawn over the first comment
            assertApart(recommend.findViewById(R.id.recyclerview_hot_comment_list), recommend.findViewById(R.id.tv_all_hot_comments_num));
            assertApart(recommend.findViewById(R.id.recyclerview_hot_comment_list), recommend.findViewById(R.id.tv_comment_publish));
            assertEquals("全部书评(1)", ((android.widget.TextView) recommend.findViewById(R.id.tv_all_hot_comments_num)).getText().toString());
            java.util.List<String> shown = shownWords(grid);
            ScreenTestSupport.tap(exchange);
            java.util.List<String> others = shownWords(grid);
            assertTrue(others.toString(), others.size() == 4 && java.util.Collections.disjoint(shown, others));
            Screens.save(recommend, "RecommendActivity-hotwords");

            View row = (View) ScreenTestSupport.shownText(grid, others.get(0)).getParent();
            grid.performItemClick(row, grid.indexOfChild(row), 0);
            Intent search = shadowOf(recommend).getNextStartedActivity();
            assertEquals(com.evrovan.search.result.SogouSearchActivity.class.getName(), search.getComponent().getClassName());
        } finally {
            server.stop(0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEmptyReadingHistoryRecommendsTheNovelCardsBooksAndATapOpensOne() throws Exception {
        String books = "";
        for (String title : new String[] {"山中记", "海上书", "林间录"}) {
            books += (books.isEmpty() ? "" : ",") + "{\"title\":\"" + title + "\",\"url\":\"http://127.0.0.1:9/" + title + "\"}";
        }
        CardDbAdapter.openDatabase().saveCardInfo(new JSONObject("{\"enable\":\"1\",\"extend_data\":{\"recommend_book\":["
                + books + "]}}"), true, "novel");
        NovelInfoDataManager.getInstance().loadExtendData();
        HttpServer server = ScreenTestSupport.serve("/user/subs/novel/history", "{\"status\":1,\"result\":{\"history\":[]}}");
        try {
            Screens.goOnline();
            Activity history = Screens.open(host -> ReaderHistoryActivity.startReaderHistoryActivity(host, 0));
            Screens.waitFor(() -> ScreenTestSupport.showsText(history, "林间录"));
            Screens.save(history, "ReaderHistoryActivity-empty");
            assertTrue(ScreenTestSupport.showsText(history, history.getString(R.string.reader_recommend)));
            ScreenTestSupport.tap((View) ScreenTestSupport.shownText(history.getWindow().getDecorView(), "海上书").getParent());
            Intent page = shadowOf(history).getNextStartedActivity();
            assertEquals(NovelWebViewActivity.class.getName(), page.getComponent().getClassName());
        } finally {
            server.stop(0);
            // the novel card's settings live in a static field, which outlives a test
            CardDbAdapter.openDatabase().saveCardInfo(new JSONObject("{\"enable\":\"1\",\"extend_data\":{}}"), true, "novel");
            NovelInfoDataManager.getInstance().loadExtendData();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void favNovelListSaysItIsEmptyAndItsBackButtonCloses() throws Exception {
        Activity fav = Screens.open(host -> FavNovelListActivity.startFavNovelActivity(host, 0));
        Screens.save(fav, "FavNovelListActivity");
        assertTrue(ScreenTestSupport.showsText(fav, fav.getString(R.string.fav_novel_title)));
        assertTrue(ScreenTestSupport.showsText(fav, fav.getString(R.string.fav_novel_empty)));
        View back = fav.findViewById(R.id.iv_titlebar_back);
        assertTrue(back.isShown() && back.getWidth() > 0);
        back.performClick();
        assertTrue(fav.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void exchangeReadLengthOfflineOffersARetryAndItsRecordsAndBackButtons() throws Exception {
        Activity exchange = Screens.open(host -> ExchangeReadLengthActivity.startExchangeReadLengthActivity(host, 0));
        Screens.save(exchange, "ExchangeReadLengthActivity");
        View retry = exchange.findViewById(R.id.no_net_refresh);
        assertTrue(retry.isShown() && ScreenTestSupport.showsText(retry, exchange.getString(R.string.reader_net_error_retry)));
        retry.performClick();
        assertEquals(exchange.getString(R.string.no_network_alert), ShadowToast.getTextOfLatestToast());

        View records = exchange.findViewById(R.id.tv_to_exchange_read_length_info);
        assertTrue(records.isShown() && ScreenTestSupport.showsText(records, exchange.getString(R.string.activity_record)));
        records.performClick();   // a signed-out reader is sent to sign in first
        assertNotNull(shadowOf(exchange).getNextStartedActivity());
        View back = exchange.findViewById(R.id.back);
        assertTrue(back.isShown() && ScreenTestSupport.showsText(back, exchange.getString(R.string.reader_back)));
        back.performClick();
        assertTrue(exchange.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void readLengthLinesRunFromTheirOwnStageAfterAnotherScreenDrewAsManyStages() {
        FrameLayout row = new FrameLayout(RuntimeEnvironment.getApplication());
        ImageView earlier = new ImageView(row.getContext());
        ImageView later = new ImageView(row.getContext());
        row.addView(earlier);
        row.addView(later);
        row.layout(0, 0, 300, 100);
        earlier.layout(0, 0, 20, 20);
        later.layout(0, 40, 20, 60);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        new ReadLengthDrawable(row.getContext(), earlier, 2, 0).draw(canvas);

        ReadLengthDrawable drawable = new ReadLengthDrawable(row.getContext(), later, 2, 0);
        drawable.draw(canvas);
        RectF line = new RectF();
        drawable.paths.get(0).computeBounds(line, true);
        assertEquals(50 + ScreenUtils.dp2px(17.0f), line.top, 0.5f);
    }

    private static ReaderDownloadService downloadService() {
        ReaderDownloadService service = Robolectric.buildService(ReaderDownloadService.class).create().get();
        return ((ReaderDownloadService.DownloadBinder) service.onBind(new Intent())).getService();
    }

    private static ArrayList<FreeChapterItem> oneChapter() {
        ArrayList<FreeChapterItem> chapters = new ArrayList<FreeChapterItem>();
        chapters.add(new FreeChapterItem());
        return chapters;
    }

    @Test
    public void downloadServiceTakesNoBookWhileOffline() {
        NovelItem book = new NovelItem();
        book.setId("1234567");
        book.setName("书");

        ReaderDownloadService service = downloadService();
        service.downloadBook(book, oneChapter(), 0, 20, false);

        assertTrue(service.getDownloadMap().isEmpty());
    }

    @Test
    public void downloadServiceRefusesABookIdShorterThanFive() {
        NovelItem book = new NovelItem();
        book.setId("1234");

        downloadService().downloadBook(book, oneChapter(), 0, 20, false);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pre_download_failed),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidBookWhoseCachingFailsAtTheBooksEndCanBeCachedAgain() throws Exception {
        Screens.goOnline();
        NovelItem book = new NovelItem();
        book.setId("1234567");
        book.setName("书");
        ArrayList<com.evrovan.reader.bean.AuthChapterItem> chapters = new ArrayList<>();
        chapters.add(new com.evrovan.reader.bean.AuthChapterItem());

        ReaderDownloadService service = downloadService();
        // the reader on the last chapter asks for caching from the chapter after it
        service.downloadAuthBook(book, chapters, 1, 20, false);

        Screens.waitFor(() -> service.getDownloadMap().isEmpty());
    }

    @Test
    public void ttsNotificationShowsTheBookBeingRead() {
        ReaderTTSNotificationService service = Robolectric.buildService(ReaderTTSNotificationService.class).create().get();

        service.updateNotification("山中记", 0);
        ShadowLooper.idleMainLooper();

        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertNotNull(shown);
        assertEquals("山中记", shown.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void readingHistoryListsTheBooksTheServerSends() throws Exception {
        HttpServer server = ScreenTestSupport.serve("/user/subs/novel/history", "{\"status\":1,\"result\":{\"history\":["
                + "{\"id\":\"1001\",\"name\":\"山中记\",\"author\":\"甲\",\"last_reading_time\":1700000000000},"
                + "{\"id\":\"1002\",\"name\":\"海上书\",\"author\":\"乙\",\"last_reading_time\":1700000000000}]}}");
        try {
            Screens.goOnline();
            Activity history = Screens.open(host -> ReaderHistoryActivity.startReaderHistoryActivity(host, 0));
            ListView list = ScreenTestSupport.first(history, ListView.class);
            ListAdapter books = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            Screens.waitFor(() -> books.getCount() == 2);
            Screens.save(history, "ReaderHistoryActivity");

            assertTrue(ScreenTestSupport.showsText(history, "山中记"));
            assertTrue(ScreenTestSupport.showsText(history, "海上书"));
            View firstRow = list.getChildAt(list.getHeaderViewsCount());
            assertTrue(ScreenTestSupport.showsText(firstRow, history.getString(R.string.reader_add_to_shelf)));
        } finally {
            server.stop(0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bookCloudRetriesOnceOnlineListsTheServersBooksAndSelectsOneToDelete() throws Exception {
        SignedInUser.signIn("u7", "读者7");
        Activity cloud = Screens.open(BookCloudActivity.class);   // as the shelf's gotoBookCloudActivity starts it
        View retry = cloud.findViewById(R.id.no_net_refresh);
        assertTrue(retry.isShown() && ScreenTestSupport.showsText(retry, cloud.getString(R.string.reader_net_error_retry)));
        retry.performClick();
        assertEquals(cloud.getString(R.string.no_network_alert), ShadowToast.getTextOfLatestToast());

        HttpServer server = ScreenTestSupport.serve("/user/subs/novel/cloud", "{\"status\":1,\"result\":{\"novels\":["
                + "{\"id\":\"1001\",\"name\":\"山中记\",\"author\":\"甲\",\"last_reading_time\":1700000000000},"
                + "{\"id\":\"1002\",\"name\":\"海上书\",\"author\":\"乙\",\"last_reading_time\":1700000000000}]}}");
        try {
            Screens.goOnline();
            retry.performClick();
            ListView list = ((BookRackPullToRefreshListView) cloud.findViewById(R.id.ptrlv_book_list)).getRefreshableView();
            Screens.waitFor(() -> list.getAdapter().getCount() >= 2 && ScreenTestSupport.showsText(cloud, "海上书"));
            Screens.save(cloud, "BookCloudActivity");
            assertTrue(!retry.isShown() && ScreenTestSupport.showsText(cloud, "山中记"));
            View back = cloud.findViewById(R.id.iv_titlebar_back);
            View fetch = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.iv_cloud);
            assertTrue(back.isShown() && back.getWidth() > 0 && fetch.isShown() && fetch.getWidth() > 0);

            cloud.findViewById(R.id.tv_titlebar_edit).performClick();
            ShadowLooper.idleMainLooper();
            View row = list.getChildAt(list.getHeaderViewsCount());
            assertTrue(row.findViewById(R.id.cb_select).isShown() && !back.isShown());
            row.findViewById(R.id.ll_all).performClick();
            Screens.save(cloud, "BookCloudActivity-edit");
            assertTrue(ScreenTestSupport.showsText(cloud.findViewById(R.id.btn_delete), "删除（1）"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void novelWebPageShowsItsTitleBarOverItsPageAndItsBackButtonCloses() throws Exception {
        String comment = "{\"comment_id\":\"c%d\",\"content\":\"%s\",\"create_time\":1700000000000,"
                + "\"usr_info\":{\"nickname\":\"书友\",\"img_url\":\"\",\"usr_id\":\"u1\"}}";
        HttpServer server = ScreenTestSupport.serve("/resource/novel/comment", "{\"status\":0,\"result\":{\"abstract\":{\"comment_sum\":2},"
                + "\"comments\":[" + String.format(comment, 1, "精彩的书评") + "],\"hot_comments\":[" + String.format(comment, 2, "新来的书评") + "]}}");
        try {
            Screens.goOnline();
            Activity page = Screens.open(host -> NovelWebViewActivity.startNovelWebViewActivity(host, "http://books.example/h5/cpt/detail?bkey=b1", 0));
            View list = page.findViewById(R.id.weixinread_webview_list);
            // under a book's page its comments, each under its header (精彩书评, 最新动态 with 写书评 at the right), every row across the list
            Screens.waitFor(() -> ScreenTestSupport.showsText(page, "最新动态"));
            ScreenTestSupport.assertRowsSpan(list);
            Screens.save(page, "NovelWebViewActivity");
            View back = page.findViewById(R.id.iv_btn_back);
            assertTrue(back.isShown() && back.getWidth() > 0);
            assertTrue("the list takes the page below the bar: " + list.getHeight(), list.isShown() && list.getHeight() > 10 * back.getHeight());
            android.widget.ImageView readMode = (android.widget.ImageView) page.findViewById(R.id.iv_goto_novel_reader);
            assertTrue("the read mode entry has its art", readMode.getDrawable() != null);
            back.performClick();
            assertTrue(page.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    /** When the book page's comments fail to load again, the footer offers a retry instead of saying that all are loaded. */
    @Test
    public void novelWebPageCommentsThatFailToReloadOfferARetry() throws Exception {
        int[] asked = new int[1];
        byte[] answer = ("{\"status\":0,\"result\":{\"abstract\":{\"comment_sum\":1},\"comments\":[{\"comment_id\":\"c1\","
                + "\"content\":\"好书\",\"create_time\":1700000000000,\"usr_info\":{\"nickname\":\"书友\",\"img_url\":\"\",\"usr_id\":\"u1\"}}]}}")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/resource/novel/comment", exchange -> {
            if (asked[0]++ == 0) {
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
            } else {
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        server.start();
        try {
            com.evrovan.api.CommonApi.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Screens.goOnline();
            NovelWebViewActivity page = (NovelWebViewActivity) Screens.open(host ->
                    NovelWebViewActivity.startNovelWebViewActivity(host, "http://books.example/h5/cpt/detail?bkey=b1", 0));
            View list = page.findViewById(R.id.weixinread_webview_list);
            Screens.waitFor(() -> ScreenTestSupport.showsText(list, "好书"));
            page.loadComment(false);   // as the page does again when it finishes loading
            Screens.waitFor(() -> asked[0] == 2 && ScreenTestSupport.showsText(list, page.getString(R.string.weixin_news_refresh_empty)));
            assertTrue(!ScreenTestSupport.showsText(list, page.getString(R.string.comment_load_all)));
        } finally {
            server.stop(0);
        }
    }

    /** The shelf's query for a book's page asks its fixed address over https and opens the catalogue page the answer names. */
    @Test
    public void aVrBookQueryGoesOverHttpsAndOpensTheCataloguePage() throws Exception {
        java.util.List<String> asked = new java.util.ArrayList<>();
        String answer = "STATUS VR OK\n<?xml version=\"1.0\" encoding=\"UTF-8\"?><doc><key>山中记</key><id>a1</id><md>m1</md>"
                + "<author>甲</author><link linkcontent=\"章节目录\" linkurl_5=\"https://books.example/h5/catalog?\" cmd=\"c1\"/></doc>";
        try (AutoCloseable answered = ScreenTestSupport.answerEveryRequest("text/plain", url -> {
            asked.add(url.toString());
            return answer;
        })) {
            Screens.goOnline();
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            VrBookHelper.getInstance().queryVrBook(host, "山中记", false, null);
            Screens.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
            assertTrue(asked.get(0), asked.get(0).startsWith("https://"));
            assertTrue(shadowOf(host).getNextStartedActivity().getStringExtra("mOriginalUrl").startsWith("https://books.example/h5/catalog?A_aid=a1"));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theReadersPayPageShowsThePriceAndKeepsTheAutoBuyChoice() throws Exception {
        ReaderActivity reader = openLocalBook();
        // the pay page asks a fixed https address; the chapter's pay info is answered in place of it
        String info = "{\"status\":0,\"user\":{\"gl\":120,\"voucher\":30},\"book\":{\"chargeType\":1,\"price\":0},"
                + "\"chapter\":{\"name\":\"第二章 下山\",\"content\":\"天亮了，他下了山。\",\"gl\":20,\"words\":3000},"
                + "\"mcs\":[{\"amount\":10,\"discount\":9}]}";
        try (AutoCloseable answered = ScreenTestSupport.answerEveryRequest("application/json", url -> info)) {
            Screens.goOnline();
            NovelPayInfoView pay = (NovelPayInfoView) reader.findViewById(R.id.novel_pay_info);
            pay.show("c2");   // as the reader does on a chapter not bought yet
            Screens.waitFor(() -> ScreenTestSupport.showsText(pay, "余额：120搜豆 + 30书券"));
            Screens.save(reader, "ReaderActivity-pay");
            assertTrue(ScreenTestSupport.showsText(pay, "第二章 下山") && ScreenTestSupport.showsText(pay, "后10章"));
            assertTrue("the chapter's title reads on the page's colour", ScreenTestSupport.shownText(pay, "第二章 下山").getCurrentTextColor()
                    != ((android.graphics.drawable.ColorDrawable) pay.getBackground()).getColor());
            View buy = pay.findViewById(R.id.buy_button);
            assertTrue(buy.isShown() && buy.getHeight() > 0 && ScreenTestSupport.showsText(buy, reader.getString(R.string.payinfo_buy_text)));
            CheckBox autoBuy = (CheckBox) pay.findViewById(R.id.auto_buy_cb);
            assertTrue(autoBuy.isShown() && autoBuy.getWidth() > 0
                    && ScreenTestSupport.showsText(autoBuy, reader.getString(R.string.reader_auto_buy)));
            boolean was = autoBuy.isChecked();
            autoBuy.performClick();
            // the choice is kept for the next chapters and for the next time the page opens
            assertEquals(!was, ReaderPrefs.getInstance().getBoolean("is_auto_buy", was));
            assertEquals(was, ReaderPrefs.getInstance().getBoolean(ReaderPrefs.autoBuyCheckBoxDisable, !was));
        }
    }

    @Test
    public void theBackCoverShowsTheCommentsAfterAHotWordBlockWithoutItsWords() throws Exception {
        openLocalBook();
        HttpServer server = ScreenTestSupport.serve("/resource/novel/backcover", "{\"status\":1,\"result\":{"
                + "\"models\":[\"hotword_infoflow\",\"comments\"],\"hotword_infoflow\":{\"name\":\"大家都在搜\"},"
                + "\"comments\":{\"abstract\":{\"comment_num\":1},\"comments\":[{\"comment_id\":\"c1\",\"content\":\"好看\","
                + "\"create_time\":1700000000000,\"usr_info\":{\"nickname\":\"书友\",\"img_url\":\"\",\"usr_id\":\"u1\"}}]}}}");
        try {
            Screens.goOnline();
            Activity recommend = Screens.open(host -> RecommendActivity.gotoRecommendActivity(host, 0L));
            Screens.waitFor(() -> ScreenTestSupport.showsText(recommend, "好看"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aTranscodedBooksReadTimeIsReadBackAsSaved() {
        String id = "transcoded-" + System.nanoTime();   // the database outlives a test: a key of its own
        TransCodeNovelItem book = new TransCodeNovelItem();
        book.setId(id);
        TransCodeNovelTable.save(book);
        try {
            NovelUtils.saveReadTime(id, 7, 100);
            assertEquals(7, NovelUtils.getReadTime(id, 100));
        } finally {
            TransCodeNovelTable.deleteById(id);
        }
    }
}
