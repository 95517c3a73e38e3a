package com.evrovan.weixintopic.config.store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the "result" of one config section; a section's result is an object or an array, and
 * the callback overrides the form it expects. The defaults ignore the data.
 */
public abstract class ConfigCallback<T> {

    public T process(JSONObject data) throws JSONException {
        return null;
    }

    public T process(JSONArray data) throws JSONException {
        return null;
    }
}
