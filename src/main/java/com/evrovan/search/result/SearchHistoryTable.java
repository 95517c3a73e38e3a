/*
 * Stores search history in the search_info table through one executor, taken from CardDbAdapter by
 * a lazily built singleton. Writers add ordinary searches (type left at its default), scan records
 * (type 1) and account records, and delete rows by query, type, timestamp or age. The type-0
 * filters in deleteByQueryAndTimeStamp, clearRecordsByType and the history queries also match a
 * null type. Readers build SQL, run it and turn the cursor into suggestion items or date-grouped
 * beans; both parsers stop after 15 distinct days and ask for older rows to be deleted, so reading
 * also trims the table. The static methods supply the create SQL and the column additions for
 * schema versions 12 and 13.
 */
package com.evrovan.search.result;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.database.SearchDatabase;
import com.evrovan.base.database.SqlSchemas;
import com.evrovan.search.suggestion.SearchHistoryManageActivity;
import com.evrovan.search.suggestion.SuggestionTracker;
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

public class SearchHistoryTable {
    private SearchDatabase.SqlExecutor db;

    /**
     * Takes the SQL executor once from the CardDbAdapter built for the application instance; the
     * instance methods below run their SQL through it.
     */
    private SearchHistoryTable() {
        CardDbAdapter adapter = CardDbAdapter.getInstance(SogouApplication.getInstance());
        db = adapter.getExecutor();
    }

    private static SearchHistoryTable instance;

    /**
     * Synchronized so concurrent first calls build a single instance; later calls return that same
     * one.
     */
    public synchronized static SearchHistoryTable getInstance() {
        if (instance == null) {
            instance = new SearchHistoryTable();
        }
        return instance;
    }


    /**
     * IF NOT EXISTS makes a rerun on an existing table do nothing. time_stamp and type are TEXT
     * columns defaulting to 0; queryRecordsWithDate shows a 0 time_stamp with a fixed label
     * instead of a date.
     */
    public static String getCreateTableSql() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("CREATE TABLE IF NOT EXISTS ");
        buffer.append("search_info");
        buffer.append(" (_id INTEGER PRIMARY KEY , ");
        buffer.append("query" + " TEXT , ");
        buffer.append("channel" + " TEXT , ");
        buffer.append("url" + " TEXT , ");
        buffer.append("time_stamp" + " TEXT DEFAULT 0, ");
        buffer.append("type" + " TEXT DEFAULT 0");
        buffer.append(")");
        return buffer.toString();
    }


    // 升级添加 url 字段
    public static void upgradeToVersion12(SQLiteDatabase db) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("SearchHistoryTable -> update 11 To 12.");
        }
        // Adds url and then time_stamp; the DEFAULT 0 gives rows that existed before the upgrade a
        // time_stamp of 0.
        String addUrlColumnSql = SqlSchemas.alterTableAddColumn(
                "search_info",
                "url",
                "TEXT");
        db.execSQL(addUrlColumnSql);
        addUrlColumnSql = SqlSchemas.alterTableAddColumn(
                "search_info",
                "time_stamp",
                "TEXT DEFAULT 0");
        db.execSQL(addUrlColumnSql);
    }


    /**
     * Adds type with DEFAULT 0, so rows already present read as type 0 and fall under the
     * ordinary-search filters.
     */
    public static void upgradeToVersion13(SQLiteDatabase db) {
        String addUrlColumnSql = SqlSchemas.alterTableAddColumn(
                "search_info",
                "type",
                "TEXT DEFAULT 0");
        db.execSQL(addUrlColumnSql);
    }


    /**
     * Removes every row with this exact query, whatever its type; exceptions are printed and
     * swallowed, as in the two delete methods below.
     */
    public void deleteByQuery(String query) {
        try {
            String[] selectionArgs = {query};
            db.delete("search_info",
                    "query" + "=?", selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteByQueryAndType(String query, int type) {
        try {
            // The type is bound as text and tested by plain equality, so type 0 here does not
            // match rows whose type is null.
            String[] selectionArgs = {query, type + ""};
            db.delete("search_info",
                    "query" + "=? and " + "type" + "=?", selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteByQueryAndTimeStamp(String query, long timeStamp, int type) {
        try {
            String[] selectionArgs = {query, timeStamp + ""};
            String where;
            // Type 0 also matches a null type; any other type is concatenated into the SQL as an
            // int, while query and timestamp stay bound arguments.
            if (type == 0) {
                where = "query" + "=? and "
                        + "time_stamp" + "=?"
                        + " and ( " + "type" + " is null or " + "type" + "=0 )";
            } else {
                where = "query" + "=? and "
                        + "time_stamp" + "=?"
                        + " and " + "type" + "=" + type;
            }
            db.delete("search_info", where, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records an ordinary search with the current time and the given channel, leaving type to the
     * column default; url is never filled here.
     */
    public void insertSearchRecord(String query, int channel) {
        if (SearchHistoryManageActivity.isLogin()) {//登录时不将搜索记录写入数据库
            return;
        }

        // The keyword goes to SuggestionTracker before the write, so tracking happens even if the
        // insert then fails, but not when the login check above returned early.
        SuggestionTracker.trackKeywordAsync(query);

        if (DebugLog.debugEnabled) {
            DebugLog.log("SearchHistoryTable -> insertSearchRecord query : " + query);
            DebugLog.log("SearchHistoryTable -> insertSearchRecord channel : " + channel);
        }

        try {
            ContentValues initialValues = new ContentValues();
            // A null query is stored as an empty string, here and in the two insert methods below.
            if (query == null) {
                query = "";
            }
            initialValues.put("query", query);
            initialValues.put("channel", channel);
            initialValues.put("time_stamp", System.currentTimeMillis());

            // insertOrThrow turns a failed insert into an exception, which the catch below prints
            // and drops.
            db.insertOrThrow("search_info", null, initialValues);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 扫描二维码搜索记录
     */
    public void insertScanRecord(String query, long timestamp) {
        // Unlike insertSearchRecord there is no login check and the caller supplies the timestamp;
        // type 1 keeps these rows out of the type-0 history queries.
        if (DebugLog.debugEnabled) {
            DebugLog.log("SearchHistoryTable -> insertScanRecord query : " + query);
        }

        SuggestionTracker.trackKeywordAsync(query);

        try {
            ContentValues initialValues = new ContentValues();
            if (query == null) {
                query = "";
            }
            initialValues.put("query", query);
            initialValues.put("type", 1);
            initialValues.put("time_stamp", timestamp);

            db.insertOrThrow("search_info", null, initialValues);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds a row typed SEARCH_TYPE_ACCOUNT with the current time; there is no login check and no
     * keyword tracking here.
     */
    public void insertAccountSearchRecord(String query) {
        try {
            ContentValues initialValues = new ContentValues();
            if (query == null) {
                query = "";
            }
            initialValues.put("query", query);
            initialValues.put("type", SearchHistoryManageActivity.SEARCH_TYPE_ACCOUNT);
            initialValues.put("time_stamp", System.currentTimeMillis());

            // replace differs from insert only on a constraint conflict, and with _id left unset
            // the sole key cannot clash, so each call adds a new row; queryRecordsByType collapses
            // repeats by keeping the highest _id per query.
            db.replace("search_info", null, initialValues);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears only ordinary search history, meaning rows whose type is 0 or null.
     */
    public void clearSearchRecords() {
        clearRecordsByType(0);
    }

    public void clearRecordsByType(int type) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("SearchHistoryTable -> clearSearchRecordFromDB.");
        }
        try {
            String sql;
            if (type == 0) { //根据type获取删除的sql
                // Type 0 also deletes rows with a null type; other types are matched exactly. Only
                // SQLException is caught, so other runtime errors reach the caller.
                sql = "DELETE FROM " + "search_info" + " WHERE " + "type" + " is null or " + "type" + "=0";
            } else {
                sql = "DELETE FROM " + "search_info" + " WHERE " + "type" + "=" + type;
            }
            db.execSql(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * clear record, which time stamp < timeStamp
     */
    public void deleteRecordsBefore(String timeStamp) {
        // A null or empty bound does nothing, which is also what happens when dateToTimestamp
        // fails and returns null. The delete is not wrapped in a try, so its errors reach the
        // caller.
        if (!TextUtils.isEmpty(timeStamp)) {
            if (DebugLog.debugEnabled) {
                DebugLog.logWithTag("devlog", "clearBefore");
            }
            String where = "time_stamp" + "<?";
            String[] args = {timeStamp};
            db.delete("search_info", where, args);
        }
    }


    /**
     * query all search records
     *
     * @return the read result list
     */
    public List<SuggestionItem2> queryAllSearchRecords(int channel) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("SearchHistoryTable -> queryAllSearchRecords.");
        }
        // An empty condition selects the deduplicated all-records branch of querySearchRecords.
        return querySearchRecords("", channel);
    }

    /**
     * query the records with query condition
     *
     * @param condition the query string
     * @return the read result searchHistoryItem list.
     */
    public List<SuggestionItem2> querySearchRecords(String condition, int channel) {
        // Stays null if the query throws, so callers get null on failure and a list, possibly
        // empty, otherwise.
        List<SuggestionItem2> searchHistoryItems = null;
        String[] selectionArgs;
        if (DebugLog.debugEnabled) {
            DebugLog.log("SearchHistoryTable -> querySearchRecords query /channel: " + condition + "/" + channel);
        }
        String sql;
        // A non-empty condition is a substring LIKE with '/' as the escape character. % and _ are
        // escaped first so they match literally, then the text is trimmed, so "a_b " becomes
        // "%a/_b%". This branch keeps duplicates and is sorted newest first.
        if (!TextUtils.isEmpty(condition)) {
            sql = new StringBuilder()
                    .append("select ").append("query")
                    .append(", ").append("channel")
                    .append(", ").append("time_stamp")
                    .append(" from ").append("search_info")
                    .append(" where ").append("(" + "type" + " is null or " + "type" + "=0) and ").append("query")
                    .append(" like ?  ESCAPE '/'")
                    .append(" order by ").append("time_stamp").append(" desc,")
                    .append("_id").append(" desc")
                    .toString();

            // Slashes are doubled first so the escape slashes added by the later replacements are
            // not escaped a second time.
            String queryArg = "%" + condition.replace("/", "//").replace("'", "/'").replace("%", "/%").replace("_", "/_").trim() + "%";
            selectionArgs = new String[]{queryArg};
        } else {
            // Without a condition only the row with the highest _id per query is kept. The
            // grouping runs over all types before the type filter, so a query whose newest row is
            // a scan or account record drops out of this list.
            sql = new StringBuilder()
                    .append("select ").append("query")
                    .append(", ").append("channel")
                    .append(", ").append("time_stamp")
                    .append(" from ").append("search_info")
                    .append(" where ").append("(" + "type" + " is null or " + "type" + "=0) and ").append("_id")
                    .append(" in (").append(" select max(").append("_id").append(")")
                    .append(" from ").append("search_info")
                    .append(" group by ").append("query")
                    .append(" )")
                    .append(" order by ").append("time_stamp").append(" desc,")
                    .append("_id").append(" desc")
                    .toString();
            selectionArgs = null;
        }

        if (DebugLog.debugEnabled) {
            DebugLog.log("SearchHistoryTable -> querySearchRecords sql : " + sql);
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, selectionArgs);

            searchHistoryItems = parseCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also closes an empty cursor, which parseCursor leaves open; when parseCursor already
            // closed it, the isClosed check skips this.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return searchHistoryItems;
    }

    /**
     * 根据 type 查询搜索记录
     */
    public List<SuggestionItem2> queryRecordsByType(int type) {
        // Returns the newest row per query for one exact type, with the per-query maximum taken
        // over all types. The type is compared as bound text with no null case, and any exception
        // is swallowed silently, leaving null.
        String selectionArgs[] = new String[]{String.valueOf(type)};
        String sql = new StringBuilder()
                .append("select ").append("query")
                .append(", ").append("channel")
                .append(", ").append("time_stamp")
                .append(" from ").append("search_info")
                .append(" where ").append("type")
                .append("=? and ")
                .append("_id")
                .append(" in (").append(" select max(").append("_id").append(")")
                .append(" from ").append("search_info")
                .append(" group by ").append("query")
                .append(" )")
                .append(" order by ").append("time_stamp").append(" desc,")
                .append("_id").append(" desc")
                .toString();
        List<SuggestionItem2> searchHistoryItems = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, selectionArgs);
            searchHistoryItems = parseCursor(cursor);
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return searchHistoryItems;
    }

    /**
     * Turns rows into selected NormalSuggestionItem objects whose text is the query and whose id
     * is the timestamp, walking newest first and counting distinct formatIsoDate values.
     */
    private List<SuggestionItem2> parseCursor(Cursor cursor) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("SearchHistoryTable -> parseCursorToSuggestionList.");
        }
        List<SuggestionItem2> ret = new ArrayList<SuggestionItem2>();
        String lastAskTime = "";
        int day = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                cursor.moveToFirst();
                NormalSuggestionItem temp = null;
                long stimeStamp = 0L;
                while (!cursor.isAfterLast()) {
                    temp = new NormalSuggestionItem();
                    temp.setSelected(true);
                    temp.setQuery(cursor.getString(cursor.getColumnIndex("query")));
                    temp.setText(temp.getQuery());
                    stimeStamp = cursor.getLong(cursor.getColumnIndex("time_stamp"));
                    if (!DateUtils.formatIsoDate(stimeStamp).equals(lastAskTime)) {
                        day++;
                        if (day > 15) {
                            // On the 16th distinct date the loop stops before adding that row and
                            // asks to delete rows older than the start of the 15th date. Example:
                            // rows spread over 16 days return the newest 15 days and delete the
                            // 16th day's rows; the delete takes effect only if the formatted date
                            // parses as yyyy-MM-dd in dateToTimestamp.
                            deleteRecordsBefore(dateToTimestamp(lastAskTime));
                            break;
                        }
                        lastAskTime = DateUtils.formatIsoDate(stimeStamp);
                    }

                    temp.setId(stimeStamp);

                    ret.add(temp);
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
        return ret;
    }


    /**
     * query record and return in standard format.
     */
    public List<SuggestionBean> queryRecordsWithDate(Integer type) {
        // Lists rows with their time data for display; unlike the other readers, repeated queries
        // are all kept.
        StringBuilder sb = new StringBuilder();
        sb.append("select ").append("query")
                .append(", ").append("channel")
                .append(", ").append("time_stamp")
                .append(" from ").append("search_info");

        // A null or 0 type selects ordinary searches, including rows with a null type; other
        // values are concatenated as the integer they hold.
        if (type == null || type == 0) {
            sb.append(" where ").append("type").append(" is null or ").append("type").append("=0");
        } else {
            sb.append(" where ").append("type").append("=").append(type);
        }

        sb.append(" order by ").append("time_stamp").append(" desc,")
                .append("_id").append(" desc");
        // rawQuery runs outside the try, so a failing query throws to the caller instead of
        // returning an empty list.
        Cursor cursor = db.rawQuery(sb.toString(), null);
        List<SuggestionBean> ret = new ArrayList<>();
        String lastAskTime = "";
        int day = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                cursor.moveToFirst();
                SuggestionBean temp;
                String tempContent;
                long tempTimeStamp;
                String tempTimeDesp;
                while (!cursor.isAfterLast()) {
                    // Beans created with 1 carry a history row: subtitle is the query, count the
                    // channel, imageUrl the date and link the hour and minute. Beans created with
                    // 0, added below, are day headers.
                    temp = new SuggestionBean(1);
                    tempContent = cursor.getString(cursor.getColumnIndex("query"));
                    temp.setSubtitle(tempContent);
                    temp.setCount(cursor.getInt(cursor.getColumnIndex("channel")));

                    // set time.
                    tempTimeStamp = cursor.getLong(cursor.getColumnIndex("time_stamp"));
                    // A time_stamp of 0, as the column default gives, gets a fixed label in place
                    // of a date and an empty link.
                    if (tempTimeStamp == 0) {
                        temp.setImageUrl("历史搜索");
                        temp.setLink("");
                    } else {
                        temp.setImageUrl(DateUtils.formatIsoDate(tempTimeStamp));
                        tempTimeDesp = DateUtils.formatHourMinute(tempTimeStamp);
                        temp.setLink(tempTimeDesp);
                    }

                    // Groups by formatRelativeDay rather than formatIsoDate: each new label emits
                    // a header bean before its first row, so the output reads header, rows,
                    // header, rows.
                    tempTimeDesp = DateUtils.formatRelativeDay(tempTimeStamp);
                    if (!tempTimeDesp.equals(lastAskTime)) {
                        day++;
                        // The 16th label ends the loop without emitting its header or row; the
                        // deletion waits until the cursor is closed below.
                        if (day > 15) {
                            break;
                        }
                        SuggestionBean dateItem = new SuggestionBean(0);
                        dateItem.setImageUrl(tempTimeDesp);
                        ret.add(dateItem);
                        lastAskTime = tempTimeDesp;
                    }

                    // set content.
                    temp.setTime(tempTimeStamp);
                    ret.add(temp);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // Deletes rows older than the 15th label once the cursor is closed. If that label does
            // not parse as yyyy-MM-dd, dateToTimestamp returns null and nothing is deleted.
            if (day > 15) {
                deleteRecordsBefore(dateToTimestamp(lastAskTime));
            }
        }
        // Closes an empty cursor, which the try block above never reached.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return ret;
    }

    /**
     * 将日期字符串转换为时间戳
     */
    @SuppressLint("SimpleDateFormat")
    public String dateToTimestamp(String time) {
        // Parses a yyyy-MM-dd string in the default time zone and returns that day's midnight as
        // decimal milliseconds text, or null when parsing fails.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;

        try {
            date = formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            // 在 finally 中返回，解析时的其他异常也被忽略
            if (date != null) {
                return date.getTime() + "";
            }
            return null;
        }
    }

}
