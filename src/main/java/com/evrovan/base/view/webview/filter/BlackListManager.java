/*
 * Holds one process-wide block filter, built on first use from a JSON list of hosts kept in the
 * key-value store under user_schema_black_list. Hosts go into the flag-2 prefix filter and are
 * also written back to storage. Flag-4 urls are kept in memory only and match by exact equality.
 * Every read goes through the same lazily created instance, and reset wipes both the stored list
 * and all in-memory entries.
 */
package com.evrovan.base.view.webview.filter;

import android.text.TextUtils;

import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.taltevel.common.util.ListUtils2;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class BlackListManager {
    private static FlagFilterStore<String> instance;

    public static boolean matches(int flag, String url) {
        return getFilter().matches(flag, url);
    }

    public static FlagFilterStore<String> getFilter() {
        return loadFilter(true);
    }

    /**
     * Synchronized so that callers racing on first use build a single instance, and later calls
     * return that instance as it is. Both flag groups are emptied before the stored hosts are
     * loaded, and a null list leaves the prefix filter empty.
     */
    public static synchronized FlagFilterStore<String> loadFilter(boolean reload) {
        if (instance == null) {
            instance = new CombinedFilterStore();
            ArrayList<String> list = JsonStartsWithFilter.parseList(KeyValueStore2.getInstance().getString("user_schema_black_list"));
            instance.clear(2);
            instance.clear(4);
            if (list != null) {
                instance.addAll(2, list);
            }
        }
        return instance;
    }

    public static void addBlocked(int flag, String url) {
        switch (flag) {
            case 2: {
                // the black list stores hosts, not full urls
                String host = getHost(url);
                if (!TextUtils.isEmpty(host)) {
                    ArrayList<String> list = JsonStartsWithFilter.parseList(KeyValueStore2.getInstance().getString("user_schema_black_list"));
                    if (ListUtils2.isEmpty(list)) {
                        list = new ArrayList();
                    }
                    if (!list.contains(host)) {
                        list.add(host);
                        KeyValueStore2.getInstance().putString("user_schema_black_list", JsonStartsWithFilter.toJson(list));
                        loadFilter(false).add(2, host);
                        return;
                    }
                    return;
                }
                return;
            }
            case 4:
                if (!loadFilter(false).matches(flag, url)) {
                    loadFilter(false).add(4, url);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Returns null for empty input or for a string that java.net.URL cannot parse, so callers must
     * check the result.
     */
    public static String getHost(String url) {
        String str = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                str = new URL(url).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Cuts at the first question mark, so a?b=1 gives a. Without a question mark the url comes
     * back whole, and empty or null input gives null.
     */
    public static String stripQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String[] split = url.split("\\?");
        if (split == null || split.length <= 0) {
            return url;
        }
        return split[0];
    }

    /**
     * Clears storage first and the shared filter second. If the filter is created by this call, it
     * loads from the store that was just emptied.
     */
    public static void reset() {
        KeyValueStore2.getInstance().remove("user_schema_black_list");
        loadFilter(false).clear();
    }
}
