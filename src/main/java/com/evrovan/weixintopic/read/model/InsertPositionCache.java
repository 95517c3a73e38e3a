/*
 * Process-wide singleton holding a list of news entities and a map from link to a boolean flag
 * read back by shouldInsertAt. Links never stored through putInsertPosition report true. Only
 * getInstance is synchronized; the list and map have no locking of their own.
 */
package com.evrovan.weixintopic.read.model;

import com.evrovan.utils.DebugLog;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class InsertPositionCache {
    private static InsertPositionCache instance;

    private ArrayList<NewsEntity> records = new ArrayList<>();

    /**
     * LinkedHashMap keeps keys in first-insertion order; putting an existing key again overwrites
     * its value without moving it.
     */
    private LinkedHashMap<String, Boolean> insertPositions = new LinkedHashMap<>();

    private InsertPositionCache() {

    }

    public static synchronized InsertPositionCache getInstance() {
        if (instance == null) {
            instance = new InsertPositionCache();
        }
        return instance;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so clearRecords later empties the
     * caller's list as well.
     */
    public void setRecords(ArrayList<NewsEntity> records) {
        try {
            this.records = records;
        } catch (Exception ignored) {
        }
    }

    /**
     * Defaults to true; only an explicit false stored through putInsertPosition for this exact
     * link yields false.
     */
    public boolean shouldInsertAt(String link) {
        boolean should = true;
        if (insertPositions.get(link) != null) {
            should = insertPositions.get(link);
        }

        if (DebugLog.debugEnabled) {
            DebugLog.log("Wren", "getInsertPosition " + link + " [key] " + should);
        }

        return should;
    }

    public void putInsertPosition(String key, boolean value) {
        try {
            insertPositions.put(key, value);
        } catch (Exception ignored) {
        }
    }

    public ArrayList<NewsEntity> getRecords() {
        return records;
    }

    /**
     * Clears the list in place rather than replacing it, so anyone holding the reference from
     * getRecords sees it empty.
     */
    public void clearRecords() {
        if (ListUtils2.isNotEmpty(records)) {
            records.clear();
        }
    }
}
