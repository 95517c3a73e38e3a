package com.evrovan.credit;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The old check-in table: one row per user and check-in time. Its rows are moved into the credit
 * task table (CreditTaskTable.migrateCheckInTasks), after which migrateTable drops it.
 */
public class CheckInDao {
    public static final String TABLE_NAME = "credit_check_in";
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_TIME = "check_in_time";

    private static final CheckInDao INSTANCE = new CheckInDao();

    private CheckInDao() {
    }

    public static CheckInDao getInstance() {
        return INSTANCE;
    }

    public static String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_USER_ID + " TEXT, "
                + COLUMN_TIME + " INTEGER DEFAULT 0)";
    }

    /** Every stored check-in, as ActivityData with userId and timestamp. */
    public List<ActivityData> loadCheckIns(SQLiteDatabase db) {
        List<ActivityData> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, new String[]{COLUMN_USER_ID, COLUMN_TIME}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                ActivityData data = new ActivityData();
                data.userId = cursor.getString(0);
                data.timestamp = cursor.getLong(1);
                result.add(data);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /** Drops the old table once its rows have moved. */
    public static void migrateTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }
}
