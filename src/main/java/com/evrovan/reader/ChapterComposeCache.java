/*
 * Holds composed chapter layouts keyed by chapter URL; each ChapterComposeResult carries the page
 * layout list, a last-page flag and a count of paragraph title lines.
 */
package com.evrovan.reader;

import com.evrovan.reader.layout.PageLayoutInfo;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChapterComposeCache {
    private ConcurrentHashMap<String, ChapterComposeResult> resultMap;
    /**
     * Static, so every instance shares one single background thread.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public void clear() {
    }

    /**
     * The null check lets lookups run before the map exists, returning null just as for an unknown
     * URL.
     */
    public ChapterComposeResult getResult(String chapterUrl) {
        return resultMap != null ? resultMap.get(chapterUrl) : null;
    }

    static class ChapterComposeResult {
        public Vector<PageLayoutInfo> pageDataList;
        public boolean lastPage;
        public int paraTitleLines;

        @Override
        public String toString() {
            return "ChapterComposeResult{" +
                    "mPageDataList=" + pageDataList +
                    ", mLastPage=" + lastPage +
                    ", mParaTitleLines=" + paraTitleLines +
                    '}';
        }
    }
}
