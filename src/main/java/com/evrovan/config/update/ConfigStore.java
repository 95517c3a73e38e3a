package com.evrovan.config.update;

import android.support.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The "credits_page" config: a JSON array with one {@link CreditConfig} per entry point (0 the
 * sign-in entry, 1 the exchange entry).
 */
public class ConfigStore extends ConfigBean {

    private final List<CreditConfig> configs;

    private ConfigStore(List<CreditConfig> configs) {
        this.configs = configs;
    }

    /** Null when the value is not a JSON array. */
    @Nullable
    public static ConfigStore parse(@Nullable String value) {
        if (value == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(value);
            List<CreditConfig> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                list.add(item == null ? null : CreditConfig.fromJson(item));
            }
            return new ConfigStore(list);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The entry at the index, or null. */
    @Nullable
    public CreditConfig getConfig(int index) {
        return index >= 0 && index < configs.size() ? configs.get(index) : null;
    }
}
