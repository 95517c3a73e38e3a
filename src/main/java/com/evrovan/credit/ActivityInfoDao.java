/*
 * Stores the list of credit activities in one SQLite table and reads it back, and holds the schema
 * pieces used to create and upgrade that table. replaceAll runs inside one transaction on the
 * shared CardDbAdapter helper: it wipes the table, resets its id counter, then inserts the list in
 * reverse order. queryAll reads rows by id descending, which restores the caller's order.
 * toContentValues and fromCursor are the only mapping between CreditActivity fields and columns,
 * so a new field needs both plus a schema change.
 */
package com.evrovan.credit;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.database.SearchDatabase;
import com.evrovan.base.database.SqlSchemas;

import java.util.ArrayList;
import java.util.List;

public class ActivityInfoDao {

    public static final String TABLE_NAME = "table_credit_activity_info";
    public static final String KEY_ID = "id";//integer
    public static final String KEY_ACTIVITY_TYPE = "activityType";//String
    public static final String KEY_NAME = "name";//text
    public static final String KEY_ICON = "icon";//text
    public static final String KEY_WORDS = "words";//text
    public static final String KEY_IMG_URL = "imgUrl";//text
    public static final String KEY_START_TIME = "startTime";//text
    public static final String KEY_END_TIME = "endTime";//text
    /**
     * KEY_DUIBA_FLAG maps to the column belong and KEY_STYLE maps to uitype; the upgrade methods
     * add these two columns by those names.
     */
    public static final String KEY_DUIBA_FLAG = "belong";//INTEGER
    public static final String KEY_STYLE = "uitype";//INTEGER

    /**
     * Fresh-install schema that already has belong and uitype with DEFAULT 0, so it must stay in
     * step with upgradeToBelong and addUitypeColumn, which add the same columns to older tables.
     */
    public static String getCreateTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(TABLE_NAME);
        builder.append(" (");
        builder.append(KEY_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        builder.append(KEY_ACTIVITY_TYPE).append(" TEXT , ");
        builder.append(KEY_NAME).append(" TEXT , ");
        builder.append(KEY_ICON).append(" TEXT , ");
        builder.append(KEY_WORDS).append(" TEXT , ");
        builder.append(KEY_IMG_URL).append(" TEXT , ");
        builder.append(KEY_START_TIME).append(" TEXT DEFAULT 0 , ");
        builder.append(KEY_END_TIME).append(" TEXT DEFAULT 0 ,");
        builder.append(KEY_DUIBA_FLAG).append(" INTEGER DEFAULT 0 ,");
        builder.append(KEY_STYLE).append(" INTEGER DEFAULT 0 )");
        return builder.toString();
    }

    /**
     * Lazy singleton; the DAO keeps no per-instance state, and all data goes through the shared
     * CardDbAdapter helper.
     */
    public static synchronized ActivityInfoDao getInstance() {
        if (instance == null) {
            instance = new ActivityInfoDao();
        }
        return instance;
    }

    private ActivityInfoDao() {
    }

    private static ActivityInfoDao instance;

    /**
     * id is left out so SQLite assigns it from the AUTOINCREMENT counter; newStyle is stored as 1
     * or 0.
     */
    private ContentValues toContentValues(CreditActivity activity) {
        ContentValues values = new ContentValues();
        values.put(KEY_ACTIVITY_TYPE, activity.activityType);
        values.put(KEY_NAME, activity.name);
        values.put(KEY_ICON, activity.icon);
        values.put(KEY_WORDS, activity.words);
        values.put(KEY_IMG_URL, activity.imgUrl);
        values.put(KEY_START_TIME, activity.startTime);
        values.put(KEY_END_TIME, activity.endTime);
        values.put(KEY_DUIBA_FLAG, activity.duibaFlag);
        values.put(KEY_STYLE, activity.newStyle ? 1 : 0);
        return values;
    }

    /**
     * The id column is not read back, and newStyle is true only when the stored value is exactly
     * 1, matching what toContentValues writes.
     */
    private CreditActivity fromCursor(Cursor cursor) {
        CreditActivity activity = new CreditActivity();
        activity.activityType = cursor.getString(cursor.getColumnIndex(KEY_ACTIVITY_TYPE));
        activity.name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
        activity.icon = cursor.getString(cursor.getColumnIndex(KEY_ICON));
        activity.words = cursor.getString(cursor.getColumnIndex(KEY_WORDS));
        activity.imgUrl = cursor.getString(cursor.getColumnIndex(KEY_IMG_URL));
        activity.startTime = cursor.getString(cursor.getColumnIndex(KEY_START_TIME));
        activity.endTime = cursor.getString(cursor.getColumnIndex(KEY_END_TIME));
        activity.duibaFlag = cursor.getInt(cursor.getColumnIndex(KEY_DUIBA_FLAG));
        activity.newStyle = cursor.getInt(cursor.getColumnIndex(KEY_STYLE)) == 1;
        return activity;
    }

    public void replaceAll(List<CreditActivity> activities) {
        CardDbAdapter.getDbHelper().beginTransaction();
        clearTable();
        // A null list still leaves the table empty after clearTable.
        if (activities != null) {
            // Inserting from the last element down gives the first element the highest id.
            // Example: after the reset, [A, B, C] gets ids C=1, B=2, A=3, and queryAll's id desc
            // order returns A, B, C again.
            for (int i = activities.size() - 1; i >= 0; i--) {
                CreditActivity activity = activities.get(i);
                CardDbAdapter.getDbHelper().insert(TABLE_NAME, null, toContentValues(activity));
            }
        }
        // Marking success before endTransaction commits the delete and all inserts as one unit.
        CardDbAdapter.getDbHelper().setTransactionSuccessful();
        CardDbAdapter.getDbHelper().endTransaction();
    }

    @Nullable
    public List<CreditActivity> queryAll() {
        Cursor cursor = null;
        List<CreditActivity> ret = null;
        String sql = "select * from " + TABLE_NAME + " order by " + KEY_ID + " desc";
        cursor = CardDbAdapter.getDbHelper().rawQuery(sql, null);
        // Returns null when the cursor is null or has no rows, but an empty list when rows exist
        // and every one is skipped as expired.
        if (cursor != null && cursor.getCount() > 0) {
            ret = new ArrayList<>();
            while (cursor.moveToNext()) {
                CreditActivity activity = fromCursor(cursor);
                // CreditActivity.isExpired returns false, so this filter drops no rows.
                if (activity.isExpired()) {
                    continue;
                }
                ret.add(activity);
            }
        }
        SearchDatabase.closeCursor(cursor);
        return ret;
    }

    // 直接删除表中的数据，重新排列id
    private static void clearTable() {
        // A failed delete is only logged. The sequence update below still runs, and its own
        // SQLException is not caught here, so it reaches replaceAll.
        try {
            CardDbAdapter.getDbHelper().execSql("delete from " + TABLE_NAME);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Setting seq to 0 restarts AUTOINCREMENT ids at 1. If the table has no sqlite_sequence
        // row yet, the update matches nothing.
        String sql = "update sqlite_sequence set seq=0 where name='" + TABLE_NAME + "'";
        CardDbAdapter.getDbHelper().execSql(sql);
    }

    /**
     * Same clearing for a schema upgrade on a handle passed in; exceptions are not caught, so a
     * failure stops the upgrade at the caller.
     */
    private static void clearTable(SQLiteDatabase db) {
        db.execSQL("delete from " + TABLE_NAME);
        String sql = "update sqlite_sequence set seq=0 where name='" + TABLE_NAME + "'";
        db.execSQL(sql);
    }

    /**
     * ALTER TABLE table_credit_activity_info ADD COLUMN belong INTEGER
     */
    public static void upgradeToBelong(SQLiteDatabase db) {
        // Existing rows are removed before the column is added, so this upgrade keeps no cached
        // activities. The column gets no default here, and its value comes from each insert.
        clearTable(db);
        String sql = "ALTER TABLE " + TABLE_NAME
                + " ADD COLUMN " + KEY_DUIBA_FLAG + " INTEGER";
        db.execSQL(sql);
    }

    /**
     * ALTER TABLE table_credit_activity_info ADD COLUMN uitype INTEGER
     */
    public static void addUitypeColumn(SQLiteDatabase db) {
        // Unlike upgradeToBelong, this keeps existing rows; SqlSchemas builds the ALTER statement.
        db.execSQL(SqlSchemas.alterTableAddColumn(TABLE_NAME,KEY_STYLE,"INTEGER"));
    }
}
