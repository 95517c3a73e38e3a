/*
 * Stores records of transcoded novels, keyed by an MD5 id built from site, book and author. save
 * upserts by probing for the id and then inserting or updating. Both save and deleteById set the
 * CardDirtyController dirty flag to 2 before writing. queryById and queryAll read rows back into
 * TransCodeNovelItem objects, queryAll through parseCursorToList. resetUnloadReadTime uses the
 * site-free book key to zero the unloaded read time on every site's record of one book and author.
 */
package com.evrovan.reader.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.database.SearchDatabase.SqlExecutor;
import com.evrovan.reader.bean.TransCodeNovelItem;
import com.evrovan.search.card.manager.CardDirtyController;
import com.evrovan.translator.core.NovelChapterInfo;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.Md5Utils;

import java.util.ArrayList;
import java.util.List;

public class TransCodeNovelTable {

    public static final String TABLE_TRANS_CODE_NOVEL = "table_novel_trans_code";

    public static final String COL_ID = "id"; // MD5(site+book+author)

    public static final String COL_SITE = "site";

    public static final String COL_BOOK = "book";

    public static final String COL_AUTHOR = "author";

    public static final String COL_CHAPTER_LIST_URL = "chapter_list_url";

    public static final String COL_URL = "url";

    /**
     * This column and the unloaded read time are stored as INTEGER defaulting to 0 and read back
     * with getLong.
     */
    public static final String COL_TIMESTAMP = "col_timestamp";

    public static final String COL_UNLOAD_READ_TOTAL_TIME = "column_unload_read_total_time";


    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " +
                TABLE_TRANS_CODE_NOVEL + " (" +
                BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COL_ID + " TEXT ," +
                COL_SITE + " TEXT ," +
                COL_BOOK + " TEXT ," +
                COL_AUTHOR + " TEXT ," +
                COL_CHAPTER_LIST_URL + " TEXT , " +
                COL_URL + " TEXT," +
                COL_TIMESTAMP + " INTEGER DEFAULT 0," +
                COL_UNLOAD_READ_TOTAL_TIME + " INTEGER DEFAULT 0" +
                ")";
    }


    /**
     * Reads use the shared helper executor, while save and deleteById write through the adapter
     * from openDatabase.
     */
    private static SqlExecutor getReadDb() {
        return CardDbAdapter.getDbHelper();
    }

    private static CardDbAdapter getWriteDb() {
        return CardDbAdapter.openDatabase();
    }

    public static TransCodeNovelItem queryById(String id) {
        // A null or empty id returns null at once without touching the database.
        if(TextUtils.isEmpty(id)) {
            return null;
        }

        TransCodeNovelItem novelResultItem = null;
        Cursor cursor = null;
        try {
            novelResultItem = new TransCodeNovelItem();
            cursor = getReadDb().query(TABLE_TRANS_CODE_NOVEL, null, COL_ID + "=?", new String[]{id}, null, null, null);
            // Only the first row with this id is mapped. The item is returned from inside the
            // loop, and the cursor is closed in finally.
            while (cursor.moveToNext()) {
                novelResultItem.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
                novelResultItem.setSite(cursor.getString(cursor.getColumnIndex(COL_SITE)));
                novelResultItem.setBook(cursor.getString(cursor.getColumnIndex(COL_BOOK)));
                novelResultItem.setAuthor(cursor.getString(cursor.getColumnIndex(COL_AUTHOR)));
                novelResultItem.setChapterListUrl(cursor.getString(cursor.getColumnIndex(COL_CHAPTER_LIST_URL)));
                novelResultItem.setUrl(cursor.getString(cursor.getColumnIndex(COL_URL)));
                novelResultItem.setTimestamp(cursor.getLong(cursor.getColumnIndex(COL_TIMESTAMP)));
                novelResultItem.setUnloadReadTime(cursor.getLong(cursor.getColumnIndex(COL_UNLOAD_READ_TOTAL_TIME)));
                if (DebugLog.debugEnabled) {
                    DebugLog.log("TransCodeNovelTable", "queryById: id = " + id);
                }

                return novelResultItem;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached with null when no row matches or the query threw.
        return null;
    }

    public static List<TransCodeNovelItem> queryAll() {
        // Uses the executor from the adapter instance rather than getReadDb, and selects every row
        // without a filter.
        SqlExecutor db = CardDbAdapter.getInstance(SogouApplication.getInstance()).getExecutor();
        String sql = "select * from " + TABLE_TRANS_CODE_NOVEL;
        Cursor cursor = db.rawQuery(sql, null);
        return parseCursorToList(cursor);
    }

    private static List<TransCodeNovelItem> parseCursorToList(Cursor cursor) {
        // Returns null for a null cursor and an empty list when there are no rows. After a
        // mid-read exception it returns the items mapped so far.
        List<TransCodeNovelItem> list = null;
        if (cursor != null) {
            try {
                list = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        TransCodeNovelItem item = new TransCodeNovelItem();
                        item.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
                        item.setSite(cursor.getString(cursor.getColumnIndex(COL_SITE)));
                        item.setBook(cursor.getString(cursor.getColumnIndex(COL_BOOK)));
                        item.setAuthor(cursor.getString(cursor.getColumnIndex(COL_AUTHOR)));
                        item.setChapterListUrl(cursor.getString(cursor.getColumnIndex(COL_CHAPTER_LIST_URL)));
                        item.setUrl(cursor.getString(cursor.getColumnIndex(COL_URL)));
                        item.setTimestamp(cursor.getLong(cursor.getColumnIndex(COL_TIMESTAMP)));
                        item.setUnloadReadTime(cursor.getLong(cursor.getColumnIndex(COL_UNLOAD_READ_TOTAL_TIME)));
                        list.add(item);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * 保存转码小说记录，已存在则更新
     *
     * @param item
     * @return
     */
    public static boolean save(TransCodeNovelItem item) {
        boolean ret = false;
        Cursor cursor = null;
        ContentValues values = new ContentValues();
        values.put(COL_ID, item.getId());
        values.put(COL_SITE, item.getSite());
        values.put(COL_BOOK, item.getBook());
        values.put(COL_AUTHOR, item.getAuthor());
        values.put(COL_CHAPTER_LIST_URL, item.getChapterListUrl());
        values.put(COL_URL, item.getUrl());
        values.put(COL_TIMESTAMP, item.getTimestamp());
        values.put(COL_UNLOAD_READ_TOTAL_TIME, item.getUnloadReadTime());

        try {
            // The flag is set before the write, so it is raised even when the insert or update
            // then fails.
            CardDirtyController.getInstance().setDirty(2);
            // insert or update
            cursor = getReadDb().query(TABLE_TRANS_CODE_NOVEL, null, COL_ID + "=?", new String[]{item.getId()}, null, null, null);
            // No row with this id means insert. Otherwise every row carrying the id is overwritten
            // with the same values.
            if (cursor.getCount() <= 0) {
                ret = getWriteDb().insertData(TABLE_TRANS_CODE_NOVEL, values);// 没有则创建
            } else {
                ret = getWriteDb().updateData(TABLE_TRANS_CODE_NOVEL, values, COL_ID + "=?", new String[]{item.getId()});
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

    /**
     * 删除
     *
     * @param id
     * @return
     */
    public static boolean deleteById(String id) {
        // The flag is set first, as in save. Exceptions from deleteData are not caught here.
        CardDirtyController.getInstance().setDirty(2);
        boolean ret = getWriteDb().deleteData(TABLE_TRANS_CODE_NOVEL, COL_ID + "=?", new String[]{id});
        return ret;
    }

    /**
     * For a valid chapter this gives the same key as buildKey(site, name, author), so a chapter
     * maps onto its stored record. Returns null unless site, name and author are all non-empty.
     */
    public static String buildChapterKey(NovelChapterInfo chapterInfo) {
        if(chapterInfo != null && isChapterInfoValid(chapterInfo)) {
            String tk = chapterInfo.getSite() + chapterInfo.getName() + chapterInfo.getAuthor();
            String key = Md5Utils.md5String(tk);
            return key;
        }
        return null;
    }

    /**
     * Parts are joined with no separator before hashing, so ("ab","c","d") and ("a","bc","d") both
     * hash abcd and give one key. A null part is joined as the text null.
     */
    public static String buildKey(String site, String book, String author) {
        String tk = site + book + author;
        String key = Md5Utils.md5String(tk);
        return key;
    }

    /**
     * Leaves out the site, so records of one book and author on different sites share this key.
     * resetUnloadReadTime depends on this.
     */
    public static String buildBookKey(String book, String author) {
        String tk = book + author;
        String key = Md5Utils.md5String(tk);
        return key;
    }

    /**
     * Scans every row and rebuilds each row's book key from its book and author. For each match it
     * writes 0 to the unloaded read time of the row whose id equals buildKey(site, book, author).
     * Example: one book and author stored for two sites has both rows reset.
     */
    public static void resetUnloadReadTime(String currentChapterTransBookKey) {
        Cursor cursor = null;
        try {
            SqlExecutor db = CardDbAdapter.getInstance(SogouApplication.getInstance()).getExecutor();
            String sql = "select * from " + TABLE_TRANS_CODE_NOVEL;
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String book = cursor.getString(cursor.getColumnIndex(COL_BOOK));
                    String auhtor = cursor.getString(cursor.getColumnIndex(COL_AUTHOR));
                    String site = cursor.getString(cursor.getColumnIndex(COL_SITE));
                    String bookKey = TransCodeNovelTable.buildBookKey(book, auhtor);
                    if (bookKey.equals(currentChapterTransBookKey)) {
                        ContentValues values = new ContentValues();
                        values.put(COL_UNLOAD_READ_TOTAL_TIME, 0);
                        String tid = TransCodeNovelTable.buildKey(site, book, auhtor);
                        // The write goes through the read executor. Rows are found by the
                        // recomputed id, so a row whose stored id differs from that hash is left
                        // unchanged.
                        getReadDb().update(TABLE_TRANS_CODE_NOVEL, values, COL_ID + "=?", new String[]{tid});
                    }
                } while (cursor.moveToNext());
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
     * A null info, or an empty site, name or author, makes the info invalid. buildChapterKey then
     * returns null.
     */
    public static boolean isChapterInfoValid(NovelChapterInfo chapterInfo) {
        if(chapterInfo != null &&
                !TextUtils.isEmpty(chapterInfo.getSite()) &&
                !TextUtils.isEmpty(chapterInfo.getName()) &&
                !TextUtils.isEmpty(chapterInfo.getAuthor())) {
            return true;
        }
        return false;
    }
}
