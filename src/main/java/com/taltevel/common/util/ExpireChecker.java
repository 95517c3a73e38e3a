/*
 * Stamps keys with the current time in a shared KeyValueStore and reports a key expired when it
 * has no stamp or its stamp is older than a limit. setStore must run first.
 */
package com.taltevel.common.util;

public class ExpireChecker {

    static KeyValueStore store;

    public static void setStore(KeyValueStore aStore) {
        store = aStore;
    }

    public static boolean isExpired(String key) {
        // The default limit is seven days, which is 604,800,000 ms.
        return isExpired(key, 7 * 24 * 60 * 60 * 1000);
    }

    public static boolean isExpired(String key, long expireMillis) {
        checkInit();
        long lastTime = store.getLong(key, 0);
        // A stored 0, which is also the read default, counts as never recorded.
        return lastTime == 0 || (System.currentTimeMillis() - lastTime > expireMillis);
    }

    public static void recordTime(String key) {
        checkInit();
        store.putLong(key, System.currentTimeMillis());
    }

    private static void checkInit() {
        if (store == null) {
            throw new IllegalStateException("not init");
        }
    }
}
