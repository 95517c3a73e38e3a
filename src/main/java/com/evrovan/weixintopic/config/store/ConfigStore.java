package com.evrovan.weixintopic.config.store;

import com.evrovan.app.prefs.SogouSigPref;
import com.evrovan.weixintopic.TopicUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hands each section of the config answer ({"code":"ok","sig":..,"result":..}) to its callback and
 * then keeps the section's signature (under prefix + section name), which the next config request
 * sends so the server returns only changed sections.
 */
public class ConfigStore {

    private final String prefix;
    private final SogouSigPref sigPref;

    public ConfigStore(String prefix, SogouSigPref sigPref) {
        this.prefix = prefix;
        this.sigPref = sigPref;
    }

    /** Processes the section when it is present and ok; errors are swallowed. */
    public <T> void dispatch(JSONObject data, String name, ConfigCallback<T> callback) {
        load(data, name, callback);
    }

    /**
     * Like dispatch, returning what the callback made of the section, or null when the section is
     * missing, not ok, or fails. The signature is saved only after the callback succeeded.
     */
    public <T> T load(JSONObject data, String name, ConfigCallback<T> callback) {
        if (data == null || callback == null) {
            return null;
        }
        JSONObject section = data.optJSONObject(name);
        if (!TopicUtils.isResultOk(section)) {
            return null;
        }
        try {
            Object result = section.opt("result");
            T value;
            if (result instanceof JSONArray) {
                value = callback.process((JSONArray) result);
            } else if (result instanceof JSONObject) {
                value = callback.process((JSONObject) result);
            } else {
                return null;
            }
            if (sigPref != null) {
                sigPref.saveConfigSig(section, prefix, name);
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
