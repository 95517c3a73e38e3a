/*
 * Stores config signatures by config name. saveConfigSig writes a signature only from a response
 * whose code is "ok" and whose sig is non-empty. getConfigSig reads it back under "configs_" plus
 * the name and returns an empty string when nothing is stored.
 */
package com.evrovan.app.prefs;

import android.text.TextUtils;

import org.json.JSONObject;

public class SogouSigPref extends PrefStore {
    SogouSigPref(String name) {
        super(name);
    }

    private String concatKey(String prefix, String sig) {
        // Plain concatenation with no separator.
        return prefix + sig;
    }

    public String getConfigSig(String prefix) {
        // The argument named prefix is appended after "configs_", so it acts as the config name.
        return getString(concatKey("configs_", prefix), "");
    }

    /** The name the config request uses for {@link #getConfigSig}: the stored signature of a config. */
    public String getString(String configName) {
        // A one-argument overload beside PrefStore's getString(key, default). It does not read the
        // raw key; it reads the "configs_" key for configName.
        return getConfigSig(configName);
    }

    public String getValue(String configName) {
        return getConfigSig(configName);
    }

    public void saveConfigSig(JSONObject obj, String prefix, String sig) {
        // To be found by getConfigSig, prefix must be "configs_" and sig must be the config name.
        // For example, saveConfigSig({"code":"ok","sig":"s1"}, "configs_", "news") stores s1 under
        // configs_news, and getConfigSig("news") then returns s1. A code other than ok, or a
        // missing sig that optString reads as empty, leaves the stored value unchanged.
        if ("ok".equals(obj.optString("code"))) {
            String signature = obj.optString("sig");
            if (!TextUtils.isEmpty(signature)) {
                putString(concatKey(prefix, sig), signature);
            }
        }
    }
}
