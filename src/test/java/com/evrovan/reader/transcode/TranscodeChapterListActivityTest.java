package com.evrovan.reader.transcode;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.reader.Screens;
import com.evrovan.reader.utils.TextFileUtils;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;

/** The chapter list of a transcoded web book, opened through its helper. */
@RunWith(RobolectricTestRunner.class)
public class TranscodeChapterListActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void start() {
        Screens.start();
    }

    @Test
    public void transcodeChapterListOpens() throws Exception {
        Screens.assertShown(Screens.open(host -> TranscodeChapterListActivity.startTranscodeActivity(host)));
    }

    /** With the newest-first order saved, the book's cached chapter list opens newest first, as its taps read it. */
    @Test
    public void savedNewestFirstOrderShowsTheNewestChapterOnTop() throws Exception {
        TransCodeManager.getInstance(RuntimeEnvironment.getApplication()).release();
        String path = TransCodeManager.getInstance(RuntimeEnvironment.getApplication()).getChapterListPath();
        new File(path).getParentFile().mkdirs();
        TextFileUtils.writeStringToFile("{\"name\":\"山海\",\"chapterList\":["
                + "{\"chapterName\":\"第一章\",\"chapterUrl\":\"http://127.0.0.1:9/1\"},"
                + "{\"chapterName\":\"第二章\",\"chapterUrl\":\"http://127.0.0.1:9/2\"},"
                + "{\"chapterName\":\"第三章\",\"chapterUrl\":\"http://127.0.0.1:9/3\"}]}", path, false);
        ReaderPrefs.setChapterReversed(true);
        try {
            TranscodeChapterListActivity list = Screens.open(host -> TranscodeChapterListActivity.startTranscodeActivity(host));
            ListView chapters = (ListView) list.findViewById(R.id.chapterlist);
            View top = chapters.getAdapter().getView(2, null, chapters);   // after the book header and the sort bar
            assertEquals("第三章", ((TextView) top.findViewById(R.id.chapter_text)).getText().toString());
        } finally {
            ReaderPrefs.setChapterReversed(false);
            new File(path).delete();
            TransCodeManager.getInstance(RuntimeEnvironment.getApplication()).release();
        }
    }
}
