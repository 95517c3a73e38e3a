/*
 * Wraps one private SharedPreferences file with typed get and put helpers. Each put opens its own
 * editor and commits synchronously, so the call blocks until the value is written. getEditor lets
 * a caller batch several changes, but that caller must commit or apply the editor itself. Each
 * getter returns the stored value, or the given default when the key is absent.
 */
package com.evrovan.speech.preference;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BasePreference {
    private SharedPreferences mPreference = null;

    protected BasePreference(Context context, String spName) {
        // The application context is used, so the store does not keep the passed-in context alive.
        mPreference = context.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor() {
        return mPreference.edit();
    }

    public void putString(String key, String value) {
        mPreference.edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return mPreference.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        mPreference.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return mPreference.getInt(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreference.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreference.getBoolean(key, defValue);
    }

    public void putLong(String key, long value) {
        mPreference.edit().putLong(key, value).commit();
    }

    /**
     * The primitive result is autoboxed, so this never returns null.
     */
    public Long getLong(String key, long defValue) {
        return mPreference.getLong(key, defValue);
    }

    public void putFloat(String key, float value) {
        mPreference.edit().putFloat(key, value).commit();
    }

    public float getFloat(String key, float defValue) {
        return mPreference.getFloat(key, defValue);
    }

    public boolean contain(String key) {
        return mPreference.contains(key);
    }

    /**
     * Removes every key in this file, not only the ones a subclass defines.
     */
    public void clear() {
        mPreference.edit().clear().commit();
    }
}
