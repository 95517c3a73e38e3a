/*
 * Persists one TimeBean subtype as Gson JSON under a fixed key in the key-value store. It can
 * return the stored bean only while the bean's time check passes, and it erases the bean once the
 * check fails.
 */
package com.evrovan.speech.ad;

import android.text.TextUtils;

import com.evrovan.base.GsonProvider;
import com.evrovan.commonkeyvalue.KeyValueStore2;

public class PersistenceKVImpl<T extends TimeBean> implements IPersistenceHelper<T> {
    private String key;
    private final Class<T> entityClass;

    public PersistenceKVImpl(String key, Class<T> entityClass) {
        this.key = key;
        this.entityClass = entityClass;
    }

    @Override
    public T get() {
        String json = KeyValueStore2.getInstance().getString(key);
        return TextUtils.isEmpty(json) ? null : fromJson(json);
    }

    @Override
    public void save(T t) {
        KeyValueStore2.getInstance().putString(key, GsonProvider.getGson().toJson(t));
    }

    @Override
    public void clear() {
        // Clearing writes an empty string, which get treats as absent and answers with null.
        KeyValueStore2.getInstance().putString(key, "");
    }

    public T fromJson(String json) {
        return GsonProvider.getGson().fromJson(json, entityClass);
    }

    public T getValidFromLocal() {
        T bean = get();
        if (bean != null) {
            // isTimeValid dispatches to the subclass, so a VoiceAdBean with no shows left also
            // counts as expired and is erased.
            if (bean.isTimeValid()) {
                return bean;
            } else {
                clear();
            }
        }
        return null;
    }
}
