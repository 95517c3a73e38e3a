package com.evrovan.commonkeyvalue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database behind the key-value store: one table KV with a unique key column and a text
 * value. One helper for the process.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "common_key_value.db";
    private static final int DB_VERSION = 1;

    private static volatile DatabaseHelper sInstance;

    static DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new DatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS KV (key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }
}
