/*
 * Keeps string pairs in the KV table of the database that DatabaseHelper hands out, using the key
 * and value columns. put inserts with CONFLICT_REPLACE, so a row that clashes on a table
 * constraint is replaced instead of failing. get reads the first matching value and remove deletes
 * by key. Each method catches and prints exceptions instead of throwing them.
 */
package com.evrovan.commonkeyvalue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

class SqlKeyValueStore implements KeyValueStore {

    private DatabaseHelper dbHelper;

    public SqlKeyValueStore(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    @Override
    public boolean put(@NonNull String key, @NonNull String value) {
        boolean success = false;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("key", key);
            contentValues.put("value", value);
            dbHelper.getDatabase().insertWithOnConflict("KV", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    @Nullable
    @Override
    public String get(@NonNull String key) {
        Cursor cursor = null;
        String result = null;
        try {
            String[] dbColumn = new String[]{"value"};
            String whereClause = "key=?";
            String[] whereArgs = {key};
            SQLiteDatabase db = dbHelper.getDatabase();
            // The key is bound as a query argument rather than joined into the where clause.
            cursor = db.query("KV", dbColumn, whereClause, whereArgs, null, null, null);
            // When no row matches, result stays null.
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the cursor is closed either way.
            closeCursor(cursor);
        }
        return result;
    }

    @Override
    public void remove(@NonNull String key) {
        try {
            String whereClause = "key=?";
            String[] whereArgs = new String[]{key};
            dbHelper.getDatabase().delete("KV", whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swallows any Throwable so a failing close cannot escape get's finally block.
     */
    private void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable ex) {
            // do nothing
        }
    }
}
