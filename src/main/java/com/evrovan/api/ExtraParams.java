package com.evrovan.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A config resource whose request carries its own values (e.g. "sig", "webcore_ver") instead of the
 * plain signature and type.
 */
public class ExtraParams extends ResourceEntry {

    public final Map<String, String> values = new HashMap<>();

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        return json;
    }
}
