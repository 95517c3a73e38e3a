package com.evrovan.weixintopic.data.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads optional fields of an answer: a field that is missing, of another kind than the parser
 * takes, or that fails to parse gives null, and the rest of the answer is still read.
 */
public class JsonFieldReader {

    @SuppressWarnings("unchecked")
    public <I, O> O readField(JSONObject json, String field, JsonFieldParser<I, O> parser) {
        if (json == null || parser == null) {
            return null;
        }
        Object value = json.opt(field);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        try {
            return parser.parse((I) value);
        } catch (ClassCastException e) {
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
