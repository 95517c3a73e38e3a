/*
 * Holds an account's title, image, source and openid, and converts them to and from JSON under the
 * same snake_case keys, so fromJson reads what toJson writes.
 */
package com.evrovan.weixintopic.read.entity;

import com.taltevel.common.json.JsonWritable;

import java.io.Serializable;

import org.json.JSONObject;

public class AccountInfo implements JsonWritable,Serializable{
	
	public String title;

	public String accountImg;
	/**
	 * 来源
	 */
	public String pubSource;
	
	public String accountOpenid;
	
	/**
	 * Missing keys become empty strings through optString, so no field is null after parsing; json
	 * itself must be non-null.
	 */
	public static AccountInfo fromJson(JSONObject json){
		AccountInfo a = new AccountInfo();
		a.title = json.optString("title");
		a.accountImg = json.optString("account_img");
		a.pubSource = json.optString("pub_source");
		a.accountOpenid = json.optString("account_openid");
		return a;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		// Any exception from put is swallowed and the object built so far is returned.
		try {
			json.put("title", title);
			json.put("account_img", accountImg);
			json.put("pub_source", pubSource);
			json.put("account_openid", accountOpenid);
		} catch (Exception e) {
		}
		return json;
	}
}
