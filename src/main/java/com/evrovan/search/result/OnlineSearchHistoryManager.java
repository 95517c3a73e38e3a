/*
 * Keeps a search history only while the user is logged in and private mode is off. Each added
 * query is tracked, then cached at the front of a JSON list stored in preferences under
 * "online_history_record". A query that is a web URL is also sent to a remote history service.
 * Deleting removes the first matching entry from that same cached list and lowers its stored
 * total. Every call reads the whole list, changes it in memory and writes the whole list back.
 */
package com.evrovan.search.result;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.UrlUtils2;
import com.evrovan.search.suggestion.SearchHistoryManageActivity;
import com.evrovan.search.suggestion.SuggestionTracker;
import com.evrovan.search.suggestion.item.SearchHistoryItem;
import com.evrovan.search.suggestion.item.SearchHistoryItemList;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.TransformCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineSearchHistoryManager {

    /**
     * This is created lazily on the first getInstance call. The class lock on getInstance ensures
     * that concurrent first calls build only one instance.
     */
    private static OnlineSearchHistoryManager instance = null;

    public synchronized static OnlineSearchHistoryManager getInstance() {
        if (instance == null) {
            instance = new OnlineSearchHistoryManager();
        }
        return instance;
    }

    /**
     * 添加搜索历史记录。
     *
     * @param query
     */
    public void addOnlineRecord(Context context, final String query) {

        // When either guard fails, nothing is recorded, either locally or remotely.
        if (SearchHistoryManageActivity.isLogin() && !SogouPrefs.getInstance().isPrivateMode()) {
            SuggestionTracker.trackKeywordAsync(query);
            // The local cache is updated before the network call and whatever its result, so the
            // cached list includes the query even if the upload fails.
            cacheRecordLocally(query);


            // Only queries that are web URLs reach the remote service; any other query is stored
            // locally only.
            if (UrlUtils2.isWebUrl(query)) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("OnlineSearchHistoryManager", "addOnlineHistoryRecord() called with: " + "query = [" + query + "]");
                }
                ServiceLocator.getSuggestionItem().addHistory(context, query, new TransformCallback<String, Boolean>() {
                    @Override
                    public Boolean parse(HttpResponse2<String> response) {
                        try {
                            String content = response.getBody();
                            JSONObject jobj = new JSONObject(content);
                            // The service reports its outcome in the "total" field. Per the log
                            // messages, -1 means the insert failed, -2 means the user check
                            // failed, and any other number means success. A missing or non-numeric
                            // total throws, and the catches below absorb it.
                            if (-1 == Integer.parseInt(jobj.getString("total"))) {
                                if (DebugLog.debugEnabled) {
                                    DebugLog.logError("OnlineSearchHistoryManager", "addOnlineHistoryRecord " + " 插入操作失败");
                                }
                            } else if (-2 == Integer.parseInt(jobj.getString("total"))) {
                                if (DebugLog.debugEnabled) {
                                    DebugLog.logError("OnlineSearchHistoryManager", "addOnlineHistoryRecord " + " 用户校验失败");
                                }
                            } else {
                                if (DebugLog.debugEnabled) {
                                    DebugLog.logError("OnlineSearchHistoryManager", "addOnlineHistoryRecord "
                                            + " insert query = " + query + "success");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This always returns null. The parsed value is never used, since onParsed
                        // only logs.
                        return null;
                    }

                    @Override
                    public void onParsed(HttpResponse2<String> response, Boolean aBoolean) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("OnlineSearchHistoryManager",
                                    "addOnlineHistoryRecord onSuccess: query = " + query);
                        }
                    }

                    @Override
                    public void onFailure(HttpResponse2 response) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.logError("OnlineSearchHistoryManager",
                                    "addOnlineHistoryRecord onFail: query = " + query);
                        }
                    }
                });
            }
        }
    }

    /**
     * 删除搜索历史记录.
     */
    public void deleteOnlineRecord(String query) {

        if (SearchHistoryManageActivity.isLogin() && !SogouPrefs.getInstance().isPrivateMode()) {
            SuggestionTracker.trackKeywordType(true, query);
            try {
                // A null value means nothing has been cached yet, so there is nothing to delete
                // and nothing is written.
                String json = SogouPrefs.getInstance().readString("online_history_record", null);
                if (json != null) {
                    SearchHistoryItemList itemList = GsonProvider.getGson().fromJson(json, SearchHistoryItemList.class);
                    // A non-numeric stored total throws NumberFormatException, which the generic
                    // catch absorbs, leaving the stored list unchanged.
                    int total = new Integer(itemList.getTotal());
                    ArrayList<SearchHistoryItem> items = itemList.getSubitem();
                    int position = -1;
                    // The loop stops at the first match, so only one copy of a duplicated query is
                    // removed. For example, [a, b, a] minus a becomes [b, a], and a total of 3
                    // becomes 2.
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getQuery_string().equals(query)) {
                            position = i;
                            break;
                        }
                    }
                    if (position != -1) {
                        items.remove(position);
                        // The total is lowered from its stored value rather than recounted from
                        // the list, so any gap between the stored total and the list length is
                        // carried forward.
                        itemList.setTotal(String.valueOf(total - 1));
                    }

                    // The list is written back even when no entry matched; in that case its
                    // content is unchanged.
                    SogouPrefs.getInstance().commitString("online_history_record", GsonProvider.getGson().toJson(itemList));
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * 缓存修改将搜索记录缓存到本地
     *
     * @param query
     */
    public void cacheRecordLocally(String query) {

        // The same guard is repeated here because this method is public and can be called
        // directly, not only through addOnlineRecord.
        if (SearchHistoryManageActivity.isLogin() && !SogouPrefs.getInstance().isPrivateMode()) {
            try {
                String json = SogouPrefs.getInstance().readString("online_history_record", null);
                if (json != null) {
                    SearchHistoryItemList itemList = GsonProvider.getGson().fromJson(json, SearchHistoryItemList.class);
                    ArrayList<SearchHistoryItem> items = itemList.getSubitem();
                    // The first stored item supplies the account fields for the new one; an empty
                    // stored list supplies none.
                    SearchHistoryItem itemTemplate = items.isEmpty() ? new SearchHistoryItem() : items.get(0);
                    SearchHistoryItem item = new SearchHistoryItem();
                    item.setId(itemTemplate.getId());
                    item.setAnonymous(itemTemplate.getAnonymous());
                    item.setArr2(itemTemplate.getArr2());
                    item.setLogin_type(itemTemplate.getLogin_type());
                    item.setOther(itemTemplate.getOther());
                    item.setQuery_from(itemTemplate.getQuery_from());
                    // The query time is stored as a string of milliseconds since the epoch.
                    item.setQuery_time(String.valueOf(System.currentTimeMillis()));
                    item.setQuery_string(query);
                    item.setStatus(itemTemplate.getStatus());
                    item.setUser_id(itemTemplate.getUser_id());

                    int position = -1;
                    // Unlike the delete loop, this one does not break, so position ends at the
                    // last match and only that copy is removed. For example, adding a to [a, b, a]
                    // removes index 2 and gives [new a, a, b].
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getQuery_string().equals(query)) {
                            position = i;
                        }
                    }
                    if (position != -1) {
                        items.remove(position);
                    }

                    // The new item always goes first, so the list is newest-first. Nothing caps
                    // its length, so it grows by one with each new query.
                    ArrayList<SearchHistoryItem> temp = new ArrayList<SearchHistoryItem>();
                    temp.add(item);
                    temp.addAll(items);

                    itemList.setSubitem(temp);
                    // Here the total is recounted from the list size, unlike in
                    // deleteOnlineRecord, which lowers the stored value by one.
                    itemList.setTotal(String.valueOf(temp.size()));

                    SogouPrefs.getInstance().commitString("online_history_record", GsonProvider.getGson().toJson(itemList));
                    SogouPrefs.getInstance().commitLong("online_history_add_time", System.currentTimeMillis());

                } else {
                    // With no earlier entry to copy from, the first item carries only its time and
                    // query text.
                    SearchHistoryItemList itemList = new SearchHistoryItemList();
                    final SearchHistoryItem item = new SearchHistoryItem();
                    item.setQuery_time(String.valueOf(System.currentTimeMillis()));
                    item.setQuery_string(query);
                    ArrayList<SearchHistoryItem> items = new ArrayList<SearchHistoryItem>();
                    items.add(item);
                    itemList.setSubitem(items);
                    itemList.setTotal(String.valueOf(items.size()));


                    SogouPrefs.getInstance().commitString("online_history_record", GsonProvider.getGson().toJson(itemList));
                    SogouPrefs.getInstance().commitLong("online_history_add_time", System.currentTimeMillis());

                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
