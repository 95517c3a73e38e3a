package com.evrovan.translate.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.database.SearchDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns and row work shared by the translate history and collect tables.
 */
class RecordTable {
    static final String CONTENT = "content";
    static final String INFO = "info";
    static final String SOURCE = "source";
    static final String LANGUAGE = "language";
    static final String SOURCE_TEXT = "source_text";
    static final String COLLECT = "collect";
    static final String PHONETIC_ENGLISH = "phonetic_english";
    static final String PHONETIC_AMERICA = "phonetic_america";
    static final String TIME = "time";

    private final String table;

    RecordTable(String table) {
        this.table = table;
    }

    String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CONTENT + " TEXT, " + INFO + " TEXT, " + SOURCE + " TEXT, " + LANGUAGE + " TEXT, "
                + SOURCE_TEXT + " TEXT, " + COLLECT + " INTEGER DEFAULT 0, " + PHONETIC_ENGLISH + " TEXT, "
                + PHONETIC_AMERICA + " TEXT, " + TIME + " INTEGER DEFAULT 0)";
    }

    /**
     * Rows of the record: by content, source and language; a record without languages (made from
     * a bookmark) matches by content and translation.
     */
    private String[] where(TranslateRecord record, StringBuilder clause) {
        List<String> args = new ArrayList<>();
        clause.append(CONTENT).append("=?");
        args.add(record.getContent() == null ? "" : record.getContent());
        if (TextUtils.isEmpty(record.getSource()) && TextUtils.isEmpty(record.getLanguage())) {
            clause.append(" AND ").append(INFO).append("=?");
            args.add(record.getInfo() == null ? "" : record.getInfo());
        } else {
            clause.append(" AND ").append(SOURCE).append("=? AND ").append(LANGUAGE).append("=?");
            args.add(record.getSource() == null ? "" : record.getSource());
            args.add(record.getLanguage() == null ? "" : record.getLanguage());
        }
        return args.toArray(new String[args.size()]);
    }

    boolean save(TranslateRecord record) {
        if (record == null || TextUtils.isEmpty(record.getContent())) {
            return false;
        }
        remove(record);
        ContentValues cv = new ContentValues();
        cv.put(CONTENT, record.getContent());
        cv.put(INFO, record.getInfo());
        cv.put(SOURCE, record.getSource());
        cv.put(LANGUAGE, record.getLanguage());
        cv.put(SOURCE_TEXT, record.getSourceLanguageText());
        cv.put(COLLECT, record.getCollect());
        cv.put(PHONETIC_ENGLISH, record.getPhoneticEnglish());
        cv.put(PHONETIC_AMERICA, record.getPhoneticAmerica());
        cv.put(TIME, System.currentTimeMillis());
        return CardDbAdapter.getDbHelper().insert(table, null, cv) != -1;
    }

    boolean remove(TranslateRecord record) {
        if (record == null) {
            return false;
        }
        StringBuilder clause = new StringBuilder();
        String[] args = where(record, clause);
        return CardDbAdapter.getDbHelper().delete(table, clause.toString(), args) > 0;
    }

    boolean exists(TranslateRecord record) {
        StringBuilder clause = new StringBuilder();
        String[] args = where(record, clause);
        Cursor cursor = CardDbAdapter.getDbHelper().rawQuery("SELECT " + CONTENT + " FROM " + table + " WHERE " + clause, args);
        boolean exists = cursor != null && cursor.getCount() > 0;
        SearchDatabase.closeCursor(cursor);
        return exists;
    }

    void setCollect(int collect, TranslateRecord record) {
        StringBuilder clause = new StringBuilder();
        String[] args = where(record, clause);
        ContentValues cv = new ContentValues();
        cv.put(COLLECT, collect);
        CardDbAdapter.getDbHelper().update(table, cv, clause.toString(), args);
    }

    void clear() {
        CardDbAdapter.getDbHelper().delete(table, null, null);
    }

    /** Newest first; limit < 0 means all rows. */
    List<TranslateRecord> query(int offset, int limit) {
        String sql = "SELECT * FROM " + table + " ORDER BY " + TIME + " DESC";
        String[] args = null;
        if (limit >= 0) {
            sql += " LIMIT ? OFFSET ?";
            args = new String[]{String.valueOf(limit), String.valueOf(offset)};
        }
        List<TranslateRecord> result = new ArrayList<>();
        Cursor cursor = CardDbAdapter.getDbHelper().rawQuery(sql, args);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TranslateRecord record = new TranslateRecord(
                        cursor.getString(cursor.getColumnIndex(CONTENT)),
                        cursor.getString(cursor.getColumnIndex(INFO)),
                        cursor.getInt(cursor.getColumnIndex(COLLECT)),
                        cursor.getString(cursor.getColumnIndex(LANGUAGE)),
                        cursor.getString(cursor.getColumnIndex(SOURCE)),
                        cursor.getString(cursor.getColumnIndex(SOURCE_TEXT)));
                record.setPhoneticEnglish(cursor.getString(cursor.getColumnIndex(PHONETIC_ENGLISH)));
                record.setPhoneticAmerica(cursor.getString(cursor.getColumnIndex(PHONETIC_AMERICA)));
                result.add(record);
            }
        }
        SearchDatabase.closeCursor(cursor);
        return result;
    }
}
