/*
 * Persists an integer cache pointer in the private preferences file named offline, defaulting to 0
 * when unset.
 */
package com.evrovan.offline.storage;

import android.content.Context;

public class OfflinePrefs extends PrefStore {
    public static OfflinePrefs getInstance() {
        return Holder.instance;
    }

    private OfflinePrefs(Context context) {
        super(context, "offline");
    }

    public void setCachePointer(int pointer) {
        putInt("offline_cache_pointer", pointer);
    }

    public int getCachePointer() {
        return getInt("offline_cache_pointer", 0);
    }

    /**
     * Created on the first getInstance call with whatever Context AppContext holds then, so
     * AppContext must be set before that call.
     */
    private static class Holder {
        private static final OfflinePrefs instance = new OfflinePrefs(AppContext.getAppContext());
    }
}
