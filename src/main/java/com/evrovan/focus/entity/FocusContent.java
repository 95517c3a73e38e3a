/*
 * Picks the parser for a focus item's content from its numeric style and defines the data-error
 * check that each content subclass must answer. FocusDetail relies on both to reject bad items.
 */
package com.evrovan.focus.entity;

import java.io.Serializable;

import com.taltevel.common.json.JsonConvertible;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 焦点内容的基类
 */

public abstract class FocusContent implements JsonConvertible, Serializable {

	/**
	 * 根据style解析对应的焦点内容，未知的style返回null
	 */
	public static FocusContent fromJsonByStyle(int style, Object jsonObject)
			throws JSONException {

		FocusContent content = null;

		// Styles 7, 8 and 9 expect a JSONArray and the rest expect a JSONObject, so a payload of
		// the wrong shape fails with ClassCastException rather than JSONException. Any other style
		// leaves content null.
		switch (style) {

		case 3:
			content = FocusWeatherContent.JSONCREATOR
					.parse((JSONObject) jsonObject);
			break;

		case 4:
			content = FocusTVContent.JSONCREATOR.parse((JSONObject) jsonObject);
			break;

		case 5:
			content = FocusLotteryContent.JSONCREATOR
					.parse((JSONObject) jsonObject);
			break;
		case 7:
			content = FocusNavContent.JSONCREATOR.parse((JSONArray) jsonObject);
			break;
		case 8:
			content = FocusTxtContent.JSONCREATOR.parse((JSONArray) jsonObject);
			break;
		case 9:
			content = FocusHotContent.JSONCREATOR.parse((JSONArray) jsonObject);
			break;
		case 11:
			content = FocusDeliveryContent.JSONCREATOR
					.parse((JSONObject) jsonObject);
			break;
		case 12:
			content = FocusSuperStarContent.JSONCREATOR
					.parse((JSONObject) jsonObject);
			break;
		}

		return content;
	}

	/**
	 * 标志焦点返回的数据是否异常
	 * 
	 * @return true表示数据返回异常
	 */
	public abstract boolean isDataError();

}
