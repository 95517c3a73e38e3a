package com.evrovan.translate.data;

import java.util.List;

/**
 * The collected (starred) translations.
 */
public class CollectDao {
    public static final String tableName = "translate_collect";
    public static final String phoneticEnglish = RecordTable.PHONETIC_ENGLISH;
    public static final String phoneticAmerica = RecordTable.PHONETIC_AMERICA;

    private static final RecordTable TABLE = new RecordTable(tableName);

    private CollectDao() {
    }

    public static String createTableSql() {
        return TABLE.createTableSql();
    }

    public static boolean save(TranslateRecord record) {
        if (record != null) {
            record.setCollect(1);
        }
        return TABLE.save(record);
    }

    public static boolean remove(TranslateRecord record) {
        return TABLE.remove(record);
    }

    public static void removeAll(List<TranslateRecord> records) {
        if (records == null) {
            return;
        }
        for (TranslateRecord record : records) {
            TABLE.remove(record);
            HistoryDao.setCollect(0, record);
        }
    }

    public static boolean exists(TranslateRecord record) {
        return record != null && TABLE.exists(record);
    }

    /** Every collected record, newest first. */
    public static List<TranslateRecord> queryAll() {
        return TABLE.query(0, -1);
    }
}
