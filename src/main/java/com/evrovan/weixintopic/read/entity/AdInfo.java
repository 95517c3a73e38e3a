/*
 * Parses and writes an ad's extend number and scheme string; fromJson takes the enclosing object
 * and reads its nested "ad_info", while toJson writes the two fields flat.
 */
package com.evrovan.weixintopic.read.entity;

import com.taltevel.common.json.JsonWritable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInfo implements JsonWritable, Serializable {
	public static AdInfo fromJson(JSONObject json) {
		try {
			// A missing or non-object "ad_info" yields null rather than an AdInfo with defaults.
			JSONObject adJson = json.optJSONObject("ad_info");
			if (adJson != null) {
				AdInfo adInfo = new AdInfo();
				adInfo.extend = adJson.optInt("extend");
				adInfo.scheme = adJson.optString("scheme");
				return adInfo;
			}
		} catch (Exception ignored) {
		}

		return null;
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("extend", extend);
			obj.put("scheme", scheme);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Defaults of 0 and "" hold when an AdInfo is built directly.
	 */
	public int extend = 0;
	public String scheme = "";
}
