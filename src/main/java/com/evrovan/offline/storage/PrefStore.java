/*
 * Wraps a named private SharedPreferences file for subclasses. Each putInt commits synchronously,
 * so the write has finished when the call returns.
 */
package com.evrovan.offline.storage;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PrefStore {

    protected PrefStore(Context context, String prefName) {
        prefs = context.getApplicationContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs = null;

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }
}
