/*
 * Holds a type and its display name together with a classification and its display name, all as
 * strings, and converts them to and from JSON with snake_case keys. FocusData groups entries by
 * the classify field.
 */
package com.evrovan.focus.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.taltevel.common.json.JsonConvertible;

public class FocusType implements JsonConvertible, Serializable {
    public static FocusTypeParser parser = new FocusTypeParser();
    /**
     * These empty defaults are always overwritten by the constructors, which store whatever they
     * are given, including null.
     */
    public String type = "";
    public String typeName = "";
    public String classify = "";
    public String classifyName = "";

    @Override
    public Object toJson() throws JSONException {
        return toJsonObject();
    }

    public FocusType(String type, String typeName, String classify, String classifyName) {
        this.type = type;
        this.typeName = typeName;

        this.classify = classify;
        this.classifyName = classifyName;
    }

    /**
     * Leaves classify and classifyName empty.
     */
    public FocusType(String type, String typeName) {
        this(type, typeName, "", "");
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        jsonObject.put("type_name", typeName);
        jsonObject.put("classify", classify);
        jsonObject.put("classify_name", classifyName);
        return jsonObject;
    }

    @Override
    public String toString() {
        // Only type and typeName are printed, and the classification fields are left out.
        return "FocusType{" +
                "type='" + type + '\'' +
                ", typeName='" + typeName + '\'' +
                '}';
    }

    public static class FocusTypeParser implements JsonConvertible.JsonReader {

        public FocusType parse(JSONObject json) throws JSONException {
            // optString without a fallback still returns an empty string for a missing key, so all
            // four fields are non-null after parsing.
            String type = json.optString("type");
            String typeName = json.optString("type_name", "");
            String classify = json.optString("classify", "");
            String classifyName = json.optString("classify_name", "");
            FocusType item = new FocusType(type, typeName, classify, classifyName);
            return item;
        }

        @Override
        public Object fromJson(JSONObject json) throws JSONException {
            return parse(json);
        }
    }
}
