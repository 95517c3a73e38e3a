/*
 * Provides insert, delete and query helpers over the tables of a single DbHelper, opening a
 * writable database for each call and closing it before returning. Rows come back as lists of maps
 * from column name to string, so callers need no Cursor handling.
 */
package com.evrovan.udp.push.dedup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evrovan.udp.push.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * DbManager
 *
 */
public class DbManager {

    /**
     * instance
     */
    private static DbManager instance;

    /**
     * dbHelper 创建DbHelper
     */
    private DbHelper dbHelper;

    /**
     * 构造,初始化
     */
    private DbManager(Context context) {
        dbHelper = new DbHelper(context);
    }

    /**
     * 单例
     */
    public static synchronized DbManager getInstance(Context context) {
        // The first caller's context builds the one DbHelper; later contexts are ignored.
        if (instance == null) {
            instance = new DbManager(context);
        }
        return instance;
    }

    /**
     * 插入数据
     */
    public void insert(String sourceTable, ContentValues values) {
        // Null values or an empty table name make this a no-op.
        if (values == null || TextUtils.isEmpty(sourceTable)) {
            return;
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        database.insert(sourceTable, null, values);

        Logger.debug("TAG", "insert-succ");
        database.close();
    }

    /**
     * 删除数据 sourceTable-来源于哪张表 deleteValue-列的值 columnKey-列名
     */
    public void delete(String sourceTable, String deleteValue, String columnKey) {
        // Any empty argument aborts, so a call can never become an unfiltered delete of the whole
        // table.
        if (TextUtils.isEmpty(sourceTable) || TextUtils.isEmpty(deleteValue)
                || TextUtils.isEmpty(columnKey)) {
            return;
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        // The value is bound as a selection argument, while columnKey is concatenated into the SQL
        // and must be a real column name.
        database.delete(sourceTable, columnKey + "=?", new String[] {
            deleteValue
        });
        database.close();
    }

    /**
     * 查询
     */
    public ArrayList<HashMap<String, String>> query(String sourceTable, String columnValue,
            String columnKey, String[] columns) {
        // Returns null only for a missing table name or column list; a query that matches nothing
        // returns an empty list.
        if (TextUtils.isEmpty(sourceTable) || columns == null) {
            return null;
        }
        ArrayList<HashMap<String, String>> list = null;

        list = new ArrayList<HashMap<String,String>>();

        SQLiteDatabase database = dbHelper.getWritableDatabase();

        Cursor cursor = null;
        // An empty key or value drops the filter and returns every row, which MessageStore uses to
        // scan all stored IDs.
        if (TextUtils.isEmpty(columnKey) || TextUtils.isEmpty(columnValue)) {
            cursor = database.query(sourceTable, columns, null, null, null, null, null);
        } else {
            cursor = database.query(sourceTable, columns, columnKey + "=?", new String[] {
                columnValue
            }, null, null, null);
        }
        Logger.debug("TAG", "cursorCount:" + cursor.getCount());
        // Walks from the first row until past the last; with zero rows moveToFirst leaves the
        // cursor after the last row, so the loop body never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            for (int i = 0; i < columns.length; i++) {
                // 只插入column的item, 其他丢弃
                int index = cursor.getColumnIndex(columns[i]);
                // getString gives null for SQL NULL, so a map value can be null.
                String columnStr = cursor.getString(index);
                hashMap.put(columns[i], columnStr);
            }
            list.add(hashMap);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return list;
    }
}
