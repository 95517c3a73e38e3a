/*
 * Keeps per-channel feed lists in a static in-memory map, and reads and writes stored article
 * state through the repository from NewsSourceFactory. Parsed server lists get their read flag and
 * isSticky value back from stored rows matched by link. markArticleDeleted sets isSticky, drops
 * the item from the channel's cached list and persists the flag. cacheArticles strips isSticky
 * items before caching, so flagged items stay out of later cached lists.
 */
package com.evrovan.weixintopic;

import android.text.TextUtils;
import android.util.SparseArray;

import com.evrovan.utils.DebugLog;
import com.evrovan.weixintopic.read.entity.FeedItem;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.model.BaseNewsDao;
import com.evrovan.weixintopic.read.model.NewsSourceFactory;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ArticleCache {
    /**
     * Keyed by channel id. It stores the list reference itself, so removals here also change the
     * list the caller passed in.
     */
    private static SparseArray<List<FeedItem>> sCache = new SparseArray<>();

    public static void cacheArticles(List<FeedItem> feedItemList, int channelId) {
        // Channel 0 is never cached.
        if (channelId != 0) {
            try {
                removeDeletedArticles(feedItemList);
                sCache.put(channelId, feedItemList);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private static void removeDeletedArticles(List<FeedItem> list) {
        if (!ListUtils2.isNotEmpty(list)) return;
        Iterator<FeedItem> iterator = list.iterator();
        FeedItem item;
        while (iterator.hasNext()) {
            item = iterator.next();
            // Null entries stay. Example: [A, B(isSticky), null] becomes [A, null].
            if (item != null && item.isSticky) {
                iterator.remove();
            }
        }
    }


    public static List<FeedItem> getCachedArticles(int catalog) {
        // Returns null for a channel that was never cached.
        return sCache.get(catalog);
    }

    public static List<FeedItem> parseArticles(JSONArray jsonArray, int catalog) {
        List<FeedItem> articleList = new ArrayList<>();
        // Null or empty input returns a new empty list without touching storage.
        if (jsonArray == null || jsonArray.length() == 0) {
            return articleList;
        }

        articleList = TopicUtils.parseEntityList(jsonArray, catalog);
        mergeLocalState(articleList, catalog);
        return articleList;
    }

    private static void mergeLocalState(List<FeedItem> articles, int catalog) {
        Map<String, FeedItem> mapNews = getLocalArticleMap(catalog);
        FeedItem item;
        FeedItem entityNews;
        // Only NewsEntity items are updated. Other items keep their parsed flags, as do items
        // whose link has no stored row.
        for (Object model : articles) {
            if (model instanceof NewsEntity) {
                item = (FeedItem) model;
                entityNews = mapNews.get(item.link);
                if (entityNews != null) {
                    item.readFlag = entityNews.readFlag;
                    item.isSticky = entityNews.isSticky;
                }
            }
        }
    }

    private static Map<String, FeedItem> getLocalArticleMap(int catalog) {
        List<FeedItem> localArticles = loadLocalArticles(catalog);
        Map<String, FeedItem> articleMap = new HashMap<String, FeedItem>();
        for (FeedItem article : localArticles) {
            // When a link appears twice, the last stored row wins.
            articleMap.put(article.link, article);
        }
        return articleMap;
    }

    public static List<FeedItem> getArticles(int channelId) {
        return loadLocalArticles(channelId);
    }

    private static List<FeedItem> loadLocalArticles(int catalog) {
        return NewsSourceFactory.getRepository().queryByChannel(catalog);
    }

    private static BaseNewsDao<FeedItem> getStorage() {
        return NewsSourceFactory.getRepository();
    }

    public static void replaceTopArticles(List<FeedItem> newsEntityList, int catalog) {
        try {
            if (DebugLog.debugEnabled) {
                DebugLog.logVerbose("handy", " clearOldAndSaveTopArticle");
            }
            // The channel's rows are deleted even when the new list is null or empty. An insert
            // failure after the delete is only printed, and the channel is left without stored
            // rows.
            getStorage().deleteByChannel(catalog);
            if (ListUtils2.isNotEmpty(newsEntityList)) {
                getStorage().insertAll(newsEntityList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void markArticleDeleted(FeedItem model) {
        String docId = "";
        int channelId = 0;
        // Needs a NewsEntity with notifyEnabled set, a non-empty doc id and a non-zero clickCount,
        // which serves as the channel id; otherwise nothing changes.
        if (model != null && model instanceof NewsEntity && model.notifyEnabled) {
            docId = ((NewsEntity) model).getDocId();
            channelId = model.clickCount;
        }
        if (TextUtils.isEmpty(docId) || channelId == 0) {
            return;
        }
        model.isSticky = true;
        removeFromCache(model, channelId);
        getStorage().updateUnlike(model.link, model.isSticky);
    }


    private static void removeFromCache(FeedItem model, int catalog) {
        List<FeedItem> list = sCache.get(catalog);
        if (list == null) return;
        Iterator<FeedItem> iterator = list.iterator();
        FeedItem item;
        while (iterator.hasNext()) {
            item = iterator.next();
            // Matches by link, so every cached entry with that link is removed. TextUtils.equals
            // treats two null links as equal.
            if (TextUtils.equals(item.link, model.link)) {
                iterator.remove();
            }
        }
    }

    public static void saveArticleState(FeedItem model, int channelId) {
        try {
            String link = "";
            if (model != null) {
                link = model.link;
            }
            // A null model or an empty link skips the update; storage errors are printed, not
            // thrown.
            if (TextUtils.isEmpty(link))
                return;
            getStorage().updateRead(link, channelId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
