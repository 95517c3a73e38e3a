/*
 * Stores ad-block rules in the ad_block_handle table, one row per filter string, each with a key
 * and an update time. Callers insert a key's filters together, delete them by key, read every row
 * back as TimedEntry objects, or page through distinct keys newest first. Each method goes through
 * the shared database helper from CardDbAdapter.
 */
package com.evrovan.search.result.adblock;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.Nullable;

import com.evrovan.adblock.TimedEntry;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.database.SearchDatabase;

import java.util.ArrayList;
import java.util.List;

public class AdblockDao {

    private static AdblockDao instance = null;

    /**
     * The table has no primary key or unique constraint, so inserting the same key and filter
     * twice keeps both rows.
     */
    public static String createTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append("ad_block_handle")
                .append(" (")
                .append("key").append(" TEXT ")
                .append(", ").append("filter").append(" TEXT ")
                .append(", ").append("update_time").append(" INTEGER DEFAULT 0")
                .append(")");
        return builder.toString();
    }

    public static synchronized AdblockDao getInstance() {
        if (instance == null) {
            instance = new AdblockDao();
        }
        return instance;
    }

    public void insertRule(String key, String filter, long timemilles) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("filter", filter);
        cv.put("update_time", timemilles);
        CardDbAdapter.getDbHelper().insert("ad_block_handle", null, cv);
    }

    /**
     * All rows share one timestamp and are committed together in one transaction. An empty list
     * commits nothing.
     */
    public void insertRules(String key, List<String> filter, long timemilles) {
        CardDbAdapter.getDbHelper().beginTransaction();
        for (String singleFilter : filter) {
            insertRule(key, singleFilter, timemilles);
        }
        CardDbAdapter.getDbHelper().setTransactionSuccessful();
        CardDbAdapter.getDbHelper().endTransaction();
    }

    public void deleteRule(String key) {
        CardDbAdapter.getDbHelper().delete("ad_block_handle", "key=?", new String[]{key});
    }

    /**
     * Returns null, not an empty list, when the table has no rows. The cursor is closed in either
     * case.
     */
    List<TimedEntry> queryRules() {
        List<TimedEntry> filterList = null;
        Cursor cursor = CardDbAdapter.getDbHelper().rawQuery("select * from ad_block_handle", null);
        if (cursor != null && cursor.getCount() > 0) {
            filterList = new ArrayList<>();
            while (cursor.moveToNext()) {
                final TimedEntry entry = new TimedEntry();
                entry.setKey(cursor.getString(cursor.getColumnIndex("key")));
                entry.setValue(cursor.getString(cursor.getColumnIndex("filter")));
                entry.setTime(cursor.getLong(cursor.getColumnIndex("update_time")));
                filterList.add(entry);
            }
        }
        SearchDatabase.closeCursor(cursor);
        return filterList;
    }

    @Nullable
    public List<String> queryKeys(int start, int length) {
        List<String> result = new ArrayList<>();
        try {
            final String sql = "select key, max(update_time) from ad_block_handle group by key "
                    + "order by update_time desc limit " + start + ", " + length;
            Cursor cursor = CardDbAdapter.getDbHelper().rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result.add(cursor.getString(cursor.getColumnIndex("key")));
                }
            }
            SearchDatabase.closeCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
