/*
 * Stores strings in a private SharedPreferences file whose name each subclass supplies. Writes use
 * apply, so they are queued to disk in the background while reads see the new value at once.
 */
package com.evrovan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 基于SharedPreferences的IPreferences实现, 文件名由子类提供
 */
public abstract class PreferencesStore implements IPreferences {

    @NonNull
    @Name
    protected abstract String getPrefsName();

    private final SharedPreferences sPreferences;

    public PreferencesStore(@NonNull Context context) {
        // getPrefsName runs from this constructor, before subclass fields are initialised, so it
        // must not depend on them.
        sPreferences = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String appZip) {
        return sPreferences.getString(key, appZip);
    }

    @Override
    public void putString(String key, String value) {
        sPreferences.edit().putString(key, value).apply();
    }

    @Override
    public void remove(String key) {
        sPreferences.edit().remove(key).apply();
    }
}
