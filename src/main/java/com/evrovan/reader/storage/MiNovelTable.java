/*
 * Caches per-novel content JSON and a progress value in table_novel_mi, one row per id. save is an
 * upsert keyed by the item's sortOrder, and saveFromJson and resetUpdated both build a
 * MiShuoNovelInfo and end in save. queryById and readItems read rows back with the same fixed
 * mapping: id to sortOrder, progress to title, content to url. Writes flag CardDirtyController
 * first.
 */
package com.evrovan.reader.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.JsonSyntaxException;
import com.evrovan.app.SogouApplication;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.database.SearchDatabase.SqlExecutor;
import com.evrovan.reader.mishuo.MiNovelContentBean;
import com.evrovan.reader.mishuo.MiShuoNovelInfo;
import com.evrovan.search.card.manager.CardDirtyController;
import com.evrovan.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MiNovelTable {
    /**
     * id is TEXT UNIQUE, so each id has at most one row. timestamp defaults to 0 when an insert
     * leaves it out.
     */
    public static String createTableSql() {
        StringBuilder buf = new StringBuilder();
        buf.append("CREATE TABLE IF NOT EXISTS ").append("table_novel_mi")
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("id").append(" TEXT UNIQUE,")
                .append("progress").append(" TEXT ,")
                .append("timestamp").append("  INTEGER DEFAULT 0,")
                .append("content").append(" TEXT")
                .append(")");
        String ret = buf.toString();
        return ret;
    }

    private static SqlExecutor getReadDatabase(){
        SqlExecutor db = CardDbAdapter.getDbHelper();
        return db;
    }

    private static CardDbAdapter getWriteDatabase() {
        return CardDbAdapter.openDatabase();
    }

    public static boolean exists(String novelID) {
        boolean ret = false;
        SqlExecutor myReader = MiNovelTable.getReadDatabase();
        Cursor cursor = null;
        try {
            cursor = myReader.query("table_novel_mi", null, "id=?", new String[]{novelID}, null, null, null);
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

    /**
     * Parses the content JSON into MiNovelContentBean, sets updated to 0, serialises it back and
     * saves the whole row. A missing row returns quietly. Malformed JSON is printed and nothing is
     * saved.
     */
    public static void resetUpdated(String novelID) {
        try {
            MiShuoNovelInfo info = queryById(novelID);
            if (info == null) {
                return;
            }
            MiNovelContentBean bean = GsonProvider.getGson().fromJson(info.getUrl(), MiNovelContentBean.class);
            bean.setUpdated(0);
            info.setUrl(GsonProvider.getGson().toJson(bean));
            MiNovelTable.save(info);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null when no row matches or the query throws. The item built beforehand is discarded
     * in those cases.
     */
    public static MiShuoNovelInfo queryById(String novelID) {
        MiShuoNovelInfo item = new MiShuoNovelInfo();
        Cursor cursor = null;
        SqlExecutor myReader = MiNovelTable.getReadDatabase();
        try {
            cursor = myReader.query("table_novel_mi", null, "id=?", new String[]{novelID}, null, null, null);
            if (cursor.moveToNext()) {
                // getInt on the TEXT id parses the stored digits, so the text '42' reads back as
                // 42.
                item.setSortOrder(cursor.getInt(cursor.getColumnIndex("id")));
                item.setTitle(cursor.getString(cursor.getColumnIndex("progress")));
                item.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                item.setUrl(cursor.getString(cursor.getColumnIndex("content")));
                if (DebugLog.debugEnabled) {
                    DebugLog.log("MiNovelTable", "queryById: item = " + item.toString());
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
        DebugLog.log("MiNovelTable", "queryById: return null");
        return null;
    }

    public static List<MiShuoNovelInfo> queryAll() {
        // Like the local table, this reads through the application's adapter instance, and
        // readItems closes the cursor.
        return readItems(CardDbAdapter.getInstance(SogouApplication
                .getInstance()).getDbHelper()
                .rawQuery("select * from table_novel_mi", null));
    }

    /**
     * A null cursor gives null and no rows give an empty list. An exception returns the rows read
     * so far.
     */
    private static List<MiShuoNovelInfo> readItems(Cursor cursor) {
        List<MiShuoNovelInfo> mList = null;
        try {
            if (cursor != null) {
                mList = new ArrayList<MiShuoNovelInfo>();
                boolean moveToFirst = cursor.moveToFirst();
                if (moveToFirst) {
                    do {
                        MiShuoNovelInfo item = new MiShuoNovelInfo();

                        item.setSortOrder(cursor.getInt(cursor.getColumnIndex("id")));
                        item.setTitle(cursor.getString(cursor.getColumnIndex("progress")));
                        item.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                        item.setUrl(cursor.getString(cursor.getColumnIndex("content")));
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
    // 将JSON数据入库, 保留已有的进度
    public static void saveFromJson(JSONObject newData) {
        MiShuoNovelInfo item = new MiShuoNovelInfo();
        String key = newData.optString("key");
        // key must be an integer string, otherwise Integer.valueOf throws NumberFormatException
        // and nothing is saved.
        item.setSortOrder(Integer.valueOf(key));
        item.setUrl(newData.optJSONObject("content").toString());
        // An existing row keeps its progress, and a new row starts at "0". queryById runs twice
        // when the row exists.
        item.setTitle(MiNovelTable.queryById(key) == null ? "0" : MiNovelTable.queryById(key).getTitle());
        MiNovelTable.save(item);
    }

    /**
     * Exceptions are printed and swallowed, and only the timestamp column changes.
     */
    public static void updateTimestamp(String key, long timestamp) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("timestamp", timestamp);
            MiNovelTable.getWriteDatabase().updateData("table_novel_mi",
                    cv,
                    "id=?",
                    new String[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean save(MiShuoNovelInfo item) {
        boolean ret = true;
        ContentValues values = new ContentValues();
        // sortOrder is an int, but the TEXT affinity stores 42 as '42', and the lookup below binds
        // String.valueOf so the two match.
        values.put("id", item.getSortOrder());
        values.put("progress", item.getTitle());
        values.put("content", item.getUrl());
        // A timestamp of 0 or less is left out. An update then keeps the stored value, so saving
        // timestamp 0 over a row holding 500 leaves 500. An insert takes the default 0.
        if (item.getTimestamp() > 0){
            values.put("timestamp", item.getTimestamp());
        }

        SqlExecutor sqLiteDatabase = MiNovelTable.getReadDatabase();
        Cursor c = null;
        try {
            CardDirtyController.getInstance().setDirty(2);
            String tableName = "table_novel_mi";
            c = sqLiteDatabase.query(tableName, null,
                    "id=?", new String[]{String.valueOf(item.getSortOrder())}, null, null, null);
            // No match inserts. A match updates progress, content and, when positive, timestamp.
            if (c.getCount() <= 0) {
                ret = MiNovelTable.getWriteDatabase().insertData(tableName, values);
            } else {
                ret = MiNovelTable.getWriteDatabase().updateData(tableName, values,
                        "id=?", new String[]{String.valueOf(item.getSortOrder())});
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return ret;
    }

    /**
     * The dirty flag is raised before the delete, and the key is matched against the id text.
     */
    public static boolean deleteById(String key) {
        CardDirtyController.getInstance().setDirty(2);
        CardDbAdapter db = MiNovelTable.getWriteDatabase();
        return db.deleteData("table_novel_mi", "id=?", new String[]{key});
    }
}
