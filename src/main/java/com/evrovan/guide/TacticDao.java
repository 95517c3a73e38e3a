package com.evrovan.guide;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;

import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.database.SearchDatabase;
import com.evrovan.guide.model.GuideTactic;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide tactics in the search database, one row per tactic with its JSON as received. Offline
 * tactics come from the remote config and are replaced as a whole by saveTactics; real-time ones
 * are pushed for the next time the app is in front and are deleted once shown. The show count and
 * time survive a config refresh for tactics that stay.
 */
public enum TacticDao {
    INSTANCE;

    static final String TABLE = "guide_tactic";
    static final String ID = "tactic_id";
    static final String CONTENT = "content";
    static final String REAL_TIME = "real_time";
    static final String USER_TYPE = "user_type";
    static final String SHOWED_TIMES = "showed_times";
    static final String SHOWED_TIMESTAMP = "showed_timestamp";

    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + ID + " INTEGER, "
                + CONTENT + " TEXT, "
                + REAL_TIME + " INTEGER DEFAULT 0, "
                + USER_TYPE + " INTEGER DEFAULT 0, "
                + SHOWED_TIMES + " INTEGER DEFAULT 0, "
                + SHOWED_TIMESTAMP + " INTEGER DEFAULT 0)";
    }

    public ArrayList<GuideTactic> loadOfflineTactics() {
        return load(0);
    }

    public ArrayList<GuideTactic> loadRealTimeTactics() {
        return load(1);
    }

    /** Replaces the offline tactics with the given ones, keeping the show counts of those that stay. */
    public synchronized void saveTactics(List<GuideTactic> tactics) {
        if (tactics == null) {
            return;
        }
        SparseArray<long[]> counts = new SparseArray<>();
        for (GuideTactic old : load(0)) {
            counts.put(old.getId(), new long[]{old.getShowedTimes(), old.getShowedTimestamp()});
        }
        SearchDatabase.SqlExecutor db = CardDbAdapter.getDbHelper();
        db.beginTransaction();
        try {
            db.delete(TABLE, REAL_TIME + "=?", new String[]{"0"});
            for (GuideTactic tactic : tactics) {
                long[] count = counts.get(tactic.getId());
                ContentValues cv = new ContentValues();
                cv.put(ID, tactic.getId());
                cv.put(CONTENT, tactic.getContent());
                cv.put(REAL_TIME, 0);
                cv.put(SHOWED_TIMES, count == null ? 0 : count[0]);
                cv.put(SHOWED_TIMESTAMP, count == null ? 0 : count[1]);
                db.insert(TABLE, null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insertRealTimeTactic(int id, String content, int userType) {
        ContentValues cv = new ContentValues();
        cv.put(ID, id);
        cv.put(CONTENT, content);
        cv.put(REAL_TIME, 1);
        cv.put(USER_TYPE, userType);
        CardDbAdapter.getDbHelper().insert(TABLE, null, cv);
    }

    public void updateShowedTimes(int id, int showedTimes) {
        ContentValues cv = new ContentValues();
        cv.put(SHOWED_TIMES, showedTimes);
        cv.put(SHOWED_TIMESTAMP, System.currentTimeMillis());
        CardDbAdapter.getDbHelper().update(TABLE, cv, ID + "=?", new String[]{String.valueOf(id)});
    }

    public void deleteTactic(int id) {
        CardDbAdapter.getDbHelper().delete(TABLE, ID + "=? AND " + REAL_TIME + "=?",
                new String[]{String.valueOf(id), "1"});
    }

    private ArrayList<GuideTactic> load(int realTime) {
        ArrayList<GuideTactic> result = new ArrayList<>();
        Cursor cursor = CardDbAdapter.getDbHelper().rawQuery("SELECT * FROM " + TABLE + " WHERE "
                + REAL_TIME + "=?", new String[]{String.valueOf(realTime)});
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                String content = cursor.getString(cursor.getColumnIndex(CONTENT));
                GuideTactic tactic = new GuideTactic();
                try {
                    GuideJsonParser.fillItem(tactic, new JSONObject(content));
                } catch (Exception e) {
                    continue;
                }
                tactic.setContent(content);
                tactic.setShowedTimes(cursor.getInt(cursor.getColumnIndex(SHOWED_TIMES)));
                tactic.setShowedTimestamp(cursor.getLong(cursor.getColumnIndex(SHOWED_TIMESTAMP)));
                if (realTime == 1) {
                    tactic.setUserType(cursor.getInt(cursor.getColumnIndex(USER_TYPE)));
                    tactic.setRealTime(1);
                }
                result.add(tactic);
            }
        } finally {
            SearchDatabase.closeCursor(cursor);
        }
        return result;
    }
}
