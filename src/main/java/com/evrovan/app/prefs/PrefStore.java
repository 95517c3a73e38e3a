/*
 * Base for every preference store: wraps one private SharedPreferences file opened from the
 * application object and offers typed get and put helpers. Each put opens a new editor and commits
 * it with apply(). apply() updates the in-memory values at once and writes to disk in the
 * background, so a read right after a put already sees the new value. Subclasses add named keys
 * and defaults on top of these helpers.
 */
package com.evrovan.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.app.SogouApplication;

public class PrefStore {
    private SharedPreferences preferences = null;

    /**
     * The file is opened during construction, so SogouApplication.getInstance() must already
     * return the application when a store is first created.
     */
    protected PrefStore(final String name) {
        preferences = openPreferences(name);
    }

    private static SharedPreferences openPreferences(final String name) {
        return SogouApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns a new editor. Unlike the put helpers, its changes take effect only once the caller
     * applies or commits it.
     */
    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Returns a boxed Long made by autoboxing the primitive; callers that assign it to a long
     * unbox it again.
     */
    public Long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }


    // The other names callers use for the same writes.
    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    /**
     * Like edit(), this gives a fresh editor that the caller must apply.
     */
    public SharedPreferences.Editor getEditor() {
        return edit();
    }
}
