/*
 * Two-level article cache: up to 15 articles are kept in memory in insertion order, in front of
 * the persistent ArticleStore. Saves go to both levels. Lookups check memory first and fall back
 * to the store, and store hits are not copied back into memory.
 */
package com.evrovan.offline.cache;

import android.util.ArrayMap;

import com.evrovan.utils.DebugLog;

import java.util.ArrayList;

public class MemoryArticleCache implements ArticleCache {
    private ArrayMap<String, String> articleMap;
    private static final int MAX_CACHE = 15;
    /**
     * URLs in the order they were saved, used for eviction. get does not reorder them, so eviction
     * is first-in-first-out, not least-recently-used.
     */
    private ArrayList<String> urlQueue;
    
    private synchronized void saveToMemory(String url, String content){
        if (DebugLog.debugEnabled) {
            DebugLog.log("offline", "saveArticleToMem size : " + articleMap.size() + ", url : " + url);
        }
        synchronized (articleMap) {
            articleMap.put(url, content);
        }
        urlQueue.add(url);
        // evict the oldest entry once the limit is exceeded
        if (urlQueue.size() > MAX_CACHE) {
            // With MAX_CACHE at 15, the 16th save grows the queue to 16 and removes the
            // first-saved URL from both the queue and the map.
            String key  = urlQueue.get(0);
            if (DebugLog.debugEnabled) {
                DebugLog.log("offline", "saveArticleToMem more than max.");
            }
            synchronized(urlQueue) {
                urlQueue.remove(0);
            }
            synchronized (articleMap) {
                articleMap.remove(key);
            }
        }
    }
    
    public MemoryArticleCache() {
        articleMap = new ArrayMap<String, String>();
        urlQueue = new ArrayList<String>();
    }
    
    @Override
    public void clear() {
        synchronized (urlQueue) {
            urlQueue.clear();
        }
        synchronized (articleMap) {
            articleMap.clear();
        }
    }

    @Override
    public boolean contains(String url) {
        boolean contain;
        synchronized (articleMap) {
            contain = articleMap.containsKey(url);
        }
        // True if either level has the URL; checking the store may query the database.
        return contain ? contain : ArticleStore.isCached(url);
    }

    @Override
    public boolean save(String url, String content) {
        saveToMemory(url, content);
        // The memory copy is kept even when the store write fails, so the result reflects only the
        // persistent level.
        return ArticleStore.storeArticle(url, content);
    }

    @Override
    public String get(String url) {
        String content = null;
        boolean inMemory;
        synchronized (articleMap) {
            inMemory = articleMap.containsKey(url);
            if (inMemory) {
                content = articleMap.get(url);
            }
        }
        if (inMemory) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("offline", "getArticle from mem cache : " + url);
            }
        } else {
            content = ArticleStore.getArticle(url);
        }
        return content;
    }

}
