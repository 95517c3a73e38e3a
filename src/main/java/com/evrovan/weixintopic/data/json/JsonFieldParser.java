package com.evrovan.weixintopic.data.json;

import org.json.JSONException;

/**
 * Turns the value of one field of an answer (a JSONObject or a JSONArray) into what the caller
 * keeps.
 */
public interface JsonFieldParser<I, O> {

    O parse(I value) throws JSONException;
}
