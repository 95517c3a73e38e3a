/*
 * One-method contract for writing an object out as a JSONObject.
 */
package com.taltevel.common.json;

import org.json.JSONObject;

public interface JsonWritable {

    JSONObject toJson();

}
