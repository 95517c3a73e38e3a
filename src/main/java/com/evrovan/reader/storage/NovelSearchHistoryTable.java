/*
 * Keeps the novel search history as one row per search, holding the query text and a timestamp,
 * through a lazily created singleton. insertSearchRecord appends rows without removing duplicates.
 * The readers take rows newest first, ordered by timestamp and then row id, and turn them into
 * suggestion beans or suggestion items grouped by day. Both readers stop after fifteen distinct
 * days and trim older rows through deleteBefore, using a millisecond string from
 * parseDateToMillis. deleteByQuery and clearSearchRecordFromDB remove rows by query text or all at
 * once.
 */
package com.evrovan.reader.storage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.database.SearchDatabase.SqlExecutor;
import com.evrovan.search.suggestion.item.NormalSuggestionItem;
import com.evrovan.search.suggestion.item.SuggestionBean;
import com.evrovan.search.suggestion.item.SuggestionItem2;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NovelSearchHistoryTable {
    public static String TAG = "NovelSearchHistoryTable";

    public static String TABLE_NAME = "novel_search_history";

    public static String COL_ID = BaseColumns._ID;

    public static String COL_QUERY = "query";

    public static String COL_TIME_STAMP = "time_stamp";

    private static NovelSearchHistoryTable instance;
    /**
     * Captured once when the singleton is built, so every method shares this executor.
     */
    private SqlExecutor db = CardDbAdapter.getDbHelper();

    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " +
                TABLE_NAME + " (" +
                COL_ID + " INTEGER PRIMARY KEY , " +
                COL_QUERY + " TEXT , " +
                COL_TIME_STAMP + " TEXT DEFAULT 0" +
                ")";
    }

    private NovelSearchHistoryTable() {

    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public synchronized static NovelSearchHistoryTable getInstance() {
        if (instance == null) {
            instance = new NovelSearchHistoryTable();
        }
        return instance;
    }


    /**
     * Deletes every row with exactly this query text, older duplicates included. Failures are only
     * printed.
     */
    public void deleteByQuery(String query) {
        try {
            db.delete(TABLE_NAME, COL_QUERY + "=?", new String[]{query});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertSearchRecord(String query, long timeStamp) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("NovelSearchHistoryTable -> insertSearchRecord query : " + query);
        }
        try {
            ContentValues values = new ContentValues();
            // A null query is stored as an empty string rather than as NULL.
            values.put(COL_QUERY, query == null ? "" : query);
            values.put(COL_TIME_STAMP, timeStamp);
            db.insertOrThrow(TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public List<SuggestionBean> queryRecentRecords() {
        // Unlike querySearchRecords with an empty query, this reads every row, so a query searched
        // twice appears twice.
        String sql = "select " + COL_QUERY + ", " + COL_TIME_STAMP + " from " + TABLE_NAME + " order by " + COL_TIME_STAMP + " desc," + COL_ID + " desc";
        Cursor cursor = db.rawQuery(sql, null);
        List<SuggestionBean> list = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            String lastDate = "";
            int count = 0;
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Entry beans are built with 1. The day-label beans added below are built with
                    // 0 and carry the day string in imageUrl.
                    SuggestionBean item = new SuggestionBean(1);
                    item.setSubtitle(cursor.getString(cursor.getColumnIndex(COL_QUERY)));

                    long timestamp = cursor.getLong(cursor.getColumnIndex(COL_TIME_STAMP));
                    // A timestamp of 0, the column default, gets a fixed label in place of a date
                    // and an empty time.
                    if (timestamp == 0) {
                        item.setImageUrl("历史搜索");
                        item.setLink("");
                    } else {
                        item.setImageUrl(DateUtils.formatIsoDate(timestamp));
                        item.setLink(DateUtils.formatHourMinute(timestamp));
                    }
                    // Entries are grouped by this relative-day string. Each change of value adds a
                    // label bean before that day's entries. Example: rows spread over three days
                    // give three labels, each followed by its day's rows.
                    String tmpDate = DateUtils.formatRelativeDay(timestamp);
                    if (!tmpDate.equals(lastDate)) {
                        count++;
                        // On the sixteenth distinct day the loop stops before adding that day's
                        // label or entry. lastDate stays at the fifteenth day.
                        if (count > 15) {
                            break;
                        }
                        lastDate = tmpDate;
                        SuggestionBean itemLabel = new SuggestionBean(0);
                        itemLabel.setImageUrl(lastDate);//设置时间
                        list.add(itemLabel);
                    }
                    item.setTime(timestamp);

                    list.add(item);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // 超过15个日期时，删除早于最后保留日期的记录
            if (count > 15) {
                // lastDate here comes from formatRelativeDay. If it does not parse as yyyy-MM-dd,
                // parseDateToMillis returns null and deleteBefore does nothing.
                deleteBefore(parseDateToMillis(lastDate));
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * A null or empty bound skips the delete. Otherwise rows whose time_stamp compares below the
     * given string are removed.
     */
    public void deleteBefore(String time) {
        if (!TextUtils.isEmpty(time)) {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "clearBefore");
            }
            db.delete(TABLE_NAME, COL_TIME_STAMP + "<?", new String[]{time});
        }
    }

    /**
     * The empty string selects the one-row-per-query branch of querySearchRecords.
     */
    public List<SuggestionItem2> queryAllSearchRecords() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("SearchHistoryTable -> queryAllSearchRecords.");
        }
        return querySearchRecords("");
    }

    public List<SuggestionItem2> querySearchRecords(String query) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("SearchHistoryTable -> querySearchRecords query : " + query);
        }
        Cursor cursor = null;
        List<SuggestionItem2> list = null;
        try {
            String sql = null;
            String[] selectionArgs = null;
            if (!TextUtils.isEmpty(query)) {
                // The LIKE declares / as its escape character, so the escaped query built below
                // matches its special characters literally.
                sql = "select " + COL_QUERY + ", " + COL_TIME_STAMP + " from " + TABLE_NAME + " where " + COL_QUERY + " like ? " + " ESCAPE \'/\'" + " order by " + COL_TIME_STAMP + " desc," + COL_ID + " desc";
                // Slashes are doubled first so the escapes added on the next lines are not doubled
                // again. Example: 50%_a/b becomes 50/%/_a//b, then is wrapped as %50/%/_a//b%.
                query = query.replace("/", "//");
                query = query.replace("'", "/'"); // 因为like本身含有转义字符,所以对这四个特殊的字符进行转义。
                query = query.replace("%", "/%");
                query = query.replace("_", "/_");
                // Trimming happens after escaping, so leading and trailing spaces are dropped from
                // the pattern.
                query = query.trim();
                selectionArgs = new String[]{"%" + query + "%",};
            } else {
                // 每个 query 只取最新的一条
                sql = "select " + COL_QUERY + ", " + COL_TIME_STAMP + " from " + TABLE_NAME + " where " + COL_ID + " in " + "( select max(" + COL_ID + ") from " + TABLE_NAME + " group by " + COL_QUERY + " ) order by " + COL_TIME_STAMP + " desc," + COL_ID + " desc";
            }
            if (DebugLog.debugEnabled) {
                DebugLog.log("SearchHistoryTable -> querySearchRecords sql : " + sql);
            }
            cursor = db.rawQuery(sql, selectionArgs);

            // The parser closes the cursor itself, and the isClosed check in finally avoids a
            // second close. If rawQuery throws, list stays null and null is returned.
            list = parseCursorToSuggestionList(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }

    // 解析数据库查询出来的数据，封装成列表
    private List<SuggestionItem2> parseCursorToSuggestionList(Cursor cursor) {
        // Maps each row to a NormalSuggestionItem flagged as history, with query and text both set
        // to the query and id set to the timestamp. Days are told apart by formatIsoDate, not by
        // the relative day used in queryRecentRecords.
        if (DebugLog.debugEnabled) {
            DebugLog.log("SearchHistoryTable -> parseCursorToSuggestionList.");
        }
        List<SuggestionItem2> resultList = new ArrayList<SuggestionItem2>();

        if (cursor != null && cursor.getCount() > 0) {
            String lastDate = "";
            int count = 0;
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    NormalSuggestionItem item = new NormalSuggestionItem();
                    item.setFromHistory(true);
                    item.setQuery(cursor.getString(cursor.getColumnIndex(COL_QUERY)));
                    item.setText(item.getQuery());
                    long timestamp = cursor.getLong(cursor.getColumnIndex(COL_TIME_STAMP));
                    // This ISO date string is also the value later passed to parseDateToMillis as
                    // the cutoff.
                    String tmpDate = DateUtils.formatIsoDate(timestamp);
                    if (!tmpDate.equals(lastDate)) {
                        count++;
                        if (count > 15) {
                            // 超过15个日期时，删除早于最后保留日期的记录
                            deleteBefore(parseDateToMillis(lastDate));
                            // Returns only the entries of the first fifteen days. Example: rows
                            // covering twenty days give a list of the fifteen newest days, and
                            // earlier rows are deleted.
                            return resultList;
                        }
                        lastDate = tmpDate;
                    }
                    item.setId(timestamp);
                    resultList.add(item);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return resultList;
    }

    public void clearSearchRecordFromDB() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("SearchHistoryTable -> clearSearchRecordFromDB.");
        }
        try {
            // Removes every history row in one statement. Only an SQLException is caught here.
            db.execSql("DELETE FROM " + TABLE_NAME);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
            }
        }
    }


    /**
     * 将 日期解析成long
     *
     * @param date
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public String parseDateToMillis(String date) {
        // Yields midnight of the date in the default time zone, in milliseconds, as a decimal
        // string for deleteBefore's bound.
        String millis = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date temp = null;
        try {
            temp = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            if (temp != null) {
                millis = temp.getTime() + "";
            }
            // This return sits in finally, so any exception from parse, including one for a null
            // date, is discarded and null is returned.
            return millis;
        }
    }

}
