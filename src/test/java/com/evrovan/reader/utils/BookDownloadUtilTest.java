package com.evrovan.reader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The encoding a local book is read in, as the reader detects it when the book opens; and a chapter answer the downloader reads. */
@RunWith(RobolectricTestRunner.class)
public class BookDownloadUtilTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    private static String detect(byte[] content) throws Exception {
        File file = File.createTempFile("book", ".txt", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return BookDownloadUtil.detectFileEncoding(file.getPath());
    }

    private static byte[] join(byte[] head, byte[] tail) {
        byte[] all = new byte[head.length + tail.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(tail, 0, all, head.length, tail.length);
        return all;
    }

    @Test
    public void byteOrderMarksAndUtf8TextAreRecognisedAndOtherTextIsLeftToTheDefault() throws Exception {
        String text = "第一章 山中";
        assertEquals("UTF-8", detect(join(new byte[]{(byte) 0xef, (byte) 0xbb, (byte) 0xbf}, text.getBytes("UTF-8"))));
        assertEquals("UTF-16LE", detect(join(new byte[]{(byte) 0xff, (byte) 0xfe}, text.getBytes("UTF-16LE"))));
        assertEquals("UTF-16BE", detect(join(new byte[]{(byte) 0xfe, (byte) 0xff}, text.getBytes("UTF-16BE"))));
        assertEquals("UTF-8", detect(("Chapter 1 " + text).getBytes("UTF-8")));
        // GBK text has no UTF-8 sequence: no encoding is named, and the page controller keeps its default
        assertEquals("", detect(text.getBytes("GBK")));
    }

    /** A chapter answer whose first line is no chapter list stores nothing, and the download says it failed. */
    @Test
    public void aChapterAnswerThatCannotBeReadIsNoDownload() throws Exception {
        com.evrovan.search.card.item.NovelItem book = new com.evrovan.search.card.item.NovelItem();
        book.setId("unreadable-" + System.nanoTime());
        assertFalse(BookDownloadUtil.parseChapterEntity(new org.apache.http.entity.StringEntity("not a chapter list\n"),
                false, 0, book, null, true));
    }
}
