/*
 * Tracks the listener of each running search under a string key and sends it start, crop, success
 * and failure events. Listeners are held through WeakReference, so one with no other strong
 * reference may be collected and then gets no callbacks. register starts a search; success and
 * failure end it by removing the key; cropped only notifies.
 */
package com.obtezo.zuoyeshenqi.afanti.cache;

import android.text.TextUtils;

import com.obtezo.zuoyeshenqi.afanti.sdk.imagesearch.SearchResult;
import com.obtezo.zuoyeshenqi.afanti.sdk.imagesearch.SearchStatusListener;
import com.obtezo.zuoyeshenqi.afanti.sdk.imagesearch.SearchStatusResult;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用SearchStatusListener缓存一系列正在进行的搜索.
 */
public class SearchListenerCache {
    private static final String TAG = "ImageSearchListenerCache";
    /**
     * 按key保存正在进行的搜索的监听器
     */
    private static final ConcurrentHashMap<String, WeakReference<SearchStatusListener>> listeners = new ConcurrentHashMap<String, WeakReference<SearchStatusListener>>();

    public static void notifyCropped(String key) {
        // The key must not be null here, since ConcurrentHashMap.get throws on a null key.
        SearchStatusListener listener = getListener(key);
        if (listener != null) {
            listener.onCropped(key);
        }
    }

    public static void notifySuccess(String key, SearchResult result) {
        if (!TextUtils.isEmpty(key)) {
            WeakReference<SearchStatusListener> sl = listeners.get(key);
            if (null != sl) {
                SearchStatusListener listener = sl.get();
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
            // Removed even when the listener is gone, so later notifications for the key find
            // nothing until it is registered again.
            listeners.remove(key);
        }
    }

    public static void notifyFailure(String key, int ec) {
        if (!TextUtils.isEmpty(key)) {
            WeakReference<SearchStatusListener> sl = listeners.get(key);
            if (null != sl) {
                SearchStatusListener listener = sl.get();
                if (listener != null) {
                    SearchStatusResult ssr = new SearchStatusResult(ec, key);
                    listener.onFailure(ssr);
                }
            }
            listeners.remove(key);
        }
    }

    public static void register(String key, SearchStatusListener search) {
        if (!TextUtils.isEmpty(key)) {
            WeakReference<SearchStatusListener> sl = listeners.get(key);
            if (null != sl) {
                SearchStatusListener listener = sl.get();
                if (listener != null) {
                    // 同一key已注册过，先通知旧的监听器失败
                    listener.onFailure(new SearchStatusResult(8200, key));
                }
            }
            if (null != search) {
                search.onStart();
            }
            // A null search is still stored as a reference that yields null, so later
            // notifications for the key only remove it.
            WeakReference<SearchStatusListener> listener = new WeakReference<SearchStatusListener>(search);
            listeners.put(key, listener);
        }

    }

    /**
     * Returns null both when the key is not registered and when its listener was collected.
     */
    private static SearchStatusListener getListener(String key) {
        WeakReference<SearchStatusListener> listener = listeners.get(key);
        SearchStatusListener rlt;
        if (listener != null) {
            rlt = listener.get();
        } else {
            rlt = null;
        }
        return rlt;
    }
}
