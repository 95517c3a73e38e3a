/*
 * Persists local novel files and their reading position in table_novel_local, keyed by the id
 * column rather than _id. Reads go through the SqlExecutor from getDbHelper and writes through the
 * adapter from openDatabase. save is an upsert that counts rows with the item's id, then inserts
 * or updates. updateChapterCount and updateCharset change single columns. queryById and readItems
 * map the same eight columns into LocalNovelItem. save and deleteById flag CardDirtyController
 * before touching the table.
 */
package com.evrovan.reader.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.database.SearchDatabase.SqlExecutor;
import com.evrovan.reader.bean.LocalNovelItem;
import com.evrovan.search.card.manager.CardDirtyController;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.Md5Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地小说
 */
public class LocalNovelTable {
    /**
     * The integer columns default to 0, so a row inserted without them reads back as zero.
     * col_charset has no default and stays NULL until updateCharset writes it.
     */
    public static String createTableSql() {
        StringBuilder buf = new StringBuilder();
        buf.append("CREATE TABLE IF NOT EXISTS ").append("table_novel_local")
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("id").append(" TEXT ,")
                .append("book").append(" TEXT ,")
                .append("path").append(" TEXT ,")
                .append("col_charset").append(" TEXT ,")
                .append("col_timestamp").append("  INTEGER DEFAULT 0,")
                .append("col_chapter_index").append("  INTEGER DEFAULT 0,")
                .append("col_chapter_count").append("  INTEGER DEFAULT 0,")
                .append("col_char_index").append("  INTEGER DEFAULT 0")
                .append(")");
        String ret = buf.toString();
        return ret;
    }

    /**
     * Lookups use this helper, while every write uses getWriteDatabase.
     */
    private static SqlExecutor getReadDatabase(){
        SqlExecutor db = CardDbAdapter.getDbHelper();
        return db;
    }

    private static CardDbAdapter getWriteDatabase() {
        return CardDbAdapter.openDatabase();
    }

    public static boolean exists(final String key) {
        boolean ret = false;
        SqlExecutor myReader = LocalNovelTable.getReadDatabase();
        Cursor cursor = null;
        try {
            cursor = myReader.query("table_novel_local", null,
                    "id=?", new String[]{key},
                    null, null, null);
            // On a fresh cursor moveToNext steps onto the first row, so ret becomes true exactly
            // when some row has this id. A query exception leaves it false.
            if (cursor.moveToNext()) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /***
     * @param key
     * @return 可能为null
     */
    public static LocalNovelItem queryById(String key) {
        // The item is built before the query but returned only when a row matches. No match or any
        // exception returns null instead.
        LocalNovelItem item = new LocalNovelItem();
        Cursor cursor = null;
        SqlExecutor myReader = LocalNovelTable.getReadDatabase();
        try {
            cursor = myReader.query("table_novel_local", null, "id=?", new String[]{key}, null, null, null);
            if (cursor.moveToNext()) {
                item.setId(cursor.getString(cursor.getColumnIndex("id")));
                item.setName(cursor.getString(cursor.getColumnIndex("book")));
                item.setPath(cursor.getString(cursor.getColumnIndex("path")));
                item.setTimestamp(cursor.getLong(cursor.getColumnIndex("col_timestamp")));
                item.setChapterIndex(cursor.getInt(cursor.getColumnIndex("col_chapter_index")));
                item.setChapterCount(cursor.getInt(cursor.getColumnIndex("col_chapter_count")));
                item.setCharIndex(cursor.getInt(cursor.getColumnIndex("col_char_index")));
                item.setCharSet(cursor.getString(cursor.getColumnIndex("col_charset")));
                if (DebugLog.debugEnabled) {
                    DebugLog.log("LocalNovelTable", "queryById: item = " + item.toString());
                }
                return item;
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

    public static List<LocalNovelItem> queryAll() {
        // Goes through the adapter instance tied to the application rather than getReadDatabase.
        // readItems closes the cursor.
        return readItems(CardDbAdapter.getInstance(SogouApplication
                .getInstance()).getDbHelper()
                .rawQuery("select * from table_novel_local", null));
    }

    /**
     * Applies the same column mapping as queryById to every row. A null cursor gives null and no
     * rows give an empty list. An exception returns the rows mapped so far.
     */
    private static List<LocalNovelItem> readItems(Cursor cursor) {
        List<LocalNovelItem> mList = null;
        try {
            if (cursor != null) {
                mList = new ArrayList<LocalNovelItem>();
                boolean moveToFirst = cursor.moveToFirst();
                if (moveToFirst) {
                    do {
                        LocalNovelItem item = new LocalNovelItem();
                        item.setId(cursor.getString(cursor.getColumnIndex("id")));
                        item.setName(cursor.getString(cursor.getColumnIndex("book")));
                        item.setPath(cursor.getString(cursor.getColumnIndex("path")));
                        item.setTimestamp(cursor.getLong(cursor.getColumnIndex("col_timestamp")));
                        item.setChapterIndex(cursor.getInt(cursor.getColumnIndex("col_chapter_index")));
                        item.setChapterCount(cursor.getInt(cursor.getColumnIndex("col_chapter_count")));
                        item.setCharIndex(cursor.getInt(cursor.getColumnIndex("col_char_index")));
                        item.setCharSet(cursor.getString(cursor.getColumnIndex("col_charset")));
                        mList.add(item);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mList;
    }

    /**
     * Exceptions are printed and swallowed, so the caller gets no signal that the update failed.
     */
    public static void updateChapterCount(String key, int count) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("col_chapter_count", count);
            LocalNovelTable.getWriteDatabase().updateData("table_novel_local",
                    cv,
                    "id=?",
                    new String[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the only method here that writes col_charset, since save leaves that column out.
     */
    public static void updateCharset(String key, String charset) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("col_charset", charset);
            LocalNovelTable.getWriteDatabase().updateData("table_novel_local",
                    cv,
                    "id=?",
                    new String[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean save(LocalNovelItem item) {
        // The stats log goes out on every call, before anything is written and whatever the
        // outcome.
        DataSend.sendLogWithValue("47", "117", "8");
        boolean ret = true;
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("book", item.getName());
        values.put("path", item.getPath());
        values.put("col_timestamp", item.getTimestamp());
        values.put("col_chapter_index", item.getChapterIndex());
        values.put("col_chapter_count", item.getChapterCount());
        // col_charset is not put, so updating an existing row keeps its stored charset and a new
        // row gets NULL.
        values.put("col_char_index", item.getCharIndex());


        SqlExecutor sqLiteDatabase = LocalNovelTable.getReadDatabase();
        Cursor c = null;
        try {
            // The dirty flag is raised before the lookup, so it is set even when the insert or
            // update then fails.
            CardDirtyController.getInstance().setDirty(2);
            String tableName = "table_novel_local";
            c = sqLiteDatabase.query(tableName, null,
                    "id=?", new String[]{item.getId()}, null, null, null);
            // Zero rows with this id means insert, otherwise update. A second save of the same id
            // rewrites the seven columns in place instead of adding a row.
            if (c.getCount() <= 0) {
                ret = LocalNovelTable.getWriteDatabase().insertData(tableName, values);
            } else {
                ret = LocalNovelTable.getWriteDatabase().updateData(tableName, values,
                        "id=?", new String[]{item.getId()});
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the lookup or the write makes the result false.
            ret = false;
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return ret;
    }

    public static boolean deleteById(String key) {
        // The dirty flag is raised before deleting, whether or not a row with this id exists.
        CardDirtyController.getInstance().setDirty(2);
        CardDbAdapter db = LocalNovelTable.getWriteDatabase();
        return db.deleteData("table_novel_local", "id=?", new String[]{key});
    }

    /**
     * toStoredId: 将文件路径转换为存入数据库的文件id
     *
     * @param filePath
     * @return String, filePath为null时返回null
     */
    public static String toStoredId(String filePath) {
        // The same path always yields the same digest, so an id made here for one file keeps
        // matching that file's row.
        if (filePath == null) {
            return null;
        }
        return Md5Utils.md5String(filePath);
    }
}
