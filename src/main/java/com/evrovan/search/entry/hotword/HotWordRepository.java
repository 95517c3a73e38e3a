/*
 * Singleton that owns the cached hot word list and serves fixed-size pages of it. updateFromJson
 * parses card data, then saves the list and notifies each registered HotWordObserver on the main
 * thread. fetchPage and fetchCards read the list back through the cache store's callback-based
 * load.
 */
package com.evrovan.search.entry.hotword;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evrovan.base.Callback2;
import com.evrovan.base.DataSource;
import com.evrovan.base.UniqueObservable;
import com.evrovan.base.VideoPlayerInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HotWordRepository extends UniqueObservable<HotWordObserver> {

    private DataSource<List<HotWord>> store;
    private static HotWordRepository instance = new HotWordRepository();

    private int cursor = 0;

    private HotWordRepository() {
        store = new HotWordCacheStore();
    }

    /**
     * Walks the observers from last to first while holding the list's lock.
     */
    private void notifyObservers() {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; --i) {
                mObservers.get(i).onDataChanged();
            }
        }
    }

    public static HotWordRepository getInstance() {
        return instance;
    }

    public void updateFromJson(JSONObject cardDataJson) {

        // When parsing yields null, nothing is saved and no observer is told.
        final List<HotWord> hotWords = HotWordJsonCodec.parseHotWords(cardDataJson.optJSONArray("carddata"));
        if (hotWords != null) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    store.save(hotWords);
                    cursor = 0;
                    notifyObservers();
                }
            };

            new Handler(Looper.getMainLooper()).post(task);//为了保持在主线程来处理刷新
        }
    }

    public void fetchCards(@NonNull final Callback2<List<HotWord>> callback) {

        store.load(new Callback2<List<HotWord>>() {
            @Override
            public void onResult(List<HotWord> list) {
                callback.onResult(list);
            }
        });
    }

    /**
     * Builds one page of size words starting at start. A null list gives null data, and a list
     * shorter than one page gives an empty page with the cursor unchanged. A page that would run
     * past the end restarts at 0, and the cursor passed to onGet is the index after the page's
     * last word. For example, with 20 words and size 8: start 0 gives words 0 to 7 and cursor 8,
     * start 8 gives 8 to 15 and cursor 16, and start 16 would need 24, so it restarts and returns
     * 0 to 7 with cursor 8.
     */
    public void fetchPage(final int start, final int size, @NonNull final VideoPlayerInterface<List<HotWord>> callback) {

        store.load(new Callback2<List<HotWord>>() {
            // Copied into a mutable field because the wrap and the loop below change it.
            private int pageStart = start;

            @Override
            public void onResult(@Nullable List<HotWord> list) {

                if (list == null) {
                    callback.onGet(null,pageStart);
                } else {

                    List<HotWord> results = new ArrayList<HotWord>();
                    // Equal sizes pass this check, so an 8-word list yields the same full page
                    // every time.
                    if (list.size() == 0 || list.size() < size){
                        callback.onGet(results,pageStart);
                        return;
                    }

                    if (pageStart + size> list.size()) {
                        pageStart = 0;
                    }

                    int pageCount = 0;
                    while (pageCount < size) {
                        results.add(list.get(pageStart));
                        pageStart++;
                        pageCount++;
                    }

                    callback.onGet(results, pageStart);
                }
            }
        });
    }
}
