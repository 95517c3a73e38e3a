package com.evrovan.translate.data;

import java.util.List;

/**
 * The translation history, newest first, read a page at a time.
 */
public class HistoryDao {
    public static final String tableName = "translate_history";
    public static final String phoneticEnglish = RecordTable.PHONETIC_ENGLISH;
    public static final String phoneticAmerica = RecordTable.PHONETIC_AMERICA;
    public static final int PAGE_SIZE = 20;

    private static final RecordTable TABLE = new RecordTable(tableName);

    private HistoryDao() {
    }

    public static String createTableSql() {
        return TABLE.createTableSql();
    }

    /** Saves the record as the newest entry, replacing an earlier entry of the same text. */
    public static boolean save(TranslateRecord record) {
        return TABLE.save(record);
    }

    public static boolean remove(TranslateRecord record) {
        return TABLE.remove(record);
    }

    public static void clear() {
        TABLE.clear();
    }

    public static void setCollect(int collect, TranslateRecord record) {
        if (record != null) {
            record.setCollect(collect);
            TABLE.setCollect(collect, record);
        }
    }

    /** Page page (0-based) of PAGE_SIZE records. */
    public static List<TranslateRecord> queryPage(int page) {
        return TABLE.query(page * PAGE_SIZE, PAGE_SIZE);
    }
}
