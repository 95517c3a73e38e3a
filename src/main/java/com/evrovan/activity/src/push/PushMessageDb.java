/*
 * Keeps a local SQLite log of received push messages in push_messages, so callers can detect
 * repeats and count today's messages. getCreateTableSql supplies the schema. Queries go through
 * CardDbAdapter.getDbHelper() and writes go through CardDbAdapter.openDatabase(). The query and
 * write methods are static synchronized on the class, so a check, trim, insert or count from
 * different threads runs one at a time. saveMessage trims before each insert, which keeps the
 * table bounded near 150 rows.
 */
package com.evrovan.activity.src.push;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.DateUtils;

public class PushMessageDb {
    /**
     * Returns the DDL without running it. IF NOT EXISTS makes running it against an existing table
     * a no-op.
     */
    public static String getCreateTableSql() {
        final StringBuffer buf = new StringBuffer();
        buf.append("CREATE TABLE IF NOT EXISTS ").append("push_messages").append(" (")
            .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY" + " AUTOINCREMENT,")
            .append("msg_id").append(" long,")
            .append("msg_title").append(" TEXT,")
            .append("msg_content").append(" TEXT,")
            .append("receive_time").append(" long").append(")");
        return buf.toString();
    }
    public static void dropLegacyTable(SQLiteDatabase db) {
        // Targets the singular push_message table, not push_messages; IF EXISTS makes this a no-op
        // when that table is absent.
        db.execSQL("DROP TABLE IF EXISTS push_message");
    }
    public static synchronized boolean hasMessageId(long msgId) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // msgId is a long, so it is written into the WHERE clause as plain digits.
            String selection = "msg_id" + " = " + msgId;
            cursor = CardDbAdapter.getDbHelper().query("push_messages", null, selection, null, null, null, null);
            // Any matching row counts as seen; a query error is printed and reported as false.
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
    public static synchronized boolean hasMessage(String msgTitle, String msgContent) {
        boolean result = false;
        Cursor cursor = null;
        try {
            final StringBuffer buf = new StringBuffer();
            buf.append("msg_title").append(" = ?")
                .append(" AND ").append("msg_content").append(" = ?");
            String selection = buf.toString();
            // Title and content are bound as arguments rather than quoted into the SQL.
            String[] selectionArgs = new String[] {
                    String.valueOf(msgTitle), String.valueOf(msgContent)
            };
            // String.valueOf turns a null title or content into the text "null", so a null
            // argument matches only rows holding that literal text.
            cursor = CardDbAdapter.getDbHelper().query("push_messages", null, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
    public static synchronized boolean saveMessage(long msgId, String msgTitle, String msgContent) {
        // Example: with 150 rows, the trim removes the oldest message (149 rows), then the insert
        // brings the table back to 150.
        trimOldMessages();
        final ContentValues cv = new ContentValues();
        cv.put("msg_id", msgId);
        cv.put("msg_title", msgTitle);
        cv.put("msg_content", msgContent);
        // Wall-clock milliseconds; trimOldMessages orders by this value and getTodayMessageCount
        // compares it with the start of today.
        cv.put("receive_time", System.currentTimeMillis());
        return CardDbAdapter.openDatabase().insertData("push_messages", cv);
    }
    // Deletes the oldest stored message once the table holds 150 or more.
    public static synchronized void trimOldMessages() {
        Cursor cursor = null;
        try {
            String[] columns = new String[] {
                    "msg_id", "receive_time"
            };
            String orderBy = "receive_time" + " ASC";
            cursor = CardDbAdapter.getDbHelper().query("push_messages", columns, null, null, null, null, orderBy);
            // Ascending order puts the earliest receive_time first, so moveToFirst lands on the
            // oldest message. The delete matches on msg_id, so every row sharing that id goes, and
            // only one id is removed per call.
            if (cursor != null && cursor.getCount() >= 150
                    && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndex("msg_id");
                final long lastMsgId = cursor.getLong(index);
                if (DebugLog.debugEnabled) {
                    DebugLog.log("more than max_count msg, delete last msg, lastMsgId : "
                            + lastMsgId);
                }
                final StringBuffer buf = new StringBuffer();
                buf.append("DELETE FROM ").append("push_messages")
                    .append(" WHERE ").append("msg_id").append(" = ")
                    .append(lastMsgId);
                final String deleteSql = buf.toString();
                if (DebugLog.debugEnabled) {
                    DebugLog.log("more than max_count msg, delete last msg, deleteSql : " + deleteSql);
                }
                CardDbAdapter.openDatabase().deleteDataBySql(deleteSql);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
    public static synchronized int getTodayMessageCount() {
        Cursor cursor = null;
        int counts = 0;
        String[] columns = new String[] {
                "msg_id", "receive_time"
        };
        try {
            // Start of the current day in milliseconds; only rows received strictly after it are
            // counted.
            long curDayStartInMillis = DateUtils.getTodayStartMillis();
            if (DebugLog.debugEnabled) {
                DebugLog.log("curDayStartInMillis : " + curDayStartInMillis);
                DebugLog.log("curTimeInMillis : " + System.currentTimeMillis());
            }
            String orderBy = "receive_time" + " DESC";
            StringBuffer buf = new StringBuffer();
            buf.append("receive_time")
                .append(" > ").append(curDayStartInMillis);
            String selection = buf.toString();
            cursor = CardDbAdapter.getDbHelper().query("push_messages", columns, selection, null, null,
                    null, orderBy);
            if (cursor != null) {
                counts = cursor.getCount();
                if (DebugLog.debugEnabled) {
                    DebugLog.log("counts : " + counts);
                }
                // A zero count and a query error both fall through to the final return of 0.
                if (counts > 0) {
                    return counts;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return 0;
    }
}
