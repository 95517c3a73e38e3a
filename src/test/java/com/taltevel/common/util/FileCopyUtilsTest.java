package com.taltevel.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** File helpers the config download, skins, novels and offline cache rely on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileCopyUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copyRespectsOverwriteAndMd5IgnoresCase() throws Exception {
        File src = tmp.newFile("a.txt");
        assertTrue(FileCopyUtils.writeFile(src.getPath(), "hello", "UTF-8"));
        File dst = new File(tmp.getRoot(), "sub/b.txt");
        assertTrue(FileCopyUtils.copyFile(src.getPath(), dst.getPath(), false));
        assertEquals("hello", FileCopyUtils.readFile(dst.getPath(), "UTF-8"));

        FileCopyUtils.writeString(src.getPath(), " world", true);
        assertFalse(FileCopyUtils.copyFile(src.getPath(), dst.getPath(), false));   // exists, no overwrite
        assertEquals("hello", FileCopyUtils.readText(dst.getPath()));
        assertTrue(FileCopyUtils.copyFile(src.getPath(), dst.getPath()));
        assertEquals("hello world", FileCopyUtils.readText(dst.getPath()));

        // md5("hello world") in upper case still matches
        assertTrue(FileCopyUtils.verifyMd5("5EB63BBBE01EEED093CB22BB8F5ACDC3", dst));
        assertFalse(FileCopyUtils.verifyFile("00", dst));
        assertNull(FileCopyUtils.readBytes(new File(tmp.getRoot(), "missing").getPath()));
    }

    @Test
    public void unzipSizeAndRecursiveDelete() throws Exception {
        File zip = tmp.newFile("x.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("dir/"));
            out.putNextEntry(new ZipEntry("dir/one.txt"));
            out.write(new byte[]{1, 2, 3});
            out.putNextEntry(new ZipEntry("two.txt"));
            out.write(new byte[]{4, 5});
        }
        File dir = new File(tmp.getRoot(), "unzipped");
        assertTrue(FileCopyUtils.unzip(zip.getPath(), dir.getPath()));
        assertArrayEquals(new byte[]{1, 2, 3}, FileCopyUtils.readBytes(new File(dir, "dir/one.txt").getPath()));
        assertEquals(5, FileCopyUtils.getFileSize(dir));
        assertTrue(FileCopyUtils.dirExists(dir.getPath()));

        assertTrue(FileCopyUtils.deleteDir(dir.getPath()));
        assertFalse(FileCopyUtils.exists(dir.getPath()));
        assertFalse(FileCopyUtils.unzip(new File(tmp.getRoot(), "none.zip").getPath(), dir.getPath()));
    }

    @Test
    public void formatsSizesAndSortsChineseNames() {
        assertEquals("512B", FileCopyUtils.formatFileSize(512));
        assertEquals("1.5K", FileCopyUtils.formatFileSize(1536));
        assertEquals("2.0M", FileCopyUtils.formatFileSize(2L * 1024 * 1024));
        assertTrue(FileCopyUtils.isChineseText("三体"));
        assertFalse(FileCopyUtils.isChineseText("Dune"));
        assertFalse(FileCopyUtils.isChineseText(""));
    }
}
