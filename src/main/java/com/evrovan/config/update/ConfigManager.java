/*
 * Caches parsed config beans in memory and keeps their raw strings in a preferences file named
 * "config_preference". setValue parses a raw string through ConfigParser, and it stores and caches
 * the value only when parsing yields a bean. A null value deletes both copies. getConfig fills the
 * memory cache on demand from the stored string, so parsed values survive a restart.
 */
package com.evrovan.config.update;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evrovan.app.SogouApplication;
import com.evrovan.utils.IPreferences;
import com.evrovan.utils.PreferencesStore;

import java.util.HashMap;

public class ConfigManager {
    private HashMap<String, ConfigBean> entries = new HashMap<>();
    private IPreferences preferences = new PreferencesStore(SogouApplication.getInstance()) {
        @Override
        @NonNull
        protected String getPrefsName() {
            return "config_preference";
        }
    };

    public void setValue(@NonNull String key, @Nullable String value) {
        if (value == null) {
            preferences.remove(key);
            entries.remove(key);
        } else {
            ConfigBean newBean = ConfigParser.parseConfig(key, value);
            if (newBean != null) {
                preferences.putString(key, value);
                setConfig(key, newBean);
            }
        }
    }

    /**
     * A non-null bean is only cached, not persisted. A null bean removes the key from both the
     * cache and the preferences.
     */
    public void setConfig(@NonNull String key, @Nullable ConfigBean bean) {
        if (bean == null) {
            preferences.remove(key);
            entries.remove(key);
        } else {
            entries.put(key, bean);
        }
    }

    @Nullable
    public ConfigBean getConfig(@NonNull String key) {
        ConfigBean bean = entries.get(key);
        if (bean == null) {
            // If the key has no stored string, or its parser does not know the key, the result is
            // null and nothing is cached, so the next call parses again.
            bean = ConfigParser.parseConfig(key, preferences.getString(key, null));
            if (bean != null) entries.put(key, bean);
        }
        return bean;
    }
}
