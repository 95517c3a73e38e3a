/*
 * Classifies feed news entities into auxiliary modules by matching each entity's link against
 * prefix lists. The prefix lists come from a JSON string stored in preferences. The singleton
 * loads the lists once when it is constructed. reload() re-reads them into the existing instance,
 * and does nothing if no instance was created yet. Each check normalizes the entity's link and
 * reports whether it starts with any prefix configured for that module: the crypted link is
 * preferred over the url, then the result is trimmed and lower-cased.
 */
package com.evrovan.weixintopic.channel;

import android.text.TextUtils;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.utils.JsonUtils;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.util.ListUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuxiliaryModuleConfig {

	private static AuxiliaryModuleConfig instance;

	public static AuxiliaryModuleConfig getInstance() {
		if (instance == null) {
			instance = new AuxiliaryModuleConfig();
		}
		return instance;
	}

	private List<String> commentPrefixes;
	private List<String> relateArticlePrefixes;
	private List<String> relateTagPrefixes;
	private List<String> sharePrefixes;

	private AuxiliaryModuleConfig() {
		loadConfig();
	}

	public static void reload() {
		if (instance != null) {
			instance.loadConfig();
		}
	}

	/**
	 * Expects one JSON object with arrays under "comment", "relate_article", "relate_tag" and
	 * "share". When the stored string is empty, the fields keep their previous values, which are
	 * null on the first load. If the JSONObject constructor rejects the string, none of the four
	 * lists is touched.
	 */
	private void loadConfig() {
		final String plainText = SogouPrefs.getInstance().readString("weixin_feed_auxiliary_modules", null);
		if (!TextUtils.isEmpty(plainText)) {
			final JsonUtils.ArrayElementParser<String> stringParser = new JsonUtils.ArrayElementParser<String>() {
				@Override
				public String parseString(JSONArray jsonArray, int index) {
					return jsonArray.optString(index);
				}
			};
			try {
				final JSONObject json = new JSONObject(plainText);
				this.commentPrefixes = JsonUtils.parseList(json.optJSONArray("comment"), stringParser);
				this.relateArticlePrefixes = JsonUtils.parseList(json.optJSONArray("relate_article"), stringParser);
				this.relateTagPrefixes = JsonUtils.parseList(json.optJSONArray("relate_tag"), stringParser);
				this.sharePrefixes = JsonUtils.parseList(json.optJSONArray("share"), stringParser);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean startsWithAny(String text, List<String> prefixes) {
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		if (ListUtils2.isNotEmpty(prefixes)) {
			for (String prefix : prefixes) {
				if (text.startsWith(prefix)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isRelateArticle(NewsEntity entity) {
		return startsWithAny(getNormalizedText(entity), this.relateArticlePrefixes);
	}

	public boolean isRelateTag(NewsEntity entity) {
		return startsWithAny(getNormalizedText(entity), this.relateTagPrefixes);
	}

	public boolean isShareModule(NewsEntity entity) {
		return false;
	}

	public boolean isComment(NewsEntity entity) {
		return startsWithAny(getNormalizedText(entity), this.commentPrefixes);
	}

	// 优先取加密链接文本，否则取url；出错时返回空字符串
	private String getNormalizedText(NewsEntity entity) {
		String nText = "";
		try {

			String text = entity.getUrl();
			if (entity.getCryptedLink() != null && !TextUtils.isEmpty(entity.getCryptedLink().link)) {
				text = entity.getCryptedLink().link;
			}

			nText = text.trim().toLowerCase();
		} catch (Exception e) {

		}
		return nText;
	}
}
