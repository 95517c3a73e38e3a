package com.evrovan.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One config resource asked of the server: the signature of the copy the app has (the server
 * answers only what changed), its type (a name or a number) and the kind of request.
 */
public class ResourceEntry {

    public String signature;
    public Object type;
    public int requestType;

    /** This entry's fields as sent for one resource. */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("sig", signature == null ? "" : signature);
        if (type != null) {
            json.put("type", type);
        }
        json.put("request_type", requestType);
        return json;
    }

    /** {"name": entry json, ...}; a plain value is taken as the signature of that resource. */
    public static JSONObject toJson(Map<String, ?> resources) {
        JSONObject json = new JSONObject();
        if (resources != null) {
            for (Map.Entry<String, ?> entry : resources.entrySet()) {
                try {
                    Object value = entry.getValue();
                    JSONObject item;
                    if (value instanceof ResourceEntry) {
                        item = ((ResourceEntry) value).toJson();
                    } else {
                        item = new JSONObject();
                        item.put("sig", value == null ? "" : String.valueOf(value));
                    }
                    json.put(entry.getKey(), item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }
}
