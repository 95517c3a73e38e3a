/*
 * Helpers for local book import: saving the current local chapter list as JSON under the open
 * book's id, turning byte counts into size labels, and deriving a book name from a .txt file name.
 */
package com.evrovan.reader.local;

import com.evrovan.base.GsonProvider;
import com.evrovan.reader.bean.LocalChapterInfo;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.utils.BookDownloadUtil;

import java.io.File;

public class LocalFileUtils {

    private static final String OVERSIZE_HINT = "文件过大，暂时只支持导入" + "20M" + "以内的文件哦~";

    public static void saveChapterInfo() {
        try {
            LocalChapterInfo data = new LocalChapterInfo();
            data.setChapter(NovelChapterState.getInstance().getLocalChapters());
            BookDownloadUtil.storeChapterData(NovelChapterState.getInstance().getBook().getId(),"chapter_file",
                    GsonProvider.getGson().toJson(data),false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String formatSize(long size) {
        String strSize = String.valueOf(size);
        // Sizes above 1 MiB show in MB and the rest in KB: 1,572,864 gives "1.50MB", and exactly
        // 1,048,576 gives "1024.00KB".
        return (size > 1024 * 1024) ?
                String.format("%.2f", Float.valueOf(strSize) / (1024.0f * 1024.0f)) + "MB" :
                String.format("%.2f", Float.valueOf(strSize) / 1024.0f) + "KB";
    }

    public static String getBookName(File file) {
        String result = null;
        try {
            String name = file.getName();
            // The name is cut at the first ".txt", matched case-sensitively; a name without it
            // makes substring throw, and null is returned.
            result = name.substring(0, name.indexOf(".txt"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
