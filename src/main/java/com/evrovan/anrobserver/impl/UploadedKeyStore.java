/*
 * Remembers which ANR logs have been uploaded by keeping hash codes of their identifying text,
 * newest first and capped at 40. The list is persisted as one comma-separated string in a
 * key-value store. The constructor loads the saved list, record prepends a key and saves, and
 * isUploaded checks membership.
 */
package com.evrovan.anrobserver.impl;

import android.text.TextUtils;

import com.evrovan.anrobserver.AnrContract.UploadRecorder;
import com.evrovan.anrobserver.AppContextHolder;
import com.evrovan.commonkeyvalue.KeyValueStore;
import com.evrovan.commonkeyvalue.KeyValueStoreFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UploadedKeyStore implements UploadRecorder {
    private KeyValueStore prefs;
    private ArrayList<String> uploadedKeys;
    private static final String KEY_ANR_UPLOAD = "anr_upload_key";
    private static final int CAPACITY = 40;

    public UploadedKeyStore() {
        uploadedKeys = new ArrayList<>();
        prefs = KeyValueStoreFactory.create(AppContextHolder.get());
        loadKeys();
    }

    @Override
    public boolean isUploaded(String log) {
        // Keys are String.hashCode values, so distinct texts with equal hash codes share a key. A
        // null text maps to the empty key.
        String key = hashKey(log);
        return uploadedKeys.contains(key);
    }

    @Override
    public void record(String log) {
        String key = hashKey(log);
        // Recording the same log twice adds a second entry. With 40 keys stored, a new key makes
        // 41 and the last, oldest one is removed.
        uploadedKeys.add(0, key);
        while(uploadedKeys.size() > CAPACITY){
            uploadedKeys.remove(uploadedKeys.size() - 1);
        }
        saveKeys();
    }

    private String hashKey(String log) {
        String key = "";
        if(log != null){
            key = log.hashCode() + "";
        }
        return key;
    }

    private void loadKeys() {
        String loggedKeys = prefs.get(KEY_ANR_UPLOAD);
        if(!TextUtils.isEmpty(loggedKeys)){
            // Empty pieces, such as those left by doubled commas, are skipped.
            String[] keys = loggedKeys.split(",");
            if(keys != null){
                for (String key : keys) {
                    if(!TextUtils.isEmpty(key)) {
                        uploadedKeys.add(key);
                    }
                }
            }
        }
    }

    private void saveKeys() {
        // An empty list is never written, so this class never clears the stored string.
        if(!uploadedKeys.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            List<String> snapshot = new ArrayList<>(uploadedKeys);
            Iterator<String> iterator = snapshot.iterator();
            while(iterator.hasNext()) {
                String key = iterator.next();
                builder.append(key).append(",");
            }
            // Drops the trailing comma left by the loop.
            builder.deleteCharAt(builder.length() - 1);
            prefs.put(KEY_ANR_UPLOAD, builder.toString());
        }
    }
}
