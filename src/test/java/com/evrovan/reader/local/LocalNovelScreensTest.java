package com.evrovan.reader.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.Screens;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/** The local book browser and scanner, opened through their own helpers. */
@RunWith(RobolectricTestRunner.class)
public class LocalNovelScreensTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void start() {
        Screens.start();
    }

    /** A .txt book over the scan's 3 KB floor, last changed at the given time. */
    private static void writeBook(File book, long modified) throws Exception {
        book.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(book)) {
            for (int i = 0; i < 200; i++) {
                out.write("第一章 很久以前，有一座山。\n".getBytes("UTF-8"));
            }
        }
        book.setLastModified(modified);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void localBookBrowserEntersAFolderAndGoesBackUp() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        writeBook(new File(storage, "books/海上书.txt"), System.currentTimeMillis());
        Activity browse = Screens.open(host -> LocalNovelBrowseActivity.startLocalNovelBrowseActivity(host));
        ListView list = (ListView) browse.findViewById(R.id.local_novel_browse_list);
        Screens.waitFor(() -> ScreenTestSupport.showsText(browse, "books"));
        View up = browse.findViewById(R.id.back_dir_btn);
        assertTrue("no way up from the storage root", !up.isShown());

        for (int i = 0; i < list.getChildCount(); i++) {
            if (ScreenTestSupport.showsText(list.getChildAt(i), "books")) {
                list.performItemClick(list.getChildAt(i), i, i);
                break;
            }
        }
        Screens.waitFor(() -> ScreenTestSupport.showsText(browse, "海上书"));
        Screens.save(browse, "LocalNovelBrowseActivity");
        list.performItemClick(list.getChildAt(0), 0, 0);   // the book opens through its loading page, which says so
        Activity loading = Screens.open(shadowOf(browse).getNextStartedActivity());
        assertTrue(ScreenTestSupport.showsText(loading, loading.getString(R.string.reader_loading)));
        assertTrue(up.isShown() && ScreenTestSupport.showsText(up, browse.getString(R.string.local_novel_browse_up)));
        up.performClick();
        Screens.waitFor(() -> ScreenTestSupport.showsText(browse, "books"));
        assertTrue(!up.isShown());
        View back = browse.findViewById(R.id.back);
        assertTrue(back.isShown() && ScreenTestSupport.showsText(back, browse.getString(R.string.reader_back)));
        back.performClick();
        assertTrue(browse.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void localBookScanFindsBooksThatImportOntoTheShelf() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        writeBook(new File(storage, "山中记.txt"), System.currentTimeMillis());
        writeBook(new File(storage, "books/海上书.txt"), System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);

        Activity scan = Screens.open(host -> LocalNovelScanActivity.startScanLocalBookActivity(host));
        ListView list = (ListView) scan.findViewById(R.id.scan_local_novel_list);
        Screens.waitFor(() -> list.getCount() == 4);   // each book under its group title
        Screens.save(scan, "LocalNovelScanActivity");
        assertTrue(ScreenTestSupport.showsText(scan, "建议添加"));
        assertTrue(ScreenTestSupport.showsText(scan, "全部文件"));
        assertTrue(ScreenTestSupport.showsText(scan, "山中记"));
        assertTrue(ScreenTestSupport.showsText(scan, "海上书"));

        ScreenTestSupport.first(list.getChildAt(1), CheckBox.class).performClick();
        ScreenTestSupport.first(list.getChildAt(3), CheckBox.class).performClick();
        assertTrue(ScreenTestSupport.showsText(scan, "导入书架（2)"));
        scan.findViewById(R.id.add_local_novel_btn).performClick();
        Screens.waitFor(scan::isFinishing);

        Intent shelf = shadowOf(scan).getNextStartedActivity();
        assertEquals(BookRackActivity.class.getName(), shelf.getComponent().getClassName());
        ReaderPrefs.getInstance().putInt("choosed_sex_mode", 1);   // the channel was picked on an earlier visit
        Activity rack = Screens.open(shelf);
        Screens.save(rack, "BookRackActivity-imported");
        assertTrue(ScreenTestSupport.showsText(rack, "山中记"));
        assertTrue(ScreenTestSupport.showsText(rack, "海上书"));
    }

    @Test
    public void backBeforeTheFirstScanHasRunClosesTheBrowser() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(task -> { });   // the storage scan has not started yet
        Activity browse = Screens.open(host -> LocalNovelBrowseActivity.startLocalNovelBrowseActivity(host));
        browse.onBackPressed();
        assertTrue(browse.isFinishing());
    }
}
