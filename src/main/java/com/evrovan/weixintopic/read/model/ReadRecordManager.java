/*
 * Collects read records for news documents in memory and uploads them in batches. addRecordAsync
 * queues a pool task that adds a record for a key not seen since the last flush, and flushes once
 * 60 keys have gathered; flushAsync uploads whatever is pending. The list keeps arrival order for
 * upload while the map blocks duplicate keys, and each flush clears both.
 */
package com.evrovan.weixintopic.read.model;

import android.os.Process;
import android.text.TextUtils;

import com.evrovan.utils.ThreadPoolHolder;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.read.entity.ReadRecord;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.HashMap;

public class ReadRecordManager {

    private static ReadRecordManager instance;

    /**
     * Pending records in arrival order; this list is what gets uploaded.
     */
    private ArrayList<ReadRecord> records = new ArrayList<>();

    /**
     * The same pending records keyed by doc id, used to skip repeats until the next flush.
     */
    private HashMap<String, ReadRecord> recordMap = new HashMap<>();

    private ReadRecordManager() {

    }

    public static synchronized ReadRecordManager getInstance() {
        if (instance == null) {
            instance = new ReadRecordManager();
        }
        return instance;
    }

    public void putRecord(String key, ReadRecord value) {
        recordMap.put(key, value);
    }

    public void addRecord(ReadRecord record) {
        records.add(record);
    }

    public HashMap<String, ReadRecord> getRecordMap() {
        return recordMap;
    }

    public ArrayList<ReadRecord> getRecordList() {
        return records;
    }

    public void clearRecords() {
        records.clear();
        recordMap.clear();
    }


    /**
     * Returns at once; the add runs on a pool thread lowered to background priority.
     */
    public static void addRecordAsync(final String key, final String content) {
        ThreadPoolHolder.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                getInstance().addRecordIfNew(key, content);
            }
        });
    }

    /**
     * Uploads whatever is pending regardless of count; nothing is sent when the list is empty.
     */
    public static void flushAsync() {
        ThreadPoolHolder.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                getInstance().flushRecords();
            }
        });
    }

    /**
     * Synchronized on the instance so two pool tasks cannot both pass the containsKey check for
     * the same key; null or empty keys are ignored.
     */
    private synchronized void addRecordIfNew(String key, String content) {
        if (!TextUtils.isEmpty(key) && !getRecordMap().containsKey(key)) {
            // add readRecord
            ReadRecord r = new ReadRecord();
            r.docId = key;
            // Stored in whole seconds: 5,500 ms since the epoch becomes 5.
            r.timestamp = System.currentTimeMillis() /1000;
            r.appendix = content;
            addRecord(r);
            putRecord(key, r);

            // flush once 60 or more records are collected
            if (getRecordMap().size() >= 60) {
                // Runs on the same pool thread while still holding the lock, and empties the map
                // so counting restarts from zero.
                flushRecords();
            }
        }
    }

    private synchronized void flushRecords() {
        if (ListUtils2.isNotEmpty(getRecordList())) {
            // Shallow copy taken before clearing, so the upload gets the batch while the live list
            // starts empty; keys already uploaded can then be recorded again.
            final ArrayList<ReadRecord> clone = (ArrayList<ReadRecord>) getRecordList().clone();
            clearRecords();

            // Called inside the synchronized method, so pending adds wait until this call returns.
            ArticleFavorHelper.uploadReadHistory(clone);
        }
    }
}
