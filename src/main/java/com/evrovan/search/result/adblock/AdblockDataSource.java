/*
 * Adapts the EntryStore interface to AdblockDao, stamping each put with the current time so every
 * rule from one put shares one update time. clear does nothing.
 */
package com.evrovan.search.result.adblock;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evrovan.adblock.EntryStore;
import com.evrovan.adblock.TimedEntry;

import java.util.List;

public class AdblockDataSource implements EntryStore {
    @Override
    public void clear() {

    }

    @Override
    public void put(@NonNull String key, List<String> rules) {
        AdblockDao.getInstance().insertRules(key, rules, System.currentTimeMillis());
    }

    @Override
    public void remove(@NonNull String key) {
        AdblockDao.getInstance().deleteRule(key);
    }

    /**
     * Passes through the DAO's null when no rules are stored.
     */
    @Override
    public List<TimedEntry> getEntries() {
        return AdblockDao.getInstance().queryRules();
    }

    @Nullable
    @Override
    public List<String> getKeysInRange(int start, int length) {
        return AdblockDao.getInstance().queryKeys(start, length);
    }
}
