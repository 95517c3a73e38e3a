/*
 * Reads the whole body as a string and parses it into a JSONObject; text that is not a JSON object
 * throws, and OkHttpCall turns that into an error response.
 */
package com.taltevel.common.async.http.request;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class JsonConverter implements ResponseConverter {
    @Override
    public Object convert(ResponseBody body) throws Exception {
        return parseJson(body);
    }

    public JSONObject parseJson(ResponseBody input) throws Exception {
        return new JSONObject(input.string());
    }
}
