/*
 * Caches each user's credit history in table_credit_info, with every value written as text.
 * replaceAll deletes the user's rows and inserts the new records one by one. getLatestCredit and
 * queryRecent read the same rows back, newest first by time_stamp. The user id is placed inside
 * SQL string literals after escapeSql doubles its quotes, and all access goes through the shared
 * CardDbAdapter helper.
 */
package com.evrovan.credit;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.database.SearchDatabase;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * user_info对应的积分表
 */
public class CreditInfoDao {

    /**
     * 对应user_info表
     */
    public static final String TABLE_CREDIT_INFO = "table_credit_info";

    public static final String KEY_USER_ID         = "user_id";//TEXT
    public static final String KEY_CREDIT          = "credit";//TEXT
    public static final String KEY_CREDIT_CHANGE   = "credit_change";//TEXT
    public static final String KEY_ACTION_TYPE     = "action_type";//TEXT
    public static final String KEY_ACTION_TYPE_STR = "action_type_str";//TEXT
    /**
     * time_stamp is a TEXT column, so order by compares strings; that matches numeric order only
     * while all timestamps have the same number of digits.
     */
    public static final String KEY_TIME_STAMP      = "time_stamp";//TEXT

    @NonNull
    public static String getCreateTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(TABLE_CREDIT_INFO).append(" ");
        builder.append("(");
        builder.append(KEY_USER_ID).append(" TEXT , ");
        builder.append(KEY_CREDIT).append(" TEXT DEFAULT 0 , ");
        builder.append(KEY_CREDIT_CHANGE).append(" TEXT DEFAULT 0 , ");
        builder.append(KEY_ACTION_TYPE).append(" TEXT , ");
        builder.append(KEY_ACTION_TYPE_STR).append(" TEXT , ");
        builder.append(KEY_TIME_STAMP).append(" TEXT DEFAULT 0 , ");
        builder.append("FOREIGN KEY(").append(KEY_USER_ID).append(")");
        builder.append(" REFERENCES ").append("table_user_info")
                .append("(").append("userid").append(")")
                .append(" on delete cascade on update cascade on insert cascade");
        builder.append(")");
        return builder.toString();
    }

    public static synchronized CreditInfoDao getInstance() {
        if (instance == null) {
            instance = new CreditInfoDao();
        }
        return instance;
    }

    private CreditInfoDao() {
    }

    private static CreditInfoDao instance;

    // Doubles single quotes so the user id stays inside its SQL string literal.
    private static String escapeSql(String value) {
        // A null value becomes the four-letter text null through String.valueOf, so it is compared
        // as that string rather than as SQL NULL.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * The delete runs before the empty check, so a null or empty list clears the user's history.
     * Null entries are skipped. Rows are keyed by each record's own userId, not by the argument,
     * and no transaction wraps the delete and the inserts.
     */
    public void replaceAll(@NonNull String userId, List<CreditRecord> records) {
        deleteByUser(userId);
        if (ListUtils2.isEmpty(records)) {
            return;
        }
        for (CreditRecord record : records) {
            if (record != null) {
                insert(record);
            }
        }
    }

    private void insert(@NonNull CreditRecord record) {
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ID, record.userId);
        // Every field is stored through string concatenation: changes of 10 becomes "10", and a
        // null reason or actionType becomes the text null.
        values.put(KEY_CREDIT, "" + record.remaining);
        values.put(KEY_CREDIT_CHANGE, "" + record.changes);
        values.put(KEY_ACTION_TYPE, "" + record.actionType);
        values.put(KEY_ACTION_TYPE_STR, "" + record.reason);
        values.put(KEY_TIME_STAMP, "" + record.timeStamp);
        CardDbAdapter.getDbHelper().insert(TABLE_CREDIT_INFO, null, values);
    }

    private void deleteByUser(@NonNull String userId) {
        // Any failure here is only logged, and replaceAll then inserts anyway.
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("delete from ");
            builder.append(TABLE_CREDIT_INFO);
            builder.append(" where ");
            builder.append(KEY_USER_ID).append("=").append("'").append(escapeSql(userId)).append("'");
            CardDbAdapter.getDbHelper().execSql(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the credit of the row with the greatest time_stamp, or null when the user has no
     * rows or any step throws. The credit column holds text, which getInt reads as a number.
     */
    @Nullable
    public Integer getLatestCredit(@NonNull String userId) {
        Cursor cursor = null;
        Integer credit = null;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select ").append("* from ").append(TABLE_CREDIT_INFO)
                    .append(" where ").append(KEY_USER_ID)
                    .append("=").append("'").append(escapeSql(userId)).append("'")
                    .append(" order by ").append(KEY_TIME_STAMP)
                    .append(" desc limit 1");
            cursor = CardDbAdapter.getDbHelper().rawQuery(sql.toString(), null);
            if (cursor == null || cursor.getCount() <= 0) {
                credit = null;
            } else {
                cursor.moveToFirst();
                credit = cursor.getInt(cursor.getColumnIndex(KEY_CREDIT));
            }
            SearchDatabase.closeCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return credit;
    }

    /**
     * Returns at most the two newest records, newest first, or null when there are none. Each row
     * becomes a plain CreditRecord, so fields of subclasses such as CreditChange are not restored.
     */
    @Nullable
    public List<CreditRecord> queryRecent(@NonNull String userId) {
        Cursor cursor = null;
        List<CreditRecord> ret = null;
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append("* from ").append(TABLE_CREDIT_INFO)
                .append(" where ").append(KEY_USER_ID)
                .append("=").append("'").append(escapeSql(userId)).append("'")
                .append(" order by ").append(KEY_TIME_STAMP)
                .append(" desc limit 2");
        cursor = CardDbAdapter.getDbHelper().rawQuery(sql.toString(), null);
        if (cursor == null || cursor.getCount() <= 0) {
            ret = null;
        } else {
            ret = new ArrayList<>();
            while (cursor.moveToNext()) {
                CreditRecord record = new CreditRecord();
                record.userId = cursor.getString(cursor.getColumnIndex(KEY_USER_ID));
                record.remaining = cursor.getInt(cursor.getColumnIndex(KEY_CREDIT));
                record.changes = cursor.getInt(cursor.getColumnIndex(KEY_CREDIT_CHANGE));
                record.actionType = cursor.getString(cursor.getColumnIndex(KEY_ACTION_TYPE));
                record.reason = cursor.getString(cursor.getColumnIndex(KEY_ACTION_TYPE_STR));
                // time_stamp was written from a long, so it parses back; a non-numeric value would
                // throw NumberFormatException to the caller.
                record.timeStamp = Long.valueOf(cursor.getString(cursor.getColumnIndex(KEY_TIME_STAMP)));
                ret.add(record);
            }
        }
        SearchDatabase.closeCursor(cursor);
        return ret;
    }
}
