/*
 * Keeps per-user quota info and invite-code strings in two in-memory maps backed by
 * KeyValueStore2. Each key is a fixed prefix plus the uid. Writes update both layers, and writing
 * null removes the stored key. Reads check the map first and, on a miss, load from the store and
 * cache only non-null results.
 */
package com.evrovan.credit.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evrovan.commonkeyvalue.KeyValueStore2;

import java.util.HashMap;

public class CreditLocalStore implements CreditStorage {

    private HashMap<String, QuotaInfo> quotaCache;
    private HashMap<String, String> inviteCodeCache;

    public CreditLocalStore() {
        quotaCache = new HashMap<>();
        inviteCodeCache = new HashMap<>();
    }


    @Override
    public void putEntry(@NonNull String uid, QuotaInfo info) {
        // A null info is put in the map as well, so the next getEntry misses the cache and falls
        // back to the store.
        quotaCache.put(uid, info);
        if (info == null) {
            KeyValueStore2.getInstance().remove("credit_bqk_info" + uid);
        } else {
            String s = QuotaInfo.toJson(info);
            // When serialization fails, an empty string is stored. getEntry cannot parse it and
            // returns null.
            if (s == null) s = "";
            KeyValueStore2.getInstance().putString("credit_bqk_info" + uid, s);
        }
    }

    @Override
    public @Nullable QuotaInfo getEntry(@NonNull String uid) {
        QuotaInfo info = quotaCache.get(uid);
        if (info == null) {
            String s = KeyValueStore2.getInstance().getString("credit_bqk_info" + uid);
            info =  QuotaInfo.fromJsonString(uid, s);
            if (info != null) {
                quotaCache.put(uid, info);
            }
        }
        return info;
    }

    @Override
    public void putString(@NonNull String uid, String value) {
        inviteCodeCache.put(uid, value);
        if (value == null) {
            KeyValueStore2.getInstance().remove("credit_invite_code" + uid);
        } else {
            KeyValueStore2.getInstance().putString("credit_invite_code" + uid, value);
        }
    }

    @Override
    public @Nullable String getString(@NonNull String uid) {
        String s = inviteCodeCache.get(uid);
        if (s == null) {
            s = KeyValueStore2.getInstance().getString("credit_invite_code" + uid);
            // Only non-null values are cached, so a user with no stored code reads the store again
            // on every call.
            if (s != null) {
                inviteCodeCache.put(uid, s);
            }
        }
        return s;
    }
}
