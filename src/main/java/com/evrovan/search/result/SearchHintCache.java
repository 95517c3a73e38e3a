/*
 * Keeps hint lists in memory keyed by exact query text; nothing is evicted, and a second put for
 * the same query replaces the first list.
 */
package com.evrovan.search.result;

import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.List;

public class SearchHintCache {
    private HashMap<String, List<String>> hints = new HashMap<>();

    @Nullable
    public List<String> getHints(String query) {
        return hints.get(query);
    }

    public void putHints(String query, List<String> hints) {
        this.hints.put(query, hints);
    }
}
