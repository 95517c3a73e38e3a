package com.evrovan.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;

import com.evrovan.reader.bean.FreeChapterItem;
import com.evrovan.reader.bean.LocalNovelItem;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.storage.LocalNovelTable;
import com.evrovan.reader.utils.NovelEntryUtils;
import com.evrovan.search.card.item.NovelItem;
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
        Activity download = Screens.open(host -> NovelEntryUtils.openLocalBook(host, book.getPath(), 1));
        for (int i = 0; i < 50 && NovelChapterState.getInstance().getLocalChapters() == null; i++) {
            Thread.sleep(20);   // the import runs in the background
        }
        ShadowLooper.idleMainLooper();
        Intent reader = shadowOf(download).getNextStartedActivity();
        assertNotNull("the download screen opens the reader", reader);
        return Screens.open(reader);
    }

    @Test
    public void aLocalBookOpensInTheReaderOnItsFirstPage() throws Exception {
        ReaderActivity reader = openLocalBook();

        Screens.assertShown(reader);
        assertNotNull(reader.findViewById(R.id.page_widget));
        assertEquals("test-book", NovelChapterState.getInstance().getBook().getName());
        assertTrue(NovelChapterState.getInstance().getBook().isLocalNovel());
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
    public void chapterListOpensForTheBookInTheReader() throws Exception {
        ReaderActivity reader = openLocalBook();
        Intent intent = new Intent(reader, ChapterListActivity.class);
        intent.putExtra(ChapterListActivity.FROM, ChapterListActivity.FROM_READER);

        Screens.assertShown(Screens.open(intent));
    }

    @Test
    public void bookRackShowsTheShelf() throws Exception {
        Activity rack = Screens.open(host -> BookRackActivity.gotoBookrackActivity(host));

        Screens.assertShown(rack);
        assertNotNull(rack.findViewById(R.id.lv_book_rack));
    }

    @Test
    public void novelSearchOpensOnItsQuery() throws Exception {
        Screens.assertShown(Screens.open(host -> NovelSearchActivity.goActivity(host, "http://127.0.0.1:9/s?q=x", "x", 0)));
    }

    @Test
    public void novelSuggestionShowsItsSearchBar() throws Exception {
        Activity sugg = Screens.open(host -> NovelSuggestionActivity.startActivity(host, 0));

        Screens.assertShown(sugg);
        assertNotNull(sugg.findViewById(R.id.novel_sugg_layout));
    }

    @Test
    public void recommendOpensAfterABook() throws Exception {
        Screens.assertShown(Screens.open(host -> RecommendActivity.gotoRecommendActivity(host, 0L)));
    }

    @Test
    public void favNovelListOpens() throws Exception {
        Screens.assertShown(Screens.open(host -> FavNovelListActivity.startFavNovelActivity(host, 0)));
    }

    @Test
    public void exchangeReadLengthOpens() throws Exception {
        Screens.assertShown(Screens.open(host -> ExchangeReadLengthActivity.startExchangeReadLengthActivity(host, 0)));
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
    public void ttsNotificationShowsTheBookBeingRead() {
        ReaderTTSNotificationService service = Robolectric.buildService(ReaderTTSNotificationService.class).create().get();

        service.updateNotification("山中记", 0);
        ShadowLooper.idleMainLooper();

        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertNotNull(shown);
        assertEquals("山中记", shown.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void readingHistoryOpens() throws Exception {
        Screens.assertShown(Screens.open(host -> ReaderHistoryActivity.startReaderHistoryActivity(host, 0)));
    }

    @Test
    public void bookCloudOpens() throws Exception {
        Screens.assertShown(Screens.open(BookCloudActivity.class));
    }

    @Test
    public void novelWebPageOpensWithItsCommentList() throws Exception {
        Screens.assertShown(Screens.open(host -> NovelWebViewActivity.startNovelWebViewActivity(host, "http://127.0.0.1:9/novel", 0)));
    }
}
