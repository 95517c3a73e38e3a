/*
 * Keeps the app's local SQLite data behind one shared adapter: search and article history,
 * per-card settings, hot activities, the novel bookshelf with reading and caching progress, and a
 * URL blacklist. Every read and write goes through the inherited executor, and almost every method
 * catches its own exceptions, prints them and falls back to false, 0, -1 or null. Writes to the
 * novel table first mark the card as dirty through CardDirtyController, so code outside this class
 * can tell the shelf changed. Blacklist lookups are answered from an in-memory map that is loaded
 * on first use and dropped whenever the blacklist table is written.
 */
package com.evrovan.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.api.CommonApi;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.GsonProvider;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.bean.NovelCardTableBean;
import com.evrovan.reader.bean.NovelContentBean;
import com.evrovan.reader.storage.NovelChangeSourceTable;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.search.card.entry.BaseCardEntry;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.search.card.manager.CardDirtyController;
import com.evrovan.search.card.manager.CardUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.util.ToastUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds table-specific queries on top of SearchDatabase, which supplies the executor and context
 * fields used below. Only one instance exists per process, and it is reached through getInstance
 * or openDatabase.
 */
public class CardDbAdapter extends SearchDatabase {
    public static final String CARD_HOT_ACTIVITY_TABLE = "hot_activity";
    /**
     * Holds one row per card type with its enable flag, sig, last update time and optional extend
     * data; every lookup is by card_type.
     */
    public static final String CARD_INFO_TABLE = "new_card_info";
    public static final String CARD_INFO_RECORD_ID = "_id";
    public static final String CARD_INFO_CARD_TYPE = "card_type";
    public static final String CARD_INFO_SIG = "sig";
    public static final String CARD_INFO_ENABLE = "enable";
    public static final String CARD_INFO_LAST_UPDATE = "last_update";
    public static final String CARD_INFO_EXTEND_DATA = "extend_data";
    /**
     * Holds one row per novel on the shelf, keyed by CARD_NOVEL_KEY. The row's content column
     * stores the novel's JSON, and the other columns track reading and caching progress.
     */
    public static final String CARD_NOVEL_TABLE = "card_novel";

    /**
     * Stores the novel's id, or its bkey when the id is empty, which is the fallback both
     * saveNovelList and saveNovel use. Every per-novel getter and setter matches on this column.
     */
    public static final String CARD_NOVEL_KEY = "key";
    public static final String CARD_NOVEL_UPDATE_COUNT = "update_count";
    public static final String CARD_NOVEL_LAST_READ_TIMESTAMP = "last_read_timestamp";
    public static final String CARD_NOVEL_CONTENT = "content";
    public static final String CARD_NOVEL_HAS_READ_CHAPTER_CODE = "has_read_chapter_code";
    public static final String CARD_NOVEL_LAST_UPDATE_CHAPTERINFO_TIMESTAMP = "last_update_chapterlist_timestamp";

    public static final String CARD_NOVEL_READ_INDEX = "read_index";
    public static final String CARD_NOVEL_HAS_READ_CHAPTER = "has_read_chapter";
    public static final String CARD_NOVEL_HAS_CACHED_CHAPTER_INDEX = "has_cached_chapter_index";
    /**
     * Only the value 1 counts as deleted: queryCardEntry skips such rows and isNovelLocalDeleted
     * tests for == 1. getLocalNovelCount, however, counts only rows where this column is exactly
     * 0.
     */
    public static final String CARD_NOVEL_IS_LOCAL_DELETED = "local_deleted";
    public static final String CARD_NOVEL_ALL_CACHED = "all_cached";
    public static final String CARD_NOVEL_COLUMN_IS_FREE_VR = "column_is_free_vr";
    public static final String CARD_NOVEL_CHAPTER_COUNT = "chapter_count";
    public static final String CARD_NOVEL_SPECIAL_AUTH_NOVEL = "column_special_auth_novel";
    public static final String CARD_NOVEL_LAST_CHAPTER_ID = "column_last_chapter_id";
    public static final String CARD_NOVEL_NEW_USER_NOVEL = "column_new_user_novel";
    public static final String CARD_NOVEL_UNLOAD_READ_TOTAL_TIME = "column_unload_read_total_time";

    /**
     * Maps a URL suffix to an integer level. getUrlLevel reads it through blacklistCache, and
     * saveUrlBlacklist and deleteUrlBlacklist are the only writers.
     */
    public static final String CARD_NOVEL_URL_BLACKLIST_TABLE = "url_blacklist";
    public static final String CARD_NOVEL_URL_BLACKLIST_COLUMN_URL = "url";
    public static final String CARD_NOVEL_URL_BLACKLIST_COLUMN_LEVEL = "level";

    /**
     * Holds ordinary search history (type "0") and article history (type "1"); article rows also
     * carry the entity's JSON in weixin_json.
     */
    public static final String HISTORY_TABLE = "history_info";

    public static final String HISTORY_RECORD_ID = "_id";
    public static final String HISTORY_TITLE = "title";
    public static final String HISTORY_QUERY = "query";
    public static final String HISTORY_URL = "url";
    public static final String HISTORY_DATE = "date";
    public static final String HISTORY_TYPE = "type";//0:普通 1:微信
    public static final String HISTORY_WEIXIN_JSON = "weixin_json";//存放微信相关json串


    /**
     * Created lazily under the class lock in getInstance and kept for the rest of the process.
     */
    private static CardDbAdapter instance = null;

    /**
     * The ORDER BY text getNovelJson passes to queryCardEntry, so the most recently read novels
     * come first and are the ones sent in the request.
     */
    public static String DEFAULT_ORDER = "last_read_timestamp desc";

    /**
     * Every novel-table write in this class calls setDirty(2) before writing; saveNovelList
     * instead passes the id that CardUtils derives from the card type.
     */
    private final CardDirtyController dirtyController;

    private long lastTimestamp = 0;
    /**
     * The soft reference is a fallback source for blacklistCache. getUrlLevel reads it only when
     * the strong field is null, and both fields are cleared together after each blacklist write.
     */
    private SoftReference<HashMap<String, Integer>> blacklistCacheRef;
    /**
     * Holds the blacklist as URL suffix to level while non-null. getUrlLevel fills it, and
     * saveUrlBlacklist and deleteUrlBlacklist set it to null so the next lookup rereads the table.
     */
    private HashMap<String, Integer> blacklistCache;

    private CardDbAdapter(Context context) {
        super(context);
        dirtyController = CardDirtyController.getInstance();
    }

    public static synchronized CardDbAdapter openDatabase() {
        return getInstance(SogouApplication.getInstance());
    }

    /**
     * The first caller's context decides the instance, and later contexts are ignored. Storing
     * getApplicationContext() means the singleton holds the application context rather than, for
     * example, an Activity passed in by the caller.
     */
    public static synchronized CardDbAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new CardDbAdapter(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Gives callers direct access to the executor for queries this class does not wrap, creating
     * the adapter first if needed.
     */
    public static SqlExecutor getDbHelper() {
        return openDatabase().getExecutor();
    }

    /**
     * Returns true whenever the executor did not throw, even if no row matched the where clause.
     * Callers therefore cannot use the result to tell an update from a no-op.
     */
    public boolean updateData(String table, ContentValues dataMap, String whereClause, String[] whereArgs) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("DBAdapter -> updateData.");
        }
        boolean flag;
        try {
            executor.update(table, dataMap, whereClause, whereArgs);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * On success the passed ContentValues is cleared, so the caller cannot reuse it for a second
     * insert. If the insert throws, the values are left intact and false is returned.
     */
    public boolean insertData(String table, ContentValues dataMap) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("DBAdapter -> insertData. 1");
        }

        boolean flag;
        try {
            executor.insert(table, null, dataMap);
            dataMap.clear();
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * CONFLICT_REPLACE makes SQLite delete any row that clashes on a unique constraint and insert
     * this one in its place. Like insertData, it clears dataMap after a successful call.
     */
    public boolean insertDataReplace(String table, ContentValues dataMap) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("DBAdapter -> insertData. 1");
        }

        boolean flag;
        try {
            executor.insertWithConflict(table, null, dataMap, SQLiteDatabase.CONFLICT_REPLACE);
            dataMap.clear();
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }


    /**
     * The inserts are not wrapped in a transaction. If one throws, the rows inserted before it
     * stay written, the remaining maps are neither inserted nor cleared, and false is returned.
     */
    public boolean insertDataList(String table, List<ContentValues> datalist) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("DBAdapter -> insertData. 2");
        }

        boolean flag;
        try {
            for (ContentValues dataMap: datalist) {
                executor.insert(table, null, dataMap);
                dataMap.clear();
            }
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    public boolean deleteData(String table, String whereClause, String[] whereArgs) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("DBAdapter -> deleteData.");
        }

        boolean flag;
        try {
            executor.delete( table, whereClause, whereArgs);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Runs any statement through execSql, not only DELETE. The result is true whenever execSql did
     * not throw.
     */
    public boolean deleteDataBySql(String sql) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("DBAdapter -> deleteDataBySql.");
        }

        boolean flag;
        try {
            executor.execSql(sql);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * 获取历史记录的cursor
     */
    public Cursor queryHistory() {
        // The caller owns the returned cursor and must close it. The method returns null if the
        // query throws, so callers must check for null before reading.
        Cursor cursor = null;
        String[] cols = new String[]{
                HISTORY_RECORD_ID,
                HISTORY_TITLE,
                HISTORY_QUERY,
                HISTORY_URL,
                HISTORY_DATE,
                HISTORY_TYPE,
                HISTORY_WEIXIN_JSON
        };
        try {
            // Sorting by date descending puts the most recently saved entry first; both save
            // methods refresh HISTORY_DATE, so a revisited URL moves back to the top.
            cursor = executor.query(HISTORY_TABLE, cols, null,
                    null, null, null,
                    HISTORY_DATE +" DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * 保存历史搜索记录
     */
    public void saveHistory(String title, String query, String url, String sourceUrl) {
        // Both URLs must be non-null, because each one is bound as a where argument and the lookup
        // matches a row stored under either of them.
        if (url == null || sourceUrl == null) {
            return;
        }
        String[] cols = new String[] {HISTORY_RECORD_ID, HISTORY_URL, HISTORY_TYPE};
        String whereClause = "url = ? OR url = ?";
        String[] whereArgs = new String[] {url, sourceUrl};
        Cursor cursor = null;
        try {
            if (executor == null) {
                return;
            }
            cursor = executor.query(HISTORY_TABLE, cols, whereClause,
                    whereArgs, null, null, null);
            if (cursor != null) {
                // When any row matches, only the first one returned is updated, and its stored url
                // stays as it was. A new row is inserted only when neither URL is present.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    long id = cursor.getLong(cursor.getColumnIndex(HISTORY_RECORD_ID));
                    ContentValues map = new ContentValues();
                    map.put(HISTORY_TITLE, title);
                    map.put(HISTORY_QUERY, query);
                    map.put(HISTORY_DATE, new Date().getTime());
                    // Writing type "0" here turns an article entry stored under the same URL back
                    // into an ordinary history entry, while its weixin_json column is left
                    // unchanged.
                    map.put(HISTORY_TYPE, "0");
                    executor.update(HISTORY_TABLE, map, HISTORY_RECORD_ID + " = " + id, null);
                } else {
                    // The new row is stored under url only, and sourceUrl serves just as an extra
                    // match key for the lookup above. is_bookmark is written here by its literal
                    // name because no constant exists for it.
                    ContentValues initialValues = new ContentValues();
                    initialValues.put(HISTORY_TITLE, title);
                    initialValues.put(HISTORY_QUERY, query);
                    initialValues.put(HISTORY_URL, url);
                    initialValues.put(HISTORY_DATE, new Date().getTime());
                    initialValues.put("is_bookmark", 0);
                    initialValues.put(HISTORY_TYPE, "0");
                    executor.insert(HISTORY_TABLE, null, initialValues);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 保存微信历史搜索记录
     */
    public void saveWeixinHistory(NewsEntity newsEntity) {
        // Without a URL there is no key to deduplicate on, so the entity is ignored.
        if (newsEntity == null || TextUtils.isEmpty(newsEntity.getUrl())) {
            return;
        }
        String title = newsEntity.title;
        String url = newsEntity.getUrl();

        String[] cols = new String[] {HISTORY_RECORD_ID, HISTORY_URL, HISTORY_TYPE, HISTORY_WEIXIN_JSON};
        String whereClause = "url = ?";
        String[] whereArgs = new String[] {url};
        Cursor cursor = null;
        try {
            if (executor == null) {
                return;
            }
            cursor = executor.query(HISTORY_TABLE, cols, whereClause,
                    whereArgs, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    long id = cursor.getLong(cursor.getColumnIndex(HISTORY_RECORD_ID));
                    // The update rewrites the title, date, type and JSON but leaves HISTORY_QUERY
                    // untouched, so a query saved earlier by saveHistory for the same URL
                    // survives.
                    ContentValues map = new ContentValues();
                    map.put(HISTORY_TITLE, title);
                    map.put(HISTORY_DATE, new Date().getTime());
                    map.put(HISTORY_TYPE, "1");
                    map.put(HISTORY_WEIXIN_JSON, newsEntity.toJson().toString());
                    executor.update(HISTORY_TABLE, map, HISTORY_RECORD_ID + " = " + id, null);
                } else {
                    ContentValues initialValues = new ContentValues();
                    initialValues.put(HISTORY_TITLE, title);
                    initialValues.put(HISTORY_URL, url);
                    initialValues.put(HISTORY_DATE, new Date().getTime());
                    initialValues.put("is_bookmark", 0);
                    initialValues.put(HISTORY_TYPE, "1");//1表示是微信
                    initialValues.put(HISTORY_WEIXIN_JSON, newsEntity.toJson().toString());//存放微信相关json串
                    executor.insert(HISTORY_TABLE, null, initialValues);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }

    /**
     * 删除历史记录
     */
    public void deleteHistory(long id) {
        try {
            // Because id is a long, the text joined into the statement can hold only digits and an
            // optional minus sign.
            String sql = "DELETE FROM " + HISTORY_TABLE + " WHERE "
                    + HISTORY_RECORD_ID + " = '" + String.valueOf(id) + "'";
            executor.execSql(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空历史记录
     */
    public void clearHistory() {
        // Any failure is swallowed without printing, so a clear that did not happen is
        // indistinguishable from one that did.
        try {
            String sql = "DELETE FROM " + HISTORY_TABLE;
            executor.execSql(sql);
        } catch (Exception e) {
        }
    }

    /**
     * 保存卡片的启用状态、签名和扩展数据，不存在时插入新行
     */
    public void saveCardInfo(JSONObject novelInfo, boolean isTest, String cardType) throws JSONException {

        // The method first tries to update the existing row for cardType and inserts a row only
        // when that update touched nothing. The throws clause never fires, because every exception
        // is caught inside.
        try {
            String enable = novelInfo.optString("enable");

            String sig = novelInfo.optString("sig");

            ContentValues initCardInfoValues = new ContentValues();
            // optString returns an empty string for a missing key, so only the exact text "1"
            // enables the card. Example: "enable":"1" stores 1, while "enable":"true" or no key
            // stores 0.
            initCardInfoValues.put(CARD_INFO_ENABLE, "1".equals(enable) ? 1 : 0);
            initCardInfoValues.put(CARD_INFO_LAST_UPDATE, System.currentTimeMillis());

            // Extend data is stored only when isTest is set. Otherwise an update leaves the
            // previous extend_data in place, and an insert creates the row with no extend_data
            // value.
            if (isTest && novelInfo.has("extend_data")) {
                String extendData = novelInfo.opt("extend_data").toString();
                if (!TextUtils.isEmpty(extendData)) {
                    initCardInfoValues.put(CARD_INFO_EXTEND_DATA, extendData);
                }
            }

            // The sig is absent from the update values, so an existing row keeps the sig it was
            // first inserted with. Example: a row saved with sig "a" still holds "a" after a later
            // call with sig "b".
            int rowsUpdated = executor.update(CARD_INFO_TABLE, initCardInfoValues, CARD_INFO_CARD_TYPE + " = ?", new String[]{cardType});
            if (rowsUpdated <= 0) {
                // The key and sig are added only on this insert path, so the update above cannot
                // change them.
                initCardInfoValues.put(CARD_INFO_CARD_TYPE, cardType);
                initCardInfoValues.put(CARD_INFO_SIG, sig);

                executor.insertWithConflict(CARD_INFO_TABLE, null, initCardInfoValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 清空热门活动表并重新写入
     */
    public void saveHotActivities(JSONArray jsonArray) {
        // The table is emptied before any item is read. A missing field in item i makes getString
        // or getBoolean throw, which leaves items 0 to i-1 written, skips the rest, and keeps the
        // table cleared.
        try {
            executor.clearTable(CARD_HOT_ACTIVITY_TABLE);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject activityInfo = jsonArray.getJSONObject(i);
                String activity_id = activityInfo.getString("id");
                String text = activityInfo.getString("text");
                String url = activityInfo.getString("url");
                boolean isHot = activityInfo.getBoolean("is_hot");
                // is_hot is stored as an integer flag, with true mapped to 1 and false to 0.
                int is_hot = isHot ? 1 : 0;
                String start_time = activityInfo.getString("start_time");
                String end_time = activityInfo.getString("end_time");

                ContentValues initialValues = new ContentValues();
                initialValues.put("activity_id", activity_id);
                initialValues.put("text", text);
                initialValues.put("url", url);
                initialValues.put("is_hot", is_hot);
                initialValues.put("start_time", start_time);
                initialValues.put("end_time", end_time);

                executor.insert(CARD_HOT_ACTIVITY_TABLE, null, initialValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建小说卡片表的一行数据
     */
    public ContentValues buildCardValues(String cardType, JSONObject savedValues, String id, boolean isUpdate) {
        // Builds a full novel-table row. The whole item JSON goes into the content column,
        // update_count is 1 for an updated novel and 0 otherwise, and the last-read time is set to
        // now so the new row sorts first under DEFAULT_ORDER.
        ContentValues initialValues = new ContentValues();
        initialValues.put(CARD_NOVEL_KEY, id);
        initialValues.put(CARD_INFO_CARD_TYPE, cardType);
        initialValues.put(CARD_NOVEL_UPDATE_COUNT, isUpdate ? 1 : 0);
        initialValues.put(CARD_NOVEL_CONTENT, savedValues.toString());
        initialValues.put(CARD_NOVEL_LAST_READ_TIMESTAMP, System.currentTimeMillis());
        return initialValues;
    }


    /**
     * Ordering by _id descending lists the most recently inserted rows first.
     */
    public BaseCardEntry getCardEntry( String cardType ) {
        return queryCardEntry( cardType,"_id desc");
    }

    /**
     * 按类型取出card(完整的数据)，跳过本地已删除的小说
     */
    public BaseCardEntry queryCardEntry( String cardType, String order ) {
        // The card type selects the table through CardUtils, and order is pasted into the SQL
        // as-is. Each remaining row becomes one JSON object inside "novel_list", and the method
        // returns null for an unknown type or any exception.
        Cursor cursor = null;
        BaseCardEntry entry = null;
        try {
            String tableName = CardUtils.type2TableStr( cardType );
            if ( TextUtils.isEmpty( tableName ) ) {
                return null;
            }
            String sql = "SELECT * from " + tableName + " order by " + order;
            cursor = executor.rawQuery( sql, null );

            JSONObject mainJson = new JSONObject();
            JSONArray listJson = new JSONArray();
            JSONObject item;

            // When the table has no rows the loop never runs, so the entry is still built with an
            // empty "novel_list".
            if ( cursor != null && cursor.moveToFirst() ) {
                do {
                    item = new JSONObject();
                    int index = cursor.getColumnIndex( CARD_NOVEL_CONTENT );
                    int update_index = cursor.getColumnIndex( CARD_NOVEL_UPDATE_COUNT );
                    int has_read_index = cursor.getColumnIndex( CARD_NOVEL_HAS_READ_CHAPTER_CODE );

                    int time_index = cursor.getColumnIndex( CARD_NOVEL_LAST_READ_TIMESTAMP );
                    int chapterTime_index = cursor.getColumnIndex( CARD_NOVEL_LAST_UPDATE_CHAPTERINFO_TIMESTAMP );

                    int readIndex = cursor.getColumnIndex( CARD_NOVEL_READ_INDEX );
                    int hasReadChapter = cursor.getColumnIndex( CARD_NOVEL_HAS_READ_CHAPTER );
                    int hasCachedChapterIndex = cursor.getColumnIndex( CARD_NOVEL_HAS_CACHED_CHAPTER_INDEX );
                    int isLocalDeleted = cursor.getColumnIndex( CARD_NOVEL_IS_LOCAL_DELETED );
                    int allCached_index = cursor.getColumnIndex( CARD_NOVEL_ALL_CACHED );
                    int rowKey = cursor.getColumnIndex( CARD_NOVEL_KEY );

                    // Inside a do-while, continue jumps to the moveToNext() condition, so a row
                    // marked deleted is skipped without ending the loop.
                    if(cursor.getInt( isLocalDeleted ) == 1){
                        continue;
                    }

                    // If the stored content is not valid JSON, this throws, and the whole entry
                    // comes back as null instead of just this item being dropped.
                    item.put( "content", new JSONObject( cursor.getString( index ) ) );
                    item.put( "update_count", cursor.getInt( update_index ) );
                    item.put( "has_read_chapter_code", cursor.getInt( has_read_index ) );
                    item.put( "last_read_timestamp", cursor.getLong( time_index ) );
                    item.put( "last_update_chapterlist_timestamp", cursor.getLong( chapterTime_index ) );

                    item.put( "read_index", cursor.getInt( readIndex ) );
                    item.put( "has_read_chapter", cursor.getString( hasReadChapter ) );
                    item.put( "has_cached_chapter_index", cursor.getString( hasCachedChapterIndex ) );
                    item.put( "local_deleted", cursor.getInt( isLocalDeleted ) );
                    item.put( "all_cached", cursor.getInt( allCached_index ) );

                    // 免广
                    item.put(CARD_NOVEL_COLUMN_IS_FREE_VR, cursor.getInt(cursor.getColumnIndex(CARD_NOVEL_COLUMN_IS_FREE_VR)));
                    item.put(CARD_NOVEL_CHAPTER_COUNT, cursor.getInt(cursor.getColumnIndex(CARD_NOVEL_CHAPTER_COUNT)));
                    item.put(CARD_NOVEL_SPECIAL_AUTH_NOVEL, cursor.getInt(cursor.getColumnIndex(CARD_NOVEL_SPECIAL_AUTH_NOVEL)));

                    item.put(CARD_NOVEL_LAST_CHAPTER_ID, cursor.getString( cursor.getColumnIndex( CARD_NOVEL_LAST_CHAPTER_ID ) ) );
                    item.put( CARD_NOVEL_KEY, cursor.getString( rowKey ) );

                    item.put(CARD_NOVEL_NEW_USER_NOVEL, cursor.getInt(cursor.getColumnIndex(CARD_NOVEL_NEW_USER_NOVEL)));
                    item.put(CARD_NOVEL_UNLOAD_READ_TOTAL_TIME,cursor.getLong(cursor.getColumnIndex(CARD_NOVEL_UNLOAD_READ_TOTAL_TIME)));

                    listJson.put( item );
                } while ( cursor.moveToNext() );
            }

            // putOpt adds the array under "novel_list" even when it is empty.
            mainJson.putOpt( "novel_list", listJson );

            entry = CardUtils.initCardEntry( cardType );
            entry.setContentJson( mainJson );
            entry.setType(cardType);
        } catch ( Exception e ) {
            e.printStackTrace();
            entry = null;
        } finally {
            if ( cursor != null && !cursor.isClosed() ) {
                cursor.close();
            }
        }
        return entry;
    }

    /**
     * Returns false when the card type has no row, when the flag is anything other than 1, or when
     * the query fails. A null cursor throws at moveToFirst and lands in the catch.
     */
    public boolean isCardEnabled( String cardType ) {
        Cursor cursor = null;
        boolean isOpen = false;
        try {
            String columnNames[] = {CARD_INFO_ENABLE};
            cursor = executor.query( CARD_INFO_TABLE, columnNames, CARD_INFO_CARD_TYPE + " = ?", new String[]{cardType}, null, null, null );
            if ( cursor.moveToFirst() ) {
                isOpen = (cursor.getInt( 0 ) == 1);
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            if ( cursor != null && !cursor.isClosed() ) {
                cursor.close();
            }
        }

        return isOpen;
    }

    /**
     * Returns null when there is no row for the type, when extend_data was never written, or when
     * the query fails.
     */
    public String getCardExtendData( String cardType ) {
        Cursor cursor = null;
        String extend_data = null;
        try {
            String columnNames[] = {CARD_INFO_EXTEND_DATA};
            cursor = executor.query( CARD_INFO_TABLE, columnNames, CARD_INFO_CARD_TYPE + " = ?", new String[]{cardType}, null, null, null );
            if ( cursor.moveToFirst() ) {
                extend_data = cursor.getString( 0 );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            if ( cursor != null && !cursor.isClosed() ) {
                cursor.close();
            }
        }

        return extend_data;
    }

    /**
     * The card is marked dirty before the JSON is parsed, so it is flagged even if parsing fails.
     * The input must look like {"result":{"novels":[...]}}; a failure on one novel stops the whole
     * loop, keeping the rows inserted before it.
     */
    public void saveNovelList(String cardType, JSONObject novelJson, boolean isUpdate) {
        try {
            dirtyController.setDirty( CardUtils.type2Id( cardType ) );

            novelJson = novelJson.getJSONObject( "result" );
            JSONArray novels = novelJson.getJSONArray( "novels" );

            for ( int i = 0; i < novels.length(); ++i ) {

                String tableName = CardUtils.type2TableStr( cardType );
                JSONObject itemJson = novels.getJSONObject( i );
                NovelContentBean bean = GsonProvider.getGson().fromJson(itemJson.toString(), NovelContentBean.class);
                // Items whose code is not "ok" are skipped without stopping the loop.
                if (!bean.getCode().equals("ok")) {
                    continue;
                }
                String bkey = bean.getContent().getBkey();
                String id = bean.getContent().getId();
                boolean update = bean.getContent().getIs_updated();
                // Falls back to bkey when the id is empty, matching saveNovel, so both paths
                // produce the same row key for the same book.
                if (TextUtils.isEmpty(id)) {
                    id = bkey;
                }

                // Existing rows are left as they are, so their reading progress survives. A row
                // marked locally deleted counts as absent, so the insert runs for it, and
                // CONFLICT_REPLACE replaces any row that clashes on a unique constraint.
                if(!existsNovel(id)) {
                    insertDataReplace(tableName, buildCardValues(cardType, itemJson, id, update));
                    // This update matches on bkey, whereas the row was keyed by id. It therefore
                    // reaches the inserted row only when the id was empty or equal to bkey.
                    if(isUpdate && !TextUtils.isEmpty(bkey)) {
                        // 更新专项授权的书
                        openDatabase().setSpecialAuthNovel(bkey, 1);
                    }
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Sets update_count back to 0 for the row whose key equals bkey. This clears the value 1 that
     * buildCardValues or saveNovel stored when the novel had been updated.
     */
    public void resetUpdateCount( String bkey ) {
        if ( DebugLog.debugEnabled ) {
            DebugLog.log( "DBAdapter -> resetUpdateCount." );
        }

        try {
            dirtyController.setDirty( 2 );

            ContentValues value = new ContentValues();
            value.put( CARD_NOVEL_UPDATE_COUNT, 0 );
            String[] whereArgs = {bkey};

            executor.update( CARD_NOVEL_TABLE, value, CARD_NOVEL_KEY + "=?", whereArgs );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * md is still null when no row matches or the query fails, and it is passed to
     * NovelItem.parseMd either way, so the return value comes from parseMd.
     */
    @Nullable
    public String getNovelItem( String key ) {
        Cursor cursor = null;
        String md = null;
        String[] columnNames = {CARD_NOVEL_CONTENT};
        try {
            cursor = executor.query( CARD_NOVEL_TABLE, columnNames, CARD_NOVEL_KEY + "=?", new String[]{key}, null, null, null );
            if ( cursor.moveToFirst() ) {
                md = cursor.getString( cursor.getColumnIndex( CARD_NOVEL_CONTENT ) );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            if ( cursor != null && !cursor.isClosed() ) {
                cursor.close();
            }
        }
        return NovelItem.parseMd(md);
    }

    /**
     * Returns 0 when the row is missing or the query fails. saveNovel treats 0 as "never stamped"
     * and sets the time to now.
     */
    public long getLastReadTimestamp( String key ) {
        Cursor cursor = null;
        long timeStamp = 0;
        String[] columnNames = {CARD_NOVEL_LAST_READ_TIMESTAMP};
        try {
            cursor = executor.query( CARD_NOVEL_TABLE, columnNames, CARD_NOVEL_KEY + "=?", new String[]{key}, null, null, null );
            if ( cursor.moveToFirst() ) {
                timeStamp = cursor.getLong( cursor.getColumnIndex( CARD_NOVEL_LAST_READ_TIMESTAMP ) );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            if ( cursor != null && !cursor.isClosed() ) {
                cursor.close();
            }
        }

        if ( DebugLog.debugEnabled ) {
            DebugLog.log( "DBAdapter -> getLastReadingTimeStamp timeStamp =" + timeStamp );
        }

        return timeStamp;
    }

    /**
     * Returns 0 when the row is missing or the query fails, the same default getLastReadTimestamp
     * uses.
     */
    public long getLastUpdateChapterListTimestamp( String key ) {
        Cursor cursor = null;
        long timeStamp = 0;
        String[] columnNames = {CARD_NOVEL_LAST_UPDATE_CHAPTERINFO_TIMESTAMP};
        try {
            cursor = executor.query( CARD_NOVEL_TABLE, columnNames, CARD_NOVEL_KEY + "=?", new String[]{key}, null, null, null );
            if ( cursor.moveToFirst() ) {
                timeStamp = cursor.getLong( cursor.getColumnIndex( CARD_NOVEL_LAST_UPDATE_CHAPTERINFO_TIMESTAMP ) );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            if ( cursor != null && !cursor.isClosed() ) {
                cursor.close();
            }
        }

        if ( DebugLog.debugEnabled ) {
            DebugLog.log( "DBAdapter -> getLastUpdateChapterInfoTimeStamp timeStamp =" + timeStamp );
        }

        return timeStamp;
    }

    /**
     * Updates only the chapter name and code. saveReadProgress writes these two columns plus the
     * read index.
     */
    public void saveReadChapter( String key, String chapterName, int chapterCode ) {
        if ( DebugLog.debugEnabled ) {
            DebugLog.log( "DBAdapter", "updateReadChapter key/chapterName/chapterCode=" + key + "/" + chapterName + "/" + chapterCode );
        }

        try {
            dirtyController.setDirty( 2 );

            ContentValues values = new ContentValues();
            values.put( CARD_NOVEL_HAS_READ_CHAPTER, chapterName );
            values.put( CARD_NOVEL_HAS_READ_CHAPTER_CODE, chapterCode );
            executor.update( CARD_NOVEL_TABLE, values, CARD_NOVEL_KEY + "=?", new String[]{key} );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    public void saveLastChapterId( String key, String chapterId ) {
        if ( DebugLog.debugEnabled ) {
            Log.d( "DBAdapter", "saveLastChapterId() called with: " + "key = [" + key + "], chapterId = [" + chapterId + "]" );
        }
        try {
            dirtyController.setDirty( 2 );
            ContentValues values = new ContentValues();
            values.put( CARD_NOVEL_LAST_CHAPTER_ID, chapterId );

            executor.update( CARD_NOVEL_TABLE, values, CARD_NOVEL_KEY + "=?", new String[]{key} );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    // 保存当前阅读的位置，和chapterCode_index 和 阅读的章节名
    public void saveReadProgress( String key, String chapterName, int chapterCode, int readIndex ) {

        try {
            dirtyController.setDirty( 2 );

            ContentValues values = new ContentValues();
            values.put( CARD_NOVEL_HAS_READ_CHAPTER, chapterName );
            values.put( CARD_NOVEL_HAS_READ_CHAPTER_CODE, chapterCode );
            values.put( CARD_NOVEL_READ_INDEX, readIndex );
            if ( DebugLog.debugEnabled ) {
                DebugLog.log( "DBAdapter", "saveReadProgress values = " + values.toString() );
            }
            executor.update( CARD_NOVEL_TABLE, values, CARD_NOVEL_KEY + "=?", new String[]{key} );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Updates only an existing row. If no row has this key, nothing is written and no error is
     * reported.
     */
    public void saveChapterCount( String bkey, int chapterCount ) {

        try {
            dirtyController.setDirty( 2 );
            ContentValues values = new ContentValues();
            values.put( CARD_NOVEL_CHAPTER_COUNT, chapterCount );
            executor.update( CARD_NOVEL_TABLE, values, CARD_NOVEL_KEY + "=?", new String[]{bkey} );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the row is missing or the query fails, the same value as a book with no
     * chapters recorded.
     */
    public int getChapterCount( String bkey ) {
        Cursor cursor = null;
        int chapterCount = 0;
        String[] columnNames = {CARD_NOVEL_CHAPTER_COUNT};
        try {
            cursor = executor.query( CARD_NOVEL_TABLE, columnNames, CARD_NOVEL_KEY + "=?", new String[]{bkey}, null, null, null );
            if ( cursor.moveToFirst() ) {
                chapterCount = cursor.getInt( cursor.getColumnIndex( CARD_NOVEL_CHAPTER_COUNT ) );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            if ( cursor != null && !cursor.isClosed() ) {
                cursor.close();
            }
        }

        if ( DebugLog.debugEnabled ) {
            DebugLog.log( "DBAdapter", "getAuthNovelChapterCount count =" + chapterCount );
        }
        return chapterCount;
    }

    /**
     * Returns true whenever no exception occurred, even when no row has this key.
     */
    public boolean setIsFreeVr( String bkey, int isFreeVr ) {
        boolean flag;
        if ( DebugLog.debugEnabled ) {
            DebugLog.log( "DBAdapter", "setIsFreeVr key =" + bkey );
        }
        try {
            dirtyController.setDirty( 2 );
            ContentValues values = new ContentValues();
            values.put( CARD_NOVEL_COLUMN_IS_FREE_VR, isFreeVr );

            executor.update( CARD_NOVEL_TABLE, values, CARD_NOVEL_KEY + "=?", new String[]{bkey} );
            flag = true;
        } catch ( Exception e ) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    public boolean setSpecialAuthNovel( String key, int isSpecialAuth ) {
        boolean flag;
        try {
            dirtyController.setDirty( 2 );
            ContentValues values = new ContentValues();
            values.put( CARD_NOVEL_SPECIAL_AUTH_NOVEL, isSpecialAuth );

            executor.update( CARD_NOVEL_TABLE, values, CARD_NOVEL_KEY + "=?", new String[]{key} );
            flag = true;
        } catch ( Exception e ) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Any positive value counts as special-auth. Writers in this class store 1 (saveNovelList) or
     * whatever the caller passes to setSpecialAuthNovel.
     */
    public boolean isSpecialAuthNovel( String key ) {
        Cursor cursor = null;
        boolean isSpecialAuthNovel = false;
        String[] columnNames = {CARD_NOVEL_SPECIAL_AUTH_NOVEL};
        try {
            cursor = executor.query( CARD_NOVEL_TABLE, columnNames, CARD_NOVEL_KEY + "=?", new String[]{key}, null, null, null );
            if ( cursor.moveToFirst() ) {
                isSpecialAuthNovel = cursor.getInt( cursor.getColumnIndex( CARD_NOVEL_SPECIAL_AUTH_NOVEL ) ) > 0;
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            if ( cursor != null && !cursor.isClosed() ) {
                cursor.close();
            }
        }
        return isSpecialAuthNovel;
    }

    /**
     * Only exactly 1 counts as deleted. A missing row, a failed query and any other value all
     * return false, which existsNovel relies on.
     */
    public boolean isNovelLocalDeleted( String key ) {
        Cursor cursor = null;
        boolean isLocalDeleted = false;
        String[] columnNames = {CARD_NOVEL_IS_LOCAL_DELETED};
        try {
            cursor = executor.query( CARD_NOVEL_TABLE, columnNames, CARD_NOVEL_KEY + "=?", new String[]{key}, null, null, null );
            if ( cursor.moveToFirst() ) {
                isLocalDeleted = cursor.getInt( cursor.getColumnIndex( CARD_NOVEL_IS_LOCAL_DELETED ) ) == 1;
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            if ( cursor != null && !cursor.isClosed() ) {
                cursor.close();
            }
        }

        if ( DebugLog.debugEnabled ) {
            DebugLog.log( "DBAdapter", "isNovelLocalDeleted key/ret =" + key + "/" + isLocalDeleted );
        }
        return isLocalDeleted;
    }

    /**
     * 清除小说的缓存状态
     */
    public void clearNovelReadStatus( String bkey ) {
        if ( DebugLog.debugEnabled ) {
            DebugLog.log( "DBAdapter", "clearNovelReadStatus key=" + bkey );
        }

        try {
            dirtyController.setDirty( 2 );
            ContentValues values = new ContentValues();
            values.put( CARD_NOVEL_ALL_CACHED, 0 );
            values.put( CARD_NOVEL_HAS_CACHED_CHAPTER_INDEX, 0 );
            executor.update( CARD_NOVEL_TABLE, values, CARD_NOVEL_KEY + "=?", new String[]{bkey} );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * 该小说是否已经缓存完
     */
    public int getAllCached( String key ) {
        int isAllCached = 0;
        Cursor cursor = null;
        String[] columnNames = {CARD_NOVEL_ALL_CACHED};
        try {
            cursor = executor.query( CARD_NOVEL_TABLE, columnNames, CARD_NOVEL_KEY + "=?", new String[]{key}, null, null, null );
            if ( cursor.moveToFirst() ) {
                isAllCached = cursor.getInt( cursor.getColumnIndex( CARD_NOVEL_ALL_CACHED ) );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            if ( cursor != null && !cursor.isClosed() ) {
                cursor.close();
            }
        }
        return isAllCached;
    }

    /**
     * 已缓存到的章节位置
     */
    public int getHasCachedChapterIndex( String key ) {
        int chapterIndex = 0;
        Cursor cursor = null;
        String[] columnNames = {CARD_NOVEL_HAS_CACHED_CHAPTER_INDEX};
        try {
            cursor = executor.query( CARD_NOVEL_TABLE, columnNames, CARD_NOVEL_KEY + "=?", new String[]{key}, null, null, null );
            if ( cursor.moveToFirst() ) {
                chapterIndex = cursor.getInt( cursor.getColumnIndex( CARD_NOVEL_HAS_CACHED_CHAPTER_INDEX ) );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            if ( cursor != null && !cursor.isClosed() ) {
                cursor.close();
            }
        }
        return chapterIndex;
    }

    /**
     * Sets only the all-cached flag. has_cached_chapter_index is left as it was, and
     * clearNovelReadStatus is the call that resets both columns.
     */
    public void setAllCached( String key ) {
        try {
            dirtyController.setDirty( 2 );
            ContentValues values = new ContentValues();
            values.put( CARD_NOVEL_ALL_CACHED, 1 );
            executor.update( CARD_NOVEL_TABLE, values, CARD_NOVEL_KEY + "=?", new String[]{key} );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    public void setHasCachedChapterIndex( String key, int chapterCode_index ) {

        try {
            dirtyController.setDirty( 2 );
            ContentValues values = new ContentValues();
            values.put( CARD_NOVEL_HAS_CACHED_CHAPTER_INDEX, chapterCode_index );

            if ( DebugLog.debugEnabled ) {
                DebugLog.log( "DBAdapter", "COLUMN_NOVEL_HAS_CACHED_CHAPTER_INDEX values = " + chapterCode_index );
            }

            executor.update( CARD_NOVEL_TABLE, values, CARD_NOVEL_KEY + "=?", new String[]{key} );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    public void saveReadTimeStamp( String key, long statisticTime ) {

        try {
            dirtyController.setDirty( 2 );
            ContentValues values = new ContentValues();
            values.put( CARD_NOVEL_LAST_READ_TIMESTAMP, statisticTime );
            if ( DebugLog.debugEnabled ) {
                DebugLog.log( "DBAdapter", "saveReadTimeStamp values = " + statisticTime );
            }
            executor.update( CARD_NOVEL_TABLE, values, CARD_NOVEL_KEY + "=?", new String[]{key} );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    // 获取书籍的累计阅读时长, type 为 100 时从转码表读取
    public long getReadTotalTime( String key, int type ) {
        long time = 0;
        Cursor cursor = null;
        String[] columnNames = {CARD_NOVEL_UNLOAD_READ_TOTAL_TIME};
        try {
            // For type 100 the transcoding table is read, matching on its id column as the save
            // does. This returns 0 when there is no row.
            if ( type == 100 ) {
                // Both the table name and its id column are written as literals here.
                // saveReadTotalTime uses the same pair, so the two must change together.
                cursor = executor.query( "table_novel_trans_code", columnNames, "id=?", new String[]{key}, null, null, null );
            } else {
                cursor = executor.query( CARD_NOVEL_TABLE, columnNames, CARD_NOVEL_KEY + "=?", new String[]{key}, null, null, null );
            }
            if ( cursor.moveToFirst() ) {
                time = cursor.getLong( cursor.getColumnIndex( CARD_NOVEL_UNLOAD_READ_TOTAL_TIME ) );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            if ( cursor != null && !cursor.isClosed() ) {
                cursor.close();
            }
        }
        if ( DebugLog.debugEnabled ) {
            DebugLog.log( "DBAdapter", "getReadTotalTime time =" + time );
        }
        return time;
    }

    // 保存书籍的累计阅读时长, type 为 100 时写入转码表
    public void saveReadTotalTime( String key, long time, int type ) {

        try {
            dirtyController.setDirty( 2 );
            ContentValues values = new ContentValues();
            values.put( CARD_NOVEL_UNLOAD_READ_TOTAL_TIME, time );
            if ( DebugLog.debugEnabled ) {
                DebugLog.log( "DBAdapter", "saveReadTotalTime values = " + time );
            }
            if ( type == 100 ) {
                executor.update( "table_novel_trans_code", values, "id=?", new String[]{key} );
            } else {
                executor.update( CARD_NOVEL_TABLE, values, CARD_NOVEL_KEY + "=?", new String[]{key} );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    public void saveUpdateChapterInfoTimeStamp( String key, long statisticTime ) {

        try {
            dirtyController.setDirty( 2 );
            ContentValues values = new ContentValues();
            values.put( CARD_NOVEL_LAST_UPDATE_CHAPTERINFO_TIMESTAMP, statisticTime );
            if ( DebugLog.debugEnabled ) {
                DebugLog.log( "DBAdapter", "saveUpdateChapterInfoTimeStamp values = " + statisticTime );
            }
            executor.update( CARD_NOVEL_TABLE, values, CARD_NOVEL_KEY + "=?", new String[]{key} );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stored columns of one novel row into a fresh bean whose id is the key passed in.
     * Returns null when no row matches or any column read throws, so a non-null result always
     * carries stored values.
     */
    public NovelCardTableBean getNovelCardTable( String key ) {
        Cursor cursor = null;
        NovelCardTableBean info = new NovelCardTableBean();
        try {
            cursor = executor.query( CARD_NOVEL_TABLE, null, CARD_NOVEL_KEY + "=?", new String[]{key}, null, null, null );
            if ( cursor.moveToFirst() ) {
                info.setId( key );
                info.setUpdateCount( cursor.getInt( cursor.getColumnIndex( CARD_NOVEL_UPDATE_COUNT ) ) );

                info.setReadIndex( cursor.getInt( cursor.getColumnIndex( CARD_NOVEL_READ_INDEX ) ) );
                info.setHasReadChapter( cursor.getString( cursor.getColumnIndex( CARD_NOVEL_HAS_READ_CHAPTER ) ) );
                info.setHasReadChapterCode( cursor.getInt( cursor.getColumnIndex( CARD_NOVEL_HAS_READ_CHAPTER_CODE ) ) );
                info.setLastReadTimestamp( cursor.getLong( cursor.getColumnIndex( CARD_NOVEL_LAST_READ_TIMESTAMP ) ) );
                info.setHasCachedChapterIndex( cursor.getInt( cursor.getColumnIndex( CARD_NOVEL_HAS_CACHED_CHAPTER_INDEX ) ) );
                info.setIsAllCached( cursor.getInt( cursor.getColumnIndex( CARD_NOVEL_ALL_CACHED ) ) );

                info.setIs_free_vr( cursor.getInt( cursor.getColumnIndex( CARD_NOVEL_COLUMN_IS_FREE_VR ) ) );
                info.setChapterCount( cursor.getInt( cursor.getColumnIndex( CARD_NOVEL_CHAPTER_COUNT ) ) );
                info.setIs_special_novel( cursor.getInt( cursor.getColumnIndex( CARD_NOVEL_SPECIAL_AUTH_NOVEL ) ) );
                info.setLast_chapter_id( cursor.getString( cursor.getColumnIndex( CARD_NOVEL_LAST_CHAPTER_ID ) ) );
                info.setIs_new_user_novel(cursor.getInt(cursor.getColumnIndex(CARD_NOVEL_NEW_USER_NOVEL)));

                // Returning from inside the try still runs the finally block, so the cursor is
                // closed on this path too.
                return info;
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            if ( cursor != null && !cursor.isClosed() ) {
                cursor.close();
            }
        }
        return null;
    }

    // 删除小说记录及其本地数据
    public void deleteNovel(String bkey) {
        SogouPrefs.getInstance().commitBoolean("top_info_change_or_local_delete_novel", true);
        // getInstance(context) returns the existing singleton, which is this object, so the call
        // amounts to this.deleteNovelRecord(bkey).
        getInstance(context).deleteNovelRecord(bkey);
        BookDownloadUtil.deleteBook(bkey);
        NovelChangeSourceTable.deleteByBookId(bkey);
        ReaderPrefs.getInstance().remove(bkey + "failedIndex");
        ToastUtils.showToast(context, R.string.card_setting_delete_succ);
    }


    /**
     * Removes the row outright rather than setting local_deleted, so afterwards existsNovel
     * returns false and saveNovelList may insert the novel again.
     */
    public boolean deleteNovelRecord( String bkey ) {

        dirtyController.setDirty( 2 );
        return deleteData( CARD_NOVEL_TABLE, CARD_NOVEL_KEY + "=?", new String[]{bkey} );
    }

    // 数据库内是否存在这本书籍，本地已删除的不算
    public boolean existsNovel( String id ) {
        Cursor cursor = null;
        try {
            if(isNovelLocalDeleted(id)){
                return false;
            }
            cursor = executor.query( CARD_NOVEL_TABLE, null, CARD_NOVEL_KEY + "=?", new String[]{id}, null, null, null );
            if ( cursor != null && cursor.moveToFirst() ) {
                return true;
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            if ( cursor != null && !cursor.isClosed() ) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 对应卡片表中是否存在该 key 的数据
     */
    public boolean hasCardData( String key, String cardType ) {
        Cursor cursor = null;
        try {
            String tableName = CardUtils.type2TableStr( cardType );
            cursor = executor.query( tableName, null, CARD_NOVEL_KEY + "=?", new String[]{key}, null, null, null );
            if ( cursor != null && cursor.getCount() > 0 ) {
                return true;
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            if ( cursor != null && !cursor.isClosed() ) {
                cursor.close();
            }
        }
        return false;
    }

    // 按后缀匹配黑名单，返回对应级别，未命中返回 -1
    public int getUrlLevel( String url ) {
        if ( !url.startsWith( "http://" ) && !url.startsWith( "https://" ) && !url.startsWith( "ftp://" ) ) {
            url = "http://" + url;
        }

        // The map is loaded from the table and then served from memory until the blacklist is
        // changed. The soft reference is only consulted while the strong field is null.
        if ( blacklistCache == null ) {
            if ( blacklistCacheRef != null ) {
                blacklistCache = blacklistCacheRef.get();
            }

            if ( blacklistCache == null ) {
                // The empty map is assigned before the query runs. If the query fails, the empty
                // map stays cached and the table is not read again until the blacklist changes.
                blacklistCache = new HashMap<>();

                String[] columnNames = {CARD_NOVEL_URL_BLACKLIST_COLUMN_URL, CARD_NOVEL_URL_BLACKLIST_COLUMN_LEVEL};
                Cursor cursor = null;
                try {
                    cursor = executor.query( CARD_NOVEL_URL_BLACKLIST_TABLE, columnNames, null, null, null, null, null );
                    if ( cursor != null ) {
                        while ( cursor.moveToNext() ) {
                            String blacklistUrl = cursor.getString( 0 );
                            if ( !TextUtils.isEmpty( blacklistUrl ) ) {
                                int level = cursor.getInt( 1 );
                                blacklistCache.put( blacklistUrl, level );
                            }
                        }
                    }
                } catch ( Exception e ) {
                    e.printStackTrace();
                } finally {
                    if ( cursor != null && !cursor.isClosed() ) {
                        cursor.close();
                    }
                }
                // The soft reference is set only while it is null, so it may point at an earlier map.
                if ( blacklistCacheRef == null ) {
                    blacklistCacheRef = new SoftReference<HashMap<String, Integer>>( blacklistCache );
                }
            }

        }

        // The method reads a local copy of the field for the lookup below.
        HashMap<String, Integer> cache = blacklistCache;
        if ( cache == null ) {
            return -1;
        }

        // HashMap iteration order is unspecified, so when several suffixes match the same URL,
        // which level is returned is not fixed.
        for ( String blackUrl : cache.keySet() ) {
            int level = cache.get( blackUrl );
            if ( url.endsWith( "/" ) ) {
                if ( blackUrl.endsWith( "/" ) ) {
                    if ( url.endsWith( blackUrl ) ) {
                        return level;
                    }
                } else {
                    if ( url.endsWith( blackUrl + "/" ) ) {
                        return level;
                    }
                }
            } else {
                if ( blackUrl.endsWith( "/" ) ) {
                    url += "/";
                    if ( url.endsWith( blackUrl ) ) {
                        return level;
                    }
                } else {
                    if ( url.endsWith( blackUrl ) ) {
                        return level;
                    }
                }
            }
        }

        return -1;
    }

    public void saveUrlBlacklist( HashMap<String, Integer> urlMap ) {
        // A null or empty map returns before any transaction starts and leaves the cache
        // untouched.
        if ( urlMap == null || urlMap.size() <= 0 ) {
            return;
        }
        // All inserts commit together. If any statement throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every insert from this call.
        executor.beginTransaction();
        try {
            for ( Map.Entry<String, Integer> entry : urlMap.entrySet() ) {
                String url = entry.getKey();
                if ( TextUtils.isEmpty( url ) ) {
                    continue;
                }
                // Unboxing a null level throws here, which rolls back the whole batch.
                int level = entry.getValue();
                // 转义单引号，避免拼接的 SQL 被破坏
                String escapedUrl = url.replace( "'", "''" );
                // INSERT ... SELECT ... WHERE NOT EXISTS skips URLs already in the table, so an
                // existing entry keeps its old level. The in-memory map read by getUrlLevel is
                // dropped afterwards and reloaded on the next lookup.
                StringBuilder query = new StringBuilder();
                query.append( "INSERT INTO " ).append( CARD_NOVEL_URL_BLACKLIST_TABLE ).append( "(" );
                query.append( CARD_NOVEL_URL_BLACKLIST_COLUMN_URL );
                query.append( ", " ).append( CARD_NOVEL_URL_BLACKLIST_COLUMN_LEVEL ).append( ") " );
                query.append( "SELECT '" ).append( escapedUrl ).append( "', " ).append( level );
                query.append( " WHERE NOT EXISTS(SELECT * FROM " ).append( CARD_NOVEL_URL_BLACKLIST_TABLE );
                query.append( " WHERE " ).append( CARD_NOVEL_URL_BLACKLIST_COLUMN_URL ).append( "='" );
                query.append( escapedUrl ).append( "')" );

                executor.execSql( query.toString() );
            }
            executor.setTransactionSuccessful();
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            executor.endTransaction();
            // The cache is dropped even after a rollback, so the next getUrlLevel call rereads
            // whatever the table now holds.
            blacklistCache = null;
            blacklistCacheRef = null;
        }
    }


    /**
     * Deletes every row whose url equals one of the list entries and returns how many rows were
     * removed. An empty list makes buildPlaceholders throw an uncaught RuntimeException before the
     * delete runs, and the cache is then left as it was.
     */
    public int deleteUrlBlacklist( ArrayList<String> urlList ) {
        // The list is copied into an array because the delete takes its bind arguments as
        // String[], one per placeholder.
        String[] argArray = new String[urlList.size()];
        int index = 0;
        for ( String item : urlList ) {
            argArray[index++] = item;
        }
        int deleted = executor.delete( CARD_NOVEL_URL_BLACKLIST_TABLE,
                CARD_NOVEL_URL_BLACKLIST_COLUMN_URL + " IN (" + buildPlaceholders( urlList.size() ) + ")",
                argArray
        );
        // The cache is dropped only after the delete has finished, so it is not cleared if the
        // delete throws.
        blacklistCache = null;
        blacklistCacheRef = null;
        return deleted;
    }

    /**
     * Builds one ? per argument, separated by commas. Example: amount 3 gives "?,?,?", five
     * characters, which matches the initial capacity 3*2-1.
     */
    String buildPlaceholders( int amount ) {
        if ( amount < 1 ) {
            throw new RuntimeException( "No placeholders" );
        } else {
            StringBuilder s = new StringBuilder( amount * 2 - 1 );
            s.append( '?' );

            for ( int i = 1; i < amount; ++i ) {
                s.append( ",?" );
            }

            return s.toString();
        }
    }

    /**
     * 作为读取小说列表的条件
     */
    public JSONObject getNovelJson() {
        // The novel card is read newest-read first, so the loop below picks the up to four most
        // recently read novels.
        BaseCardEntry cardsEntry = queryCardEntry( "novel", DEFAULT_ORDER );
        // 请求卡片需要提交的数据
        JSONObject subContentJson = new JSONObject();
        JSONArray subListJson = new JSONArray();
        try {
            if ( cardsEntry != null ) {
                List<NovelItem> novellist = BookRackActivity.convertToNovel( cardsEntry.getEntryList() );
                if ( novellist.size() > 0 ) {
                    // The loop runs at most four times, and the break stops it early when the list
                    // is shorter. Example: with two novels, i = 0 and 1 are sent and i = 2 breaks.
                    for ( int i = 0; i < 4; ++i) {
                    	if(i > novellist.size() - 1){
                    		break;
                    	}
                        JSONObject item = new JSONObject();
                        NovelItem novelItem = novellist.get( i );
                        // Each novel is sent under one of three key schemes: mkey, bkey with
                        // last_cmd when loc is nonzero, or id with md and last_cmd for a non-local
                        // novel that has an id. A novel that fits none of these is still sent, as
                        // an empty object.
                        if ( novelItem.isMiNovel() ) {
                            item.put( "mkey", novelItem.getId() );
                        } else if (novelItem.getLoc() != 0) {
                            item.put( "bkey", novelItem.getId() );
                            String lastChapterId = novelItem.getLastChapterId();
                            item.put( "last_cmd", lastChapterId );
                        } else if ( !novelItem.isLocalNovel() && !TextUtils.isEmpty( novelItem.getId() ) ) {
                            item.put( "id", novelItem.getId() );
                            item.put( "md", novelItem.getBookMd() );
                            String lastChapterId = novelItem.getLastChapterId();
                            item.put( "last_cmd", lastChapterId );
                        }
                        subListJson.put( item );
                    }
                }
                // These fields are added only when the card entry was read. If queryCardEntry
                // returned null, an empty JSON object is returned.
                subContentJson.put( "novels", subListJson );
                subContentJson.put( "need_extend", 1 );
                // Falls back to gender 0 when the user never chose one.
                subContentJson.put( "gender", ReaderPrefs.getInstance().getInt( "choosed_sex_mode", 0 ) );

                // 上传用户状态
                subContentJson.put( "state", CommonApi.getUserState() );
            }
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
        return subContentJson;
    }

    /** 获得本地小说数量 */
    public int getLocalNovelCount() {
        Cursor cursor = null;
        int cnt = 0;
        try {
            String[] colsName = new String[]{CARD_NOVEL_KEY,};
            String whereClause = CARD_NOVEL_IS_LOCAL_DELETED + "=" +"0";//未删除
            cursor = executor.query( CARD_NOVEL_TABLE, colsName, whereClause, null, null, null, null );
            if ( cursor != null ) {
                cnt = cursor.getCount();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            try {
                if ( cursor != null && !cursor.isClosed() ) {
                    cursor.close();
                }
            } catch ( Exception e ) {
            }
        }

        return cnt;
    }

    /**
     * 把 has_cached_chapter_index 为 -1 的小说标记为已全部缓存
     */
    public static void insertDefaultCards( SQLiteDatabase db ) {
        Cursor cursor = null;
        try {
            cursor = db.query( CARD_NOVEL_TABLE, new String[]{CARD_NOVEL_KEY}, CARD_NOVEL_HAS_CACHED_CHAPTER_INDEX + "=-1", null, null, null, null );
            if ( cursor != null && cursor.moveToFirst() ) {
                do {
                    String id = cursor.getString( 0 );
                    CardDirtyController.getInstance().setDirty( 2 );

                    ContentValues values = new ContentValues();
                    values.put( CARD_NOVEL_ALL_CACHED, 1 );
                    db.update( CARD_NOVEL_TABLE, values, CARD_NOVEL_KEY + "=?", new String[]{id} );

                } while ( cursor.moveToNext() );

            }
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            try {
                if ( cursor != null && !cursor.isClosed() ) {
                    cursor.close();
                }
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param isAdd     加为true
     */
    public boolean saveNovel( NovelContentBean novelBean, boolean isAdd, boolean isNewUserNovel ) {

        boolean isSuccess = false;
        Cursor cursor = null;
        try {
            boolean is_updated = novelBean.getContent().getIs_updated();
            String bkey = novelBean.getContent().getBkey();
            String id = novelBean.getContent().getId();
            if (TextUtils.isEmpty(id)) {
                id = bkey;
            }
            ContentValues values = new ContentValues();
            values.put(CARD_NOVEL_KEY, id);
            if (isNewUserNovel) {
                values.put(CARD_NOVEL_NEW_USER_NOVEL, 1);
            }
            // The last-read time is set only when isAdd is false and no time is stored yet; a
            // missing row also reads as 0. When isAdd is true the timestamp is never written here,
            // so an existing row keeps its old value.
            if (!isAdd && 0 == (openDatabase().getLastReadTimestamp(id))) {
                values.put(CARD_NOVEL_LAST_READ_TIMESTAMP, System.currentTimeMillis());
            }
            values.put(CARD_NOVEL_UPDATE_COUNT, is_updated ? 1 : 0);
            values.put(CARD_NOVEL_CONTENT, GsonProvider.getGson().toJson(novelBean));
            CardDirtyController.getInstance().setDirty(2);
            // This existence check also counts rows marked locally deleted, so such a row is
            // updated in place and its local_deleted value is kept.
            cursor = getExecutor().query(CARD_NOVEL_TABLE, null, CARD_NOVEL_KEY + "=?", new String[]{id}, null, null, null);
            if (cursor.getCount() <= 0) {
                // insertData clears values after a successful insert, so values must not be read
                // again once this call returns.
                isSuccess = insertData(CARD_NOVEL_TABLE, values);
            } else {
                isSuccess = updateData(CARD_NOVEL_TABLE, values, CARD_NOVEL_KEY + "=?", new String[]{id});
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            if ( cursor != null ) {
                cursor.close();
            }
        }

        return isSuccess;
    }

}
