/*
 * Process-wide pool of at most three web views keyed by string, evicting the least recently used
 * one. A queue keeps the keys in order from least to most recently used while a map holds the
 * views; getView and putView move a key to the tail, and putView with a new key on a full pool
 * pauses and destroys the view at the head. Every pool method is synchronized on the pool.
 */
package com.evrovan.weixintopic.read.model;

import android.text.TextUtils;

import com.evrovan.base.view.webview.NestedScrollCustomWebView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/**
 * webview 缓存池
 */

public class WebViewCache {


    public static WebViewPool getWebViewPool() {
        return PoolHolder.pool;
    }

    /**
     * 单例静态内部类
     */
    private static class PoolHolder {
        /**
         * Holder idiom: the pool is created on first access through getWebViewPool, and class
         * initialization runs only once even with concurrent callers.
         */
        public static WebViewPool pool = new WebViewPool();
    }

    public static class WebViewPool {

        /**
         * Keys in recency order, head oldest; holds the same keys as views.
         */
        private Queue<String> urls = new LinkedList<>();

        private HashMap<String, NestedScrollCustomWebView> views = new HashMap<>();

        /**
         * Returns null for an empty key or a miss; a hit becomes the most recently used entry.
         */
        public synchronized NestedScrollCustomWebView getView(String key) {
            if (!TextUtils.isEmpty(key) && views.containsKey(key)) {
                // 移动到尾部
                urls.remove(key);
                urls.add(key);
                return views.get(key);
            }

            return null;
        }

        public synchronized void putView(String key, NestedScrollCustomWebView webView) {
            if (!TextUtils.isEmpty(key) && webView != null) {
                // Replacing the view under an existing key does not pause or destroy the previous
                // view; only the map entry changes.
                if (views.containsKey(key)) {
                    // 移动到尾部
                    urls.remove(key);
                    urls.add(key);
                    views.remove(key);
                    views.put(key, webView);

                } else {

                    // Example: with a, b and c stored, putView(d) polls a, pauses and destroys its
                    // view, then appends d, leaving b, c, d.
                    if (views.size() >= 3) {
                        // remove head
                        String oldest = urls.poll();
                        NestedScrollCustomWebView evicted = views.remove(oldest);
                        if (evicted != null) {
                            evicted.onPause();
                            evicted.destroy();
                        }
                    }

                    // add tail
                    urls.add(key);
                    views.put(key, webView);
                }
            }
        }

        /**
         * Pauses and destroys every pooled view, then empties the map; a view obtained earlier
         * from getView is no longer usable afterwards.
         */
        public synchronized void releaseAll() {
            try {
                urls.clear();
                for (NestedScrollCustomWebView webView: views.values()) {
                    webView.onPause();
                    webView.destroy();
                }

                views.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
