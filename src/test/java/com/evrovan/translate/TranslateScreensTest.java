package com.evrovan.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evrovan.search.ScreenTestSupport;
import com.evrovan.translate.data.HistoryDao;
import com.evrovan.translate.data.TranslateApiImpl;
import com.evrovan.translate.data.TranslateRecord;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/** The translation screens; the translation server is pointed at this machine (a local server where a test needs answers). */
@RunWith(RobolectricTestRunner.class)
public class TranslateScreensTest {

    private Application app;

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void setUp() {
        app = ScreenTestSupport.grantStorageAndInit();
        TranslateApiImpl.baseUrl = "http://127.0.0.1:9/";
    }

    private Activity openNext() throws Exception {
        Intent next = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void homeOpensWithItsCollectEntry() throws Exception {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("copied", "good night"));
        TranslateHomeActivity.startAct(app);
        Activity home = openNext();
        assertFalse(home.isFinishing());
        // The copied text is offered in a small window; a tap translates it.
        ShadowLooper.idleMainLooper();
        PopupWindow offer = shadowOf(app).getLatestPopupWindow();
        assertTrue(offer.isShowing());
        assertTrue(ScreenTestSupport.showsText(offer.getContentView(), "good night"));
        assertTrue(offer.getWidth() > 0 && offer.getWidth() < home.getWindow().getDecorView().getWidth());
        offer.getContentView().performClick();
        Intent translate = shadowOf(home).getNextStartedActivity();
        assertEquals(TranslateMiddleActivity.class.getName(), translate.getComponent().getClassName());
        assertEquals("good night", translate.getStringExtra(TranslateHomeActivity.CLIP_CONTENT));

        assertTrue(home.findViewById(R.id.tv_collect).isShown());
        assertTrue(ScreenTestSupport.showsText(home, "收藏"));
        assertTrue(ScreenTestSupport.showsText(home, "拍照翻译"));
        assertTrue(ScreenTestSupport.showsText(home, "文档翻译"));
        home.findViewById(R.id.tv_collect).performClick();
        assertEquals(CollectTranslateActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.findViewById(R.id.iv_back_home).getLayoutParams().width > 0);
        home.findViewById(R.id.iv_back_home).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongPressedHistoryRowOffersDeleteWhichRemovesIt() throws Exception {
        HistoryDao.save(new TranslateRecord("good night", "晚安", "zh-CHS", "en", "英语"));
        // The home's input opens the history; a long press on a row offers its deletion.
        TranslateHomeActivity.startAct(app);
        Activity home = openNext();
        home.findViewById(R.id.tv_eidt).performClick();
        Activity history = Robolectric.buildActivity(TranslateMiddleActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        deleteByLongPress(history, historyRow(history));
    }

    /** The saved record's row in the screen's history list. */
    private static View historyRow(Activity screen) {
        View row = ScreenTestSupport.shownText(screen.getWindow().getDecorView(), "good night");
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** A long press on the row offers 删除 in a dialog; a tap on it takes the row and its record away. */
    private static void deleteByLongPress(Activity screen, View row) throws Exception {
        row.performLongClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View box = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(dialog.isShowing() && ScreenTestSupport.showsText(box, screen.getString(R.string.delete)));
        com.evrovan.reader.Screens.save(dialog, "CancleDialog");
        ScreenTestSupport.tap(box);
        assertFalse(dialog.isShowing());
        assertFalse(ScreenTestSupport.showsText(screen, "good night"));
        assertTrue(HistoryDao.queryPage(0).isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeShowsSavedHistoryWhoseRowsOpenAndDelete() throws Exception {
        HistoryDao.save(new TranslateRecord("good night", "晚安", "zh-CHS", "en", "英语"));
        TranslateHomeActivity.startAct(app);
        Activity home = openNext();
        ShadowLooper.idleMainLooper();
        com.evrovan.reader.Screens.save(home, "TranslateHomeActivity");
        // The row stands in the home's own list, not in the language picker's hidden one.
        View row = historyRow(home);
        assertTrue(row.getParent() == home.findViewById(R.id.recyclerview));
        ScreenTestSupport.tap(row);
        Intent result = shadowOf(home).getNextStartedActivity();
        assertEquals(TranslateMiddleActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("good night", result.getStringExtra(TranslateHomeActivity.CLIP_CONTENT));

        deleteByLongPress(home, row);
    }

    @Test
    public void middleScreenTakesTheClippedText() throws Exception {
        TranslateMiddleActivity.startAct(app, "hello", null, null);
        Activity middle = openNext();
        ShadowLooper.idleMainLooper();
        assertFalse(middle.isFinishing());
        assertEquals("hello", ((EditText) middle.findViewById(R.id.et_search)).getText().toString());
        // The language names read on their bar.
        int bar = ((android.graphics.drawable.ColorDrawable) middle.findViewById(R.id.ll).getBackground()).getColor();
        for (int id : new int[]{R.id.tv_from_language, R.id.tv_to_language}) {
            int ink = ((android.widget.TextView) middle.findViewById(id)).getCurrentTextColor();
            assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(ink, bar) >= 4.5);
        }
    }

    @Test
    public void collectionWithoutRecordsShowsItsEmptyState() throws Exception {
        CollectTranslateActivity.startAct(app);
        CollectTranslateActivity collect = (CollectTranslateActivity) openNext();
        assertTrue(collect.inflate != null && collect.inflate.isShown());
    }

    /** The translation server's answer for a word: its result and the word's reading. */
    private static String answer(String word, String result) {
        return "{\"code\":\"ok\",\"data\":{\"detect\":{\"language\":\"英语\",\"abb\":\"en\"},"
                + "\"from\":{\"text\":\"" + word + "\",\"phonetic\":[{\"text\":\"" + word + "\",\"type\":\"uk\"}]},"
                + "\"to\":{\"text\":\"" + result + "\",\"language_info\":{\"language\":\"中文\",\"abb\":\"zh-CHS\"},"
                + "\"phonetic\":[],\"usual\":[{\"pos\":\"int. \",\"values\":\"" + result + "\"}]}}}";
    }

    private static void waitFor(Activity activity, String text) throws Exception {
        for (int i = 0; i < 100 && !ScreenTestSupport.showsText(activity, text); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(text, ScreenTestSupport.showsText(activity, text));
    }

    @Test
    public void translatedWordsShowAreCollectedListedAndShared() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/translate", exchange -> {
            String asked = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            byte[] body = (asked.contains("good morning") ? answer("good morning", "早上好") : answer("thank you", "谢谢"))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            TranslateApiImpl.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            TranslateMiddleActivity.startAct(app, "good morning", null, null);
            Activity middle = openNext();
            waitFor(middle, "早上好");
            middle.findViewById(R.id.iv_select).performClick();
            assertTrue(middle.findViewById(R.id.iv_select).isSelected());
            middle.findViewById(R.id.iv_share).performClick();
            Intent share = shadowOf(app).getNextStartedActivity();
            assertEquals(TranslateShareActivity.class.getName(), share.getComponent().getClassName());
            assertEquals("早上好", share.getStringExtra("translate_result"));

            EditText search = middle.findViewById(R.id.et_search);
            search.setText("thank you");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(middle, "谢谢");
            middle.findViewById(R.id.iv_select).performClick();
        } finally {
            server.stop(0);
        }

        CollectTranslateActivity.startAct(app);
        CollectTranslateActivity collect = (CollectTranslateActivity) openNext();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(ScreenTestSupport.showsText(collect, "good morning"));
        assertTrue(ScreenTestSupport.showsText(collect, "thank you"));
        collect.mRecyclerView.getChildAt(0).findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(TranslateShareActivity.class.getName(), share.getComponent().getClassName());

        // The home's input opens the history under its head; 清空, confirmed, empties it.
        TranslateHomeActivity.startAct(app);
        Activity home = openNext();
        home.findViewById(R.id.tv_eidt).performClick();
        Activity history = Robolectric.buildActivity(TranslateMiddleActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(ScreenTestSupport.showsText(history, "thank you"));
        android.view.View clear = history.findViewById(R.id.iv_cancle);
        assertTrue(clear.isShown() && clear.getWidth() > 0 && clear.getHeight() > 0);
        assertTrue(ScreenTestSupport.showsText(clear, history.getString(R.string.translate_clear)));
        clear.performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing() && ScreenTestSupport.showsText(confirm.getWindow().getDecorView(), "清空"));
        confirm.findViewById(R.id.tv_all_cancle).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(confirm.isShowing());
        assertFalse(ScreenTestSupport.showsText(history, "thank you"));
        assertTrue(com.evrovan.translate.data.HistoryDao.queryPage(0).isEmpty());
    }

    /** An answer without detection data still shows its result, and its share opens the card. */
    @Test
    public void anAnswerWithoutDetectionShowsAndShares() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/translate", exchange -> {
            byte[] body = answer("good evening", "晚上好").replace("\"detect\":{\"language\":\"英语\",\"abb\":\"en\"},", "")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            TranslateApiImpl.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            TranslateMiddleActivity.startAct(app, "good evening", null, null);
            Activity middle = openNext();
            waitFor(middle, "晚上好");
            middle.findViewById(R.id.iv_share).performClick();
            Intent share = shadowOf(app).getNextStartedActivity();
            assertEquals(TranslateShareActivity.class.getName(), share.getComponent().getClassName());
            assertEquals("晚上好", share.getStringExtra("translate_result"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pickingTheTargetAsSourceAfterAutoDetectEnablesTheSwap() throws Exception {
        String lang = "{\"text\":\"%s\",\"lang\":\"%s\",\"flag_url_2x\":\"\"}";
        String usual = String.format(lang + "," + lang + "," + lang + "," + lang, "中文", "zh-CHS", "英语", "en", "日语", "ja", "韩语", "ko");
        com.evrovan.commonkeyvalue.KeyValueStore2.getInstance().putString("transldate_country_list", "{\"code\":\"200\",\"data\":{\"auto\":"
                + String.format(lang, "自动检测", "auto") + ",\"usual\":[" + usual
                + "],\"lang\":[{\"tag\":\"z\",\"list\":[" + String.format(lang, "中文", "zh-CHS") + "]}]}}");
        TranslateHomeActivity.formBean = null;
        TranslateHomeActivity.toBean = null;
        TranslateHomeActivity.startAct(app);
        Activity home = openNext();
        assertFalse(home.findViewById(R.id.iv_switch_language).isSelected());
        // Source 自动检测, target 中文: the source list opens and 中文 is picked as the source.
        ScreenTestSupport.tap(home.findViewById(R.id.tv_from_language));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        View row = ScreenTestSupport.shownText(home.findViewById(R.id.radio_select_view).findViewById(R.id.recyclerview), "中文");
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        ScreenTestSupport.tap(row);
        assertEquals("zh-CHS", TranslateHomeActivity.formBean.getLang());
        assertTrue("the source is no longer auto, so the pair can swap", home.findViewById(R.id.iv_switch_language).isSelected());
    }
}
