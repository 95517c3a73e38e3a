/*
 * Root object that Gson builds from the stored whitelist JSON; SchemaWhiteListManager caches it in
 * getWhiteList and exposes each field. @SerializedName maps the snake_case keys onto the
 * camel-case fields, while schemas and urls use their field names as keys.
 */
package com.evrovan.base.view.webview.whitelist.bean;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;

import java.io.Serializable;
import java.util.List;

/**
 * 白名单定义对象
 * 
 */
public class SchemaWhiteList implements GsonBean , Serializable {
	private static final long serialVersionUID = -3614867659383963768L;
	@SerializedName("is_all")
	private boolean isAll;
	@SerializedName("is_ask_charge")
	private boolean isAskCharge;
	/**
	 * Prefixes that isHitChargeUrl tests with String.startsWith.
	 */
	@SerializedName("charge_urls")
	private List<String> chargeUrls;
	private List<SchemaBean> schemas;
	/**
	 * Each name here matches a whole URL exactly, or matches as a prefix when it ends in "*".
	 */
	private List<UrlsBean> urls;

	public boolean isAll() {
		return isAll;
	}

	public void setIsAll(boolean isAll) {
		this.isAll = isAll;
	}

	public boolean isAskCharge() {
		return isAskCharge;
	}

	public void setIsAskCharge(boolean isAskCharge) {
		this.isAskCharge = isAskCharge;
	}

	public List<String> getChargeUrls() {
		return chargeUrls;
	}

	public void setChargeUrls(List<String> chargeUrls) {
		this.chargeUrls = chargeUrls;
	}

	public List<SchemaBean> getSchemas() {
		return schemas;
	}

	public void setSchemas(List<SchemaBean> schemas) {
		this.schemas = schemas;
	}

	public List<UrlsBean> getUrls() {
		return urls;
	}

	public void setUrls(List<UrlsBean> urls) {
		this.urls = urls;
	}

}
