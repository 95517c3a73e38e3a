/*
 * Stores novel favourites in the novel_auth_favor SQLite table through the shared CardDbAdapter.
 * createTableSql supplies the schema. addFavorite inserts a row only when isFavorite finds no row
 * with the same url. getFavoritesPage reads up to 20 rows through readItems, which maps each
 * column into a FavNovelItem and closes the cursor, and removeByUrl deletes rows by url.
 */
package com.evrovan.reader.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.reader.bean.FavNovelItem;
import com.evrovan.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class FavNovelTable {
    /**
     * Every column except _id is TEXT, time included, so ordering by time compares strings. IF NOT
     * EXISTS lets the statement run against a database that already has the table.
     */
    public static String createTableSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ").append("novel_auth_favor")
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("id").append(" TEXT,")
                .append("book").append(" TEXT,")
                .append("author").append(" TEXT,")
                .append("update_chapter_name").append(" TEXT,")
                .append("site").append(" TEXT,")
                .append("url").append(" TEXT,")
                .append("icon").append(" TEXT,")
                .append("time").append(" TEXT")
                .append(")");
        String ret = sb.toString();
        DebugLog.log("FavNovelTable", "getNovelAuthFavoriteTableSQL: ret = " + ret);
        return ret;
    }

    public static List<FavNovelItem> getFavoritesPage(Context context, int page) {
        // The page argument goes straight into OFFSET as a row count, and LIMIT caps the result at
        // 20 rows with the largest time text first.
        String sql = "select * from novel_auth_favor order by time DESC " + "Limit 20 Offset " + page;
        Cursor cursor = CardDbAdapter.getInstance(context).getDbHelper().rawQuery(sql, null);
        List<FavNovelItem> lists = readItems(cursor);
        return lists;
    }

    /**
     * Returns null only for a null cursor and an empty list when there are no rows. On an
     * exception it returns the items mapped before it. The cursor is closed in every case.
     */
    private static List<FavNovelItem> readItems(Cursor cursor) {
        List<FavNovelItem> mList = null;
        try {
            if (cursor != null) {
                mList = new ArrayList<FavNovelItem>();
                // An empty result makes moveToFirst false, which skips the do-while so no row is
                // read.
                boolean moveToFirst = cursor.moveToFirst();
                if (moveToFirst) {
                    do {
                        FavNovelItem item = new FavNovelItem();
                        item.setId(cursor.getString(cursor.getColumnIndex("id")));
                        item.setBook(cursor.getString(cursor.getColumnIndex("book")));
                        item.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                        item.setUpdate_chapter_name(cursor.getString(cursor.getColumnIndex("update_chapter_name")));
                        item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        item.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                        item.setTime(cursor.getString(cursor.getColumnIndex("time")));
                        item.setSite(cursor.getString(cursor.getColumnIndex("site")));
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

    public static boolean removeByUrl(Context context, String url) {
        // A null context or a null or empty url returns false before any database call.
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // sqlEscapeString wraps the url in single quotes and doubles inner quotes, so a url like
        // a'b becomes the literal 'a''b' in the DELETE.
        String sql = "DELETE FROM novel_auth_favor WHERE url = " + DatabaseUtils.sqlEscapeString(url);
        boolean ret = CardDbAdapter.getInstance(context).deleteDataBySql(sql);
        return ret;
    }

    public static boolean addFavorite(Context context, FavNovelItem item) {
        if (context == null || item == null) {
            return false;
        }
        // A matching url counts as success without inserting, so repeated adds through this method
        // leave one row per url.
        if (isFavorite(item.getUrl())) {
            return true;
        }
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("book", item.getBook());
        values.put("author", item.getAuthor());
        values.put("update_chapter_name", item.getUpdate_chapter_name());
        values.put("url", item.getUrl());
        values.put("icon", item.getIcon());
        values.put("time", item.getTime());
        values.put("site", item.getSite());
        boolean ret = CardDbAdapter.getInstance(context).insertData("novel_auth_favor", values);
        return ret;
    }

    /**
     * Uses the application instance instead of a caller's context and binds url as an argument.
     * Returns true when at least one row matches, and false when none matches or the query throws.
     */
    public static boolean isFavorite(String url) {
        Cursor cursor = null;
        try {
            cursor = CardDbAdapter.getInstance(SogouApplication.getInstance()).getDbHelper().query("novel_auth_favor", null, "url=?",
                    new String[]{url}, null, null, null);
            return cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }
}
