/*
 * Requests chapter pages over HTTP and, after each successful response, creates an empty marker
 * file at the chapter's cache path. Batch prefetching staggers its requests on the main-thread
 * handler and records no status. Direct requestChapter calls can record a per-URL integer status,
 * which the synchronized getters read and clearStatus removes.
 */
package com.evrovan.reader.prefetch;

import android.os.Handler;
import android.os.Looper;

import com.evrovan.app.stats.DataSend;
import com.evrovan.reader.bean.FreeChapterItem;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.search.card.item.NovelItem;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按序延时预取指定位置之后的若干章节，并记录各章节的请求状态.
 */

public class ChapterPrefetcher {

    /**
     * Per-URL request state: 2 is written when a status-saving request starts, 1 after it
     * succeeds, and 0 after it fails.
     */
    private ConcurrentHashMap<String, Integer> statuses;

    private Handler handler;

    /**
     * Created eagerly when the class loads; the constructor is public, so other instances with
     * their own maps can also exist.
     */
    private static ChapterPrefetcher instance = new ChapterPrefetcher();

    public ChapterPrefetcher() {
        statuses = new ConcurrentHashMap<>();
        // Delayed prefetch runnables run on the main thread through this handler.
        handler = new Handler(Looper.getMainLooper());
    }

    public static ChapterPrefetcher getInstance() {
        return instance;
    }

    public void prefetchChapters(final NovelItem item, final ArrayList<FreeChapterItem> chapters, int idx, int count) {
        final int totalCount = chapters.size();
        // Clamps the batch to the end of the list: with 10 chapters, idx 7 and count 5, 12 exceeds
        // 9, so count becomes 3 and chapters 7, 8 and 9 are requested.
        if (idx + count > totalCount - 1) {
            count = totalCount - idx;
        }
        for (int i = 0; i < count; i++) {
            final int index = idx + i;
            // Request i is posted i times 200 ms later (0, 200, 400 ms and so on), and the chapter
            // URL is read from the list when the runnable runs, not when it is posted.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Passing false means prefetched chapters leave the status map untouched.
                    requestChapter(item, chapters.get(index).getUrl(), false);
                }
            }, i * 200);
        }
    }

    public void requestChapter(final NovelItem item, final String url, final boolean saveStatus) {
        if (saveStatus) {
            // Written before the request is sent, so a caller sees 2 while the request is in
            // flight.
            statuses.put(url, 2);
        }
        Map<String, String> headers = new HashMap<>();
        String ua = pickUserAgent(url);
        headers.put("User-Agent", ua);
        HttpRequest.get(url).setHeaders(headers).asString().enqueue(new ResponseCallback<String>() {
            @Override
            public void onResponse(HttpResponse2<String> response) {
                if (response.isSuccess()) {
                    if (saveStatus) {
                        statuses.put(url, 1);
                    }
                    // Only a marker file is created here; the response body is not written to it.
                    createCacheFile(item, url);
                } else {
                    // Failures are logged with their URL whether or not status is being saved.
                    DataSend.sendLogPair("-140", url);
                    if (saveStatus) {
                        statuses.put(url, 0);
                    }
                }
            }
        });
    }

    public synchronized boolean isChapterCached(String url) {
        // True only while the stored value is 2; a URL whose request succeeded holds 1 and returns
        // false.
        return statuses.containsKey(url) && 2 == statuses.get(url);
    }

    public synchronized int getStatus(String url) {
        // An unknown URL reads as 0, the same value a failed request leaves.
        return statuses.containsKey(url) ? statuses.get(url) : 0;
    }

    public synchronized void clearStatus(String url) {
        statuses.remove(url);
    }

    private void createCacheFile(NovelItem item, String url) {
        try {
            String prefetchPath = BookDownloadUtil.getChapterFilePath(item, url);
            File prefetchFile = new File(prefetchPath);
            // An existing file is left as it is; errors while creating the file are printed and
            // ignored.
            if (!prefetchFile.exists()) {
                prefetchFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a desktop Chrome user agent for URLs that match either prefix, and an Android
     * WebView user agent otherwise.
     */
    private String pickUserAgent(String url) {
        return url.startsWith("") || url.startsWith("www") ?
                "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/57.0.2987.133 Safari/537.36" :
                "Mozilla/5.0 (Linux; Android 5.1.1; SM-G9280 Build/LMY47X; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36 ";
    }

}
