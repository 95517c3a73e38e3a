/*
 * Persists one source-switch record per original book cmd string. createTableSql supplies the
 * schema. saveItem upserts: it probes for a row with that cmd through the read executor, then
 * inserts or updates through the write adapter. queryByOriginalCmd maps the first matching row
 * back into a NovelSourceItem. deleteByBookId removes rows by the separate book_id column instead
 * of the cmd.
 */
package com.evrovan.reader.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.database.SearchDatabase.SqlExecutor;
import com.evrovan.reader.bean.NovelSourceItem;

public class NovelChangeSourceTable {

    // 小说换源记录表
    public static final String TABLE_CHANGE_SOURCE = "novel_change_source";

    /**
     * Lookup key for saveItem and queryByOriginalCmd. The schema puts no unique constraint on it,
     * so one row per cmd holds only because saveItem checks before inserting.
     */
    public static final String COL_ORIGINAL_CMD = "original_cmd";

    public static final String COL_MD = "book_md";// md

    public static final String COL_CMD = "source_cmd";

    public static final String COL_SOURCE = "source";

    public static final String COL_URL = "url";

    /**
     * Written by saveItem and read back into the item, but only deleteByBookId uses it to select
     * rows.
     */
    public static final String COL_ID = "book_id";

    /**
     * Holds the item's sc flag as 1 or 0. queryByOriginalCmd treats only the value 1 as true.
     */
    public static final String COL_SCORE = "sc";

    public static final String COL_FLAG = "flag";


    public static final String COL_NANE = "name";


    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " +
                TABLE_CHANGE_SOURCE + " (" +
                BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COL_ORIGINAL_CMD + " TEXT ," +
                COL_MD + " TEXT , " +
                COL_CMD + " TEXT ," +
                COL_SOURCE + " TEXT ," +
                COL_NANE + " TEXT ," +
                COL_URL + " TEXT , " +
                COL_ID + " TEXT ," +
                COL_SCORE + " INTEGER default 0," +
                COL_FLAG + " INTEGER default 0" +
                ")";
    }



    /**
     * Reads go through the shared helper executor. Writes go through the adapter returned by
     * openDatabase, whose insertData, updateData and deleteData report success as a boolean.
     */
    private static SqlExecutor getReadDb() {
        return CardDbAdapter.getDbHelper();
    }

    private static CardDbAdapter getWriteDb() {
        return CardDbAdapter.openDatabase();
    }

    /**
     * 根据 原始书籍cmd 命令字，数据库中查询数据
     *
     * @param originalCmd
     * @return
     */
    public static NovelSourceItem queryByOriginalCmd(String originalCmd) {
        NovelSourceItem novelResultItem = null;
        Cursor cursor = null;
        try {
            novelResultItem = new NovelSourceItem();
            cursor = getReadDb().query(TABLE_CHANGE_SOURCE, null, COL_ORIGINAL_CMD + "=?", new String[]{originalCmd}, null, null, null);
            // Only the first matching row is mapped. Returning from inside the loop skips any
            // others, and the finally block still closes the cursor.
            while (cursor.moveToNext()) {
                novelResultItem.setMd(cursor.getString(cursor.getColumnIndex(COL_MD)));// md
                novelResultItem.setCmd(cursor.getString(cursor.getColumnIndex(COL_CMD)));// cmd
                novelResultItem.setSource(cursor.getString(cursor.getColumnIndex(COL_SOURCE)));//来源
                novelResultItem.setUrl(cursor.getString(cursor.getColumnIndex(COL_URL)));// url
                novelResultItem.setName(cursor.getString(cursor.getColumnIndex(COL_NANE)));// 名称
                if (1 == cursor.getInt(cursor.getColumnIndex(COL_SCORE))) {
                    novelResultItem.setSc(true);
                } else {
                    novelResultItem.setSc(false);
                }
                novelResultItem.setFlag(cursor.getInt(cursor.getColumnIndex(COL_FLAG)));
                novelResultItem.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
                return novelResultItem;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when no row matches or the query threw, so callers get null rather than the
        // empty item created above.
        return null;
    }

    /**
     * 保存 原始书籍cmd 命令字，数据库中创建数据
     *
     * @param originalCmd 原始书籍cmd
     * @return
     */
    public static boolean saveItem(String originalCmd, NovelSourceItem item) {
        boolean ret = false;
        Cursor cursor = null;
        ContentValues values = new ContentValues();
        values.put(COL_ORIGINAL_CMD, originalCmd);// 原始的 cmd
        values.put(COL_MD, item.getMd());// md
        values.put(COL_CMD, item.getCmd());// cmd
        values.put(COL_SOURCE, item.getSource());
        values.put(COL_URL, item.getUrl());
        values.put(COL_ID, item.getId());
        values.put(COL_SCORE, item.isSc() ? 1 : 0);
        values.put(COL_FLAG, item.getFlag());
        values.put(COL_NANE, item.getName());
        try {
            // Probe decides insert or update. If several rows already share this cmd, the update
            // rewrites all of them with the same values.
            cursor = getReadDb().query(TABLE_CHANGE_SOURCE, null, COL_ORIGINAL_CMD + "=?", new String[]{originalCmd}, null, null, null);
            if (cursor.getCount() <= 0) {
                ret = getWriteDb().insertData(TABLE_CHANGE_SOURCE, values);// 没有则创建
            } else {
                ret = getWriteDb().updateData(TABLE_CHANGE_SOURCE, values, COL_ORIGINAL_CMD + "=?", new String[]{originalCmd});
            }
        } catch (Exception e) {
            // Any failure leaves ret false, so the caller sees the save as unsuccessful.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * 删除
     *
     * @param bookId
     * @return
     */
    public static boolean deleteByBookId(String bookId) {
        // Removes every row whose book_id matches, whatever its original cmd. Exceptions from the
        // adapter are not caught here.
        boolean ret = getWriteDb().deleteData(TABLE_CHANGE_SOURCE, COL_ID + "=?", new String[]{bookId});
        return ret;
    }

}
