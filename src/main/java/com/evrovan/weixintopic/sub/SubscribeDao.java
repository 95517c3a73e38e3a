/*
 * Keeps subscribed accounts in a local table named sub, each row holding the account id, type,
 * update time, a category number and the account serialised as JSON. replaceAll wipes the table
 * and reinserts a server list inside a transaction, insertAll adds rows, deleteItem removes one,
 * and the query methods read rows back. The calls in SubscribeManagerImpl all use category 1.
 * Reads and transactions go through the helper from getDbHelper, while inserts and deletes go
 * through the adapter from openDatabase.
 */
package com.evrovan.weixintopic.sub;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.support.annotation.VisibleForTesting;

import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.database.SearchDatabase;
import com.evrovan.weixintopic.read.entity.FeedItem;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 订阅公众号的本地数据表
 */
public class SubscribeDao {
    public static final String TABLE_SUB = "sub";
    private static final String FIELD_TYPE = "type";
    private static final String FIELD_ID = "id";
    private static final String FIELD_UPDATE_TIME = "update_time";
    private static final String FIELD_CATEGORY = "category";
    private static final String FIELD_CONTENT = "content";
    private static final String FIELD_NEWS_CONTENT = "news_content";

    /**
     * No unique constraint is placed on id, so inserting the same account twice yields two rows;
     * type and category must be supplied on every insert because they are NOT NULL.
     */
    public static String createTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_SUB).append(" (");
        sb.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(FIELD_ID).append(" TEXT ,");
        sb.append(FIELD_TYPE).append(" INTEGER NOT NULL , ");
        sb.append(FIELD_UPDATE_TIME).append(" TEXT ,");
        sb.append(FIELD_CATEGORY).append(" INTEGER NOT NULL , ");
        sb.append(FIELD_CONTENT).append(" TEXT ,");
        sb.append(FIELD_NEWS_CONTENT).append(" TEXT");
        sb.append(")");
        return sb.toString();
    }

    private static SearchDatabase.SqlExecutor getDatabase() {
        return CardDbAdapter.getDbHelper();
    }

    private static CardDbAdapter getWriter() {
        return CardDbAdapter.openDatabase();
    }

    public static void replaceAll(List<SubscribeAccount> accounts) {
        // clearTable and insertAll run inside this transaction; if either throws,
        // setTransactionSuccessful is skipped and endTransaction closes the transaction without it
        // being marked successful.
        getDatabase().beginTransaction();
        try {
            clearTable();
            insertAll(accounts, 1);

            getDatabase().setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            getDatabase().endTransaction();
        }
    }

    /** Whether the first-subscription tip has been shown (SubscribeTipHelper stores "weixin_first_sub2" false). */
    public static boolean isFlagged() {
        // With nothing stored the default true is read and negated, so this returns false until
        // the key has been written as false.
        return !com.evrovan.app.prefs.SogouPrefs.getInstance().readBoolean("weixin_first_sub2", true);
    }

    public static boolean hasSubscriptions() {
        try {
            // Counts only category 1 rows; any database exception is printed and reported as no
            // subscriptions.
            long count = DatabaseUtils.queryNumEntries(getDatabase().getDatabase(), TABLE_SUB,
                    FIELD_CATEGORY + String.format("=%d", 1));
            return (count > 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 默认逆序……ORDER BY xxx DESC
     */
    public static List<SubscribeAccount> queryByCategory(int category) {
        Cursor cursor = null;
        List<SubscribeAccount> accounts = new ArrayList<>();
        try {
            String selection = FIELD_CATEGORY + "=?";
            String[] selectArgs = new String[]{category + ""};
            // A null column list selects every column; rows come back newest update_time first.
            cursor = getDatabase().query(TABLE_SUB, null,
                    selection, selectArgs, null, null, FIELD_UPDATE_TIME + " DESC");

            while (cursor.moveToNext()) {
                String content = cursor.getString(cursor.getColumnIndex(FIELD_CONTENT));
                // Only the JSON content column is used to rebuild each account; if a row throws
                // while parsing, the loop stops and the accounts gathered so far are returned.
                accounts.add(SubscribeAccount.fromJson(new JSONObject(content)));
            }

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return accounts;
    }

    public static boolean exists(SubscribeAccount account) {
        Cursor cursor = null;
        try {
            String selection = FIELD_ID + "=?";
            String selectionArgs[] = new String[]{account.id + ""};
            // Matches on id alone, whatever the type or category, and an exception yields false.
            cursor = getDatabase().query(TABLE_SUB, null, selection, selectionArgs, null, null, null);
            return (cursor.getCount() > 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public static boolean deleteItem(SubscribeAccount account, int category) {
        // All three of id, type and category must match, so the same id stored under another type
        // or category is kept.
        String where = FIELD_ID + "=? AND " + FIELD_TYPE + "=? AND " + FIELD_CATEGORY + "=?";
        String[] whereArgs = {account.id, account.accountType + "", category + ""};
        return getWriter().deleteData(TABLE_SUB, where, whereArgs);
    }

    static void insertAll(List<SubscribeAccount> accounts, int category) {
        // Null or empty lists return before a transaction is opened.
        if (ListUtils2.isEmpty(accounts)) {
            return;
        }

        getDatabase().beginTransaction();
        try {
            for (SubscribeAccount account : accounts) {
                // News items are always null here, so news_content stays unset for these rows.
                insertItem(account, null, category);
            }
            getDatabase().setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            getDatabase().endTransaction();
        }
    }

    @VisibleForTesting
    static void clearTable() {
        getWriter().deleteData(TABLE_SUB, null, null);
    }

    private static boolean insertItem(SubscribeAccount item, List<FeedItem> newsItems, int category) {
        ContentValues values = new ContentValues();
        values.put(FIELD_ID, item.id);
        values.put(FIELD_TYPE, item.accountType);
        values.put(FIELD_UPDATE_TIME, item.updateTime);
        values.put(FIELD_CATEGORY, category);
        values.put(FIELD_CONTENT, item.toJson().toString());
        // news_content is written only for a non-empty list, as a JSON array string.
        if (ListUtils2.isNotEmpty(newsItems)) {
            values.put(FIELD_NEWS_CONTENT, ListUtils2.toJsonArray(newsItems).toString());
        }
        return getWriter().insertData(TABLE_SUB, values);
    }
}
