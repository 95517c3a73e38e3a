/*
 * Stores news feed items per channel in the "weixin_news2" SQLite table, keyed by an MD5 of each
 * item's link. The whole item is kept as JSON in the content column, and a few fields are copied
 * into their own columns for filtering and ordering. A channel is identified by its id together
 * with its sub id; saveNews trims a channel to a cap and inserts a batch, and loadPage reads pages
 * in stream-id order, using indexOfNews to find where a page starts. The single-row helpers hash a
 * URL with toMd5 to look up, patch or delete one item. Most methods catch and print exceptions and
 * return a default value rather than throwing.
 */
package com.evrovan.weixintopic.read.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.database.SearchDatabase;
import com.evrovan.utils.DebugLog;
import com.evrovan.weixintopic.TopicUtils;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.entity.FeedItem;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.Md5Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有新闻
 */
public class NewsTable {

    /**
     * Number of rows each loadPage call returns at most.
     */
    private static int pageSize = 15;

    /**
     * The UNIQUE constraint on md5 is what lets saveNews replace the existing row for the same
     * link instead of adding a duplicate. stream_id is declared TEXT, which is why orderClause
     * casts it before sorting.
     */
    public static String createTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
                .append(ROW_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(COL_MD5).append(" TEXT UNIQUE,")
                .append(COL_CHANNEL_ID).append(" INTEGER default 0 , ")
                .append(COL_CHANNEL_SUB_ID).append(" INTEGER default 0 , ")
                .append(COL_NEWS_PUB_TIME).append(" TEXT ,")
                .append(COL_STREAM_ID).append(" TEXT ,")
                .append(COL_READ_STATE).append(" INTEGER default 0 ,")
                .append(COL_LAYOUT_TYPE).append(" INTEGER default 0 ,")
                .append(COL_CONTENT).append(" TEXT")
                .append(")");
        return sb.toString();
    }

    private static final String TABLE_NAME = "weixin_news2";

    private static SearchDatabase.SqlExecutor getReadDb() {
        return CardDbAdapter.getDbHelper();
    }

    private static CardDbAdapter getWriteDb() {
        return CardDbAdapter.openDatabase();
    }

    private static final String ROW_ID = "_id";

    private static final String COL_MD5 = "md5";

    private static final String COL_CONTENT = "content";

    /**
     * 频道ID
     */
    private static final String COL_CHANNEL_ID = "channel_id";
    /**
     * 频道subID
     */
    private static final String COL_CHANNEL_SUB_ID = "channel_subid";
    /**
     * 发表时间
     */
    private static final String COL_NEWS_PUB_TIME = "news_time";
    /**
     * 新闻的streamId
     */
    private static final String COL_STREAM_ID = "stream_id";
    /**
     * 布局样式
     */
    private static final String COL_LAYOUT_TYPE = "layoutType";
    /**
     * 阅读状态
     */
    private static final String COL_READ_STATE = "readState";

    /**
     * The md5 of the item's link becomes the unique key, and the item's type goes into the
     * layoutType column. The serialized JSON keeps the whole item so loadPage can rebuild it.
     */
    @NonNull
    private static ContentValues toContentValues(ChannelEntity channel, FeedItem newsEntity) {
        ContentValues values = new ContentValues();
        values.put(COL_MD5, toMd5(newsEntity.link));
        values.put(COL_CHANNEL_ID, channel.getId());
        values.put(COL_CHANNEL_SUB_ID, channel.getSubId());
        values.put(COL_NEWS_PUB_TIME, newsEntity.pubTime);
        values.put(COL_STREAM_ID, newsEntity.streamId);
        values.put(COL_READ_STATE, newsEntity.readFlag);
        values.put(COL_LAYOUT_TYPE, newsEntity.type);
        JSONObject json = newsEntity.toJson();
        values.put(COL_CONTENT, json.toString());
        return values;
    }

    /**
     * Caps each channel at 160 rows, or 800 for the default channel, and stores the batch inside
     * one transaction. Returns false when an exception escapes the trim or insert steps.
     */
    public static boolean saveNews(List<? extends FeedItem> newsList, ChannelEntity channel) {
        boolean isSuccess = true;
        int maxCount = 160;
        if (channel.isSameChannel(ChannelEntity.createDefault())) {
            maxCount = 800;
        }
        int newsCount = newsList.size();
        CardDbAdapter.getDbHelper().beginTransaction();
        try {
            // The incoming batch alone fills the cap, so the channel's old rows are discarded and
            // only the first maxCount items are kept. For example, 900 items for the default
            // channel clear it and keep 800.
            if (newsCount >= maxCount) {
                // 是否足够服务器下发数量
                deleteChannel(channel);
                newsList = newsList.subList(0, maxCount);
            } else {
                // Only the overflow is deleted: with 100 stored rows, 150 incoming and a cap of
                // 160, the 90 oldest rows go. Items that isSkippable later drops still count in
                // this sum.
                int existsCount = countChannel(channel);
                if (newsCount + existsCount > maxCount) {
                    // 是否足够本地比较
                    int delCount = newsCount + existsCount - maxCount;
                    deleteOldest(channel, delCount);
                }
            }

            // 从后往前插入，按时间顺序增长
            for (int i = newsList.size() - 1; i >= 0; i--) {
                FeedItem newsEntity = newsList.get(i);
                if (isSkippable(newsEntity)) {
                    continue;
                }
                // CONFLICT_REPLACE removes any row with the same link hash and inserts the new
                // one. The new row gets a new _id, and its stored read state is overwritten by the
                // item's readFlag.
                getWriteDb().getExecutor().insertWithConflict(TABLE_NAME, null, toContentValues(channel, newsEntity),
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Only reached when nothing threw. Otherwise endTransaction rolls back, and the
            // channel keeps its earlier rows.
            CardDbAdapter.getDbHelper().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            CardDbAdapter.getDbHelper().endTransaction();
        }
        return isSuccess;
    }

    /**
     * Items of type -1 or 4 are never stored.
     */
    private static boolean isSkippable(FeedItem newsEntity) {
        return newsEntity.type == -1 || newsEntity.type == 4;
    }

    /**
     * The subquery picks the channel's delCount rows with the smallest news_time, sorted as stored
     * in that TEXT column, and deletes them by _id. Failures are printed and swallowed, so
     * saveNews goes on inserting.
     */
    private static void deleteOldest(ChannelEntity channel, int delCount) {
        try {
            String sql = "DELETE FROM " + TABLE_NAME + " WHERE _ID IN (SELECT _ID FROM " + TABLE_NAME +
                    " WHERE " + COL_CHANNEL_ID + "=" + channel.getId() + " AND " + COL_CHANNEL_SUB_ID + "=" + channel.getSubId() +
                    " ORDER BY " + COL_NEWS_PUB_TIME + " LIMIT " + 0 + "," + delCount + ")";
            getReadDb().execSql(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row of this id and sub id pair. Nothing is caught here, so exceptions reach
     * saveNews or clearChannel.
     */
    private static void deleteChannel(ChannelEntity channel) {
        SearchDatabase.SqlExecutor readDb = getReadDb();
        readDb.delete(TABLE_NAME,
                COL_CHANNEL_ID + "=?" + " AND " + COL_CHANNEL_SUB_ID + "=?",
                new String[]{channel.getId() + "", channel.getSubId() + ""});
    }

    /**
     * For layoutTypes {3, 5} the OR group becomes "(layoutType=3 or layoutType=5)", and only rows
     * of this channel with those types are deleted.
     */
    public static void deleteByLayoutTypes(ChannelEntity channel, int[] layoutTypes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0, layoutTypesLength = layoutTypes.length; i < layoutTypesLength; i++) {
                int layoutType = layoutTypes[i];
                sb.append(COL_LAYOUT_TYPE).append("=").append(layoutType);
                if (i != layoutTypesLength - 1) {
                    sb.append(" or ");
                }

            }
            // The parentheses keep the OR group apart from the channel conditions. Without them,
            // "A AND B AND x OR y" would delete type-y rows from every channel.
            StringBuilder rawSql = sb.insert(0, "(").append(")");
            SearchDatabase.SqlExecutor readDb = getReadDb();
            readDb.delete(TABLE_NAME,
                    COL_CHANNEL_ID + "=?" + " AND " + COL_CHANNEL_SUB_ID + "=? AND " + rawSql.toString(),
                    new String[]{channel.getId() + "", channel.getSubId() + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties one channel inside its own transaction. Errors are printed, and the transaction then
     * ends without being marked successful.
     */
    public static void clearChannel(ChannelEntity channel) {
        CardDbAdapter.getDbHelper().beginTransaction();
        try {
            deleteChannel(channel);
            CardDbAdapter.getDbHelper().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CardDbAdapter.getDbHelper().endTransaction();
        }
    }

    /**
     * Returns 0 when the query yields no row. The cursor is always closed, even when an exception
     * propagates.
     */
    private static int countChannel(ChannelEntity channel) {
        Cursor cursor = null;
        try {
            final String sql = String.format("SELECT COUNT(*) FROM %s WHERE %s=? AND %s=?", TABLE_NAME, COL_CHANNEL_ID, COL_CHANNEL_SUB_ID);
            cursor = getReadDb().rawQuery(sql, new String[]{channel.getId() + "", channel.getSubId() + ""});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    return cursor.getInt(0);
                }
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads up to pageSize items that come after the item whose link is originMd5, or the first
     * page when it is empty or not found.
     */
    public static ArrayList<FeedItem> loadPage(ChannelEntity channel, String originMd5) {
        ArrayList<FeedItem> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            int index = indexOfNews(channel, originMd5);
            String sql = String.format("SELECT * FROM %s " +
                    " WHERE %s=" + channel.getId() + " AND %s=" + channel.getSubId() + " ORDER BY " +
                    orderClause() + " LIMIT " + index + "," + pageSize, TABLE_NAME, COL_CHANNEL_ID, COL_CHANNEL_SUB_ID);
            if (DebugLog.debugEnabled) {
                DebugLog.log("NewsTable", "sql : " + sql);
            }
            SearchDatabase.SqlExecutor readDb = getReadDb();
            cursor = readDb.rawQuery(sql, null);
            while (cursor != null) {
                if (!cursor.moveToNext()) {
                    break;
                }
                final String json = cursor.getString(cursor.getColumnIndex(COL_CONTENT));
                FeedItem entity = null;
                try {
                    JSONObject obj = new JSONObject(json);
                    // The entity class is chosen by the JSON "type" field. Rows whose JSON fails
                    // to parse, or that parse to null, are dropped, so a page can hold fewer than
                    // pageSize items.
                    entity = TopicUtils.parseTypedEntity(obj, obj.optInt("type"));
                } catch (JSONException jex) {
                    // ignore
                }
                if (entity != null) {
                    // The readState column wins over the read flag stored in the JSON, because
                    // updateReadState changes only the column.
                    final int readFlagOnDb = cursor.getInt(cursor.getColumnIndex(COL_READ_STATE));
                    entity.setReadFlag(readFlagOnDb);
                    result.add(entity);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * @param originMd5 起始位置的新闻，null or empty用作初始加载
     * @return 加载点所在位置
     */
    private static int indexOfNews(ChannelEntity channel, String originMd5) {
        // Walks every row of the channel in orderClause order until the hash matches. The cost
        // grows with the channel's size, which saveNews caps at 160 or 800.
        int itemsBefore = 0;
        Cursor cursor = null;
        if (!TextUtils.isEmpty(originMd5)) {
            try {
                // The argument is hashed again here, so callers must pass the same link value that
                // saveNews hashed, not a stored md5.
                final String md5 = toMd5(originMd5);
                cursor = CardDbAdapter.getDbHelper().queryWithLimit(TABLE_NAME, null,
                        COL_CHANNEL_ID + " =? and " + COL_CHANNEL_SUB_ID + " =?", new String[]{channel.getId() + "", channel.getSubId() + ""}
                        , null, null, orderClause(), null);
                if (cursor != null && cursor.moveToFirst()) {
                    int len = cursor.getCount();
                    for (int i = 0; i < len; i++) {
                        String newsMd5 = cursor.getString(cursor.getColumnIndex(COL_MD5));
                        if (newsMd5.equals(md5)) {
                            // Returns the position after the match: a match at position 3 gives 4,
                            // so the next page starts just past the origin item. No match gives 0,
                            // which reloads the first page.
                            itemsBefore = i;
                            itemsBefore++;
                            break;
                        }
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return itemsBefore;
    }

    // 标记票选布局为已投票，并增加阅读数
    public static void markVoted(String newsUrl) {
        Cursor cursor = null;
        try {
            String md5 = toMd5(newsUrl);
            cursor = getReadDb().query(TABLE_NAME, new String[]{COL_CONTENT, COL_LAYOUT_TYPE}, "md5=?", new String[]{md5}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String jsonString = cursor.getString(cursor.getColumnIndex(COL_CONTENT));
                    int layoutType = cursor.getInt(cursor.getColumnIndex(COL_LAYOUT_TYPE));

                    // 暂时只处理票选
                    if (layoutType == 10) {
                        JSONObject jo = new JSONObject(jsonString);
                        jo.put("is_voted", 1);
                        jo.put("read_num", jo.optInt("read_num") + 1);
                        ContentValues cv = new ContentValues();
                        cv.put(COL_CONTENT, jo.toString());
                        getWriteDb().updateData(TABLE_NAME, cv, "md5=?", new String[]{md5});
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns at once. The update runs later on AsyncTasks, and the caller gets no result or
     * completion signal.
     */
    public static void saveNewsAsync(final NewsEntity entity) {
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                updateNews(entity);
            }
        });
    }

    /**
     * Rewrites only the JSON content, so the read state, stream id and other columns keep their
     * stored values. If no row has this link's hash, nothing changes.
     */
    public static void updateNews(NewsEntity entity) {
        try {
            final String md5 = toMd5(entity.link);
            ContentValues cv = new ContentValues();
            JSONObject json = entity.toJson();
            cv.put(COL_CONTENT, json.toString());
            getWriteDb().updateData(TABLE_NAME, cv, "md5=?", new String[]{md5});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 判断该票选布局是否已经投过票
    public static boolean isVoted(String newsUrl) {
        Cursor cursor = null;
        try {
            String md5 = toMd5(newsUrl);
            String jsonString;
            cursor = getReadDb().query(TABLE_NAME, new String[]{COL_CONTENT, COL_LAYOUT_TYPE}, "md5=?", new String[]{md5}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    jsonString = cursor.getString(cursor.getColumnIndex(COL_CONTENT));
                    int layoutType = cursor.getInt(cursor.getColumnIndex(COL_LAYOUT_TYPE));
                    // Returns false for other layout types, a missing row or any error.
                    if (layoutType == 10) {
                        JSONObject jo = new JSONObject(jsonString);
                        return jo.optInt("is_voted") == 1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    // 获取票选布局的阅读数量
    public static int getReadNum(String newsUrl) {
        Cursor cursor = null;
        try {
            String md5 = toMd5(newsUrl);
            String jsonString;
            cursor = getReadDb().query(TABLE_NAME, new String[]{COL_CONTENT, COL_LAYOUT_TYPE}, "md5=?", new String[]{md5}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    jsonString = cursor.getString(cursor.getColumnIndex(COL_CONTENT));
                    int layoutType = cursor.getInt(cursor.getColumnIndex(COL_LAYOUT_TYPE));
                    // Returns 0 for other layout types, a missing row or any error.
                    if (layoutType == 10) {
                        JSONObject jo = new JSONObject(jsonString);
                        return jo.optInt("read_num");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * The first row under orderClause holds the largest numeric stream id, and it is read as an
     * int. Returns -1 when the channel is empty or the query fails, including a null cursor,
     * because the exception is caught.
     */
    public static int getLatestStreamId(ChannelEntity channel) {
        Cursor cursor = null;
        try {
            cursor = getReadDb().queryWithLimit(TABLE_NAME, new String[]{COL_STREAM_ID},
                    COL_CHANNEL_ID + "=? AND " + COL_CHANNEL_SUB_ID + "=?",
                    new String[]{channel.getId() + "", channel.getSubId() + ""}, null, null, orderClause(), 0 + "," + 1);

            while (cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            // 查询失败时返回-1
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    @NonNull
    private static String orderClause() {
        // The cast sorts stream ids as numbers: "102" comes before "98", whereas text order would
        // put "98" first. _id breaks ties between equal stream ids.
        return "CAST(" + NewsTable.COL_STREAM_ID + " AS INTEGER) DESC, " + ROW_ID + " DESC";
    }

    // 将本地数据库标记为已读
    public static void updateReadState(final String newsUrl, final int readState) {
        // Runs on AsyncTasks and updates only the readState column, which loadPage then applies
        // over the JSON's own flag.
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put(COL_READ_STATE, readState);
                getWriteDb().updateData(TABLE_NAME, values, "md5=?", new String[]{toMd5(newsUrl)});
            }
        });
    }

    /**
     * Parses the content as a NewsEntity whatever the row's layout type is. Returns null when no
     * row matches or parsing fails.
     */
    public static NewsEntity findNews(String originUrl) {
        Cursor cursor = null;
        try {
            String md5 = toMd5(originUrl);
            String jsonString;
            cursor = getReadDb().query(TABLE_NAME, new String[]{COL_CONTENT, COL_LAYOUT_TYPE}, "md5=?", new String[]{md5}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    jsonString = cursor.getString(cursor.getColumnIndex(COL_CONTENT));
                    return NewsEntity.fromJsonString(jsonString);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static boolean deleteByMd5(String newsUrl) {
        return getWriteDb().deleteData(TABLE_NAME, "md5=?", new String[]{toMd5(newsUrl)});
    }

    public static boolean deleteByMd5AndLayout(String newsUrl, int layout) {
        // Deletes only if the row's layoutType also equals layout.
        return getWriteDb().deleteData(TABLE_NAME, "md5=? and " + COL_LAYOUT_TYPE + "=?", new String[]{toMd5(newsUrl), layout + ""});
    }

    /**
     * A null or empty hash result is turned into "".
     */
    private static String toMd5(String orignalString) {
        String md5Result = Md5Utils.md5String(orignalString);
        return TextUtils.isEmpty(md5Result) ? "" : md5Result;
    }
}
