/*
 * Models one feed channel, keyed by channelId and subId, with display flags, an optional H5 link
 * and two JSON strings. The main constructor parses both strings eagerly: h5Entrance becomes a
 * flat key/value map that backs the title and target URL, and externalEntrance becomes a
 * ChannelHeader. ChannelEntityParser builds instances from server JSON, turning 0/1 integers into
 * booleans and re-serializing the external_entrance array to a string. equals and hashCode use
 * only the name, while isSameChannel compares id and subId instead.
 */
package com.evrovan.weixintopic.channel;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrovan.base.UrlUtils2;
import com.taltevel.common.json.JsonWritable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelEntity implements JsonWritable, Serializable {



	private static final long serialVersionUID = 6841602695403929906L;

	/**
	 * -1 marks an unset id. createDefault uses channelId 1 with subId -1, which isHomeChannel
	 * recognizes.
	 */
	private int channelId = -1;
	private int subId = -1;
	private String name;
	private boolean selected;
	private boolean editable;
	private boolean isNew;
	/**
	 * h5跳转链接
	 */
	private String h5Link;
	/**
	 * h5入口配置，json格式
	 */
	private String h5Entrance;
	/**
	 * Built from h5Entrance by parseParams. It is null when h5Entrance is empty or is not a JSON
	 * object.
	 */
	private HashMap<String, String> entranceParams;

	public static final ChannelEntityParser PARSER = new ChannelEntityParser();

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public String toString() {
		return "ChannelEntity [id=" + channelId + ",subid=" + subId + ",name=" + name + ", selected=" + selected + ", editable=" + editable
				+ ", h5_link=" + h5Link + ", dotnotify=" + dotNotify + "]";
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public ChannelEntity(int channelId, int subId) {
		this.channelId = channelId;
		this.subId = subId;
	}

	public ChannelEntity(int channelId, int subId, String name) {
		this.channelId = channelId;
		this.subId = subId;
		this.name = name;
	}

	/**
	 * prama:dotNotify 红点标志
	 */
	public ChannelEntity(int channelId, int subId, String name, boolean selected, boolean editable, boolean isNew, String h5Link, int dotNotify,
	                     String externalEntrance, String h5Entrance) {
		this.channelId = channelId;
		this.subId = subId;
		this.name = name;
		this.selected = selected;
		this.editable = editable;
		this.isNew = isNew;
		this.h5Link = h5Link;
		this.dotNotify = dotNotify;
		this.externalEntrance = externalEntrance;
		this.h5Entrance = h5Entrance;

		// Parsing runs after every field is assigned. Either result may be null on empty or
		// invalid input, which is why getParam and hasHeaderItems test for null.
		entranceParams = parseParams(h5Entrance);
		header = ChannelHeader.fromJson(externalEntrance);
	}

	public ChannelEntity(int id, int subid, String name, int selected, int editable, int isNew, String h5_link, int dotnotify, String externalEntrance,
	                     String h5Entrance) {
		// An integer flag counts as true only when it is exactly 1; any other value, such as 2 or
		// -1, becomes false.
		this(id, subid, name, selected == 1, editable == 1, isNew == 1, h5_link, dotnotify,externalEntrance,h5Entrance);
	}

	public String getTitle() {
		return getParam("title");
	}

	public String getTargetUrl() {
		return getParam("target_url");
	}

	/**
	 * Returns "" when no map was parsed, but null when the map lacks the key. Callers therefore
	 * test with TextUtils.isEmpty, as the OrDefault getters do.
	 */
	private String getParam(String key) {
		return entranceParams != null ? entranceParams.get(key) : "";
	}

	public String getH5Entrance() {
		return h5Entrance;
	}

	public String getUniqueKey() {
		// Example: channel 2 with sub 5 gives "2_5"; the default channel gives "1_-1".
		return channelId + "_" + subId;
	}

	public JSONObject toSimpleJson() {
		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject();
			jsonObject.put("id", channelId);
			jsonObject.put("name", name);
			jsonObject.put("subid", subId);
		} catch (Exception e) {
			e.printStackTrace();
			jsonObject = null;
		}

		// This is null rather than a partial object if any put threw.
		return jsonObject;
	}

	public static ChannelEntity createDefault() {
		return new ChannelEntity(1, -1);
	}

	public boolean isHomeChannel() {
		return channelId == 1;
	}

	public boolean isChannelId1003() {
		return channelId == 1003;
	}

	public boolean isChannelId101() {
		return channelId == 101;
	}

	public boolean isChannelId3() {
		return channelId == 3;
	}

	public boolean hasValidH5Link() {
		return !TextUtils.isEmpty(h5Link) && UrlUtils2.isWebUrl(h5Link);
	}

	public boolean isChannelId37Or41() {
		return channelId == 37 || channelId == 41;
	}

	public boolean isChannelId2() {
		return channelId == 2;
	}

	public boolean isChannelId2WithSub() {
		return channelId == 2 && subId > 0;
	}

	public boolean isChannelIdAbove100() {
		// True for channel 35 and for any id greater than 100; for example 101 passes but 100 does
		// not.
		return channelId == 35 || channelId > 100;
	}

	public boolean isSameChannel(ChannelEntity otherChannel) {
		return otherChannel != null && otherChannel.getId() == getId() && otherChannel.getSubId() == getSubId();
	}

	public boolean isChannelId113() {
		return channelId == 113;
	}

	public int getId() {
		return channelId;
	}

	public void setId(int id) {
		this.channelId = id;
	}

	public int getSubId() {
		return subId;
	}

	public void setSubId(int subid) {
		this.subId = subid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isNew() {
		return isNew;
	}

	public String getH5Link() {
		return h5Link;
	}

	public String getResolvedH5Link() {
		// Appends app info only when the parser set needAppInfo because need_appinfo was 1.
		// Otherwise the link is returned unchanged, and it may be null.
		return needAppInfo? UrlUtils2.appendAppInfo(h5Link): h5Link;
	}

	private boolean flagged;

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	private boolean checked = false;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	private int order = -1;

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * Stays -1 only when built without a dotNotify argument. The parser passes 0 when dotnotify is
	 * absent, because optInt returns 0.
	 */
	private int dotNotify = -1;

	public int getDotNotify() {
		return dotNotify;
	}

	public void setDotNotify(int dotnotify) {
		this.dotNotify = dotnotify;
	}

	/**外部入口*/
	private String externalEntrance;

	public boolean needAppInfo; //是否在h5链接上附加应用信息

	public String getExternalEntrance() {
		return externalEntrance;
	}

	private ChannelHeader header;

	public ChannelHeader getHeader() {
		return header;
	}

	/** Set when the channel's page is selected. */
	private boolean visited;

	public void setVisited(boolean visited) {
		this.visited = visited;
	}

	private boolean marked;

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public boolean hasHeaderItems() {
		// Requires a parsed header that ChannelHeader.isValid accepts, meaning three or four
		// items.
		return header != null && header.isValid();
	}

	@NonNull
	public String getTargetUrlOrDefault() {
		String targetUrl = getTargetUrl();
		// Falls back to a fixed subscribe page when the h5 entrance has no target_url or an empty
		// one.
		if (TextUtils.isEmpty(targetUrl)) {
			return "http://portal.example/subscribe/index.html";
		}
		return targetUrl;
	}

	@NonNull
	public String getTitleOrDefault() {
		String title = getTitle();
		if (TextUtils.isEmpty(title)) {
			return "添加订阅";
		}
		return title;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ChannelEntity)) {
			return false;
		}
		ChannelEntity entity = (ChannelEntity) o;

		// Equality is by name alone. A null name equals only another null name.
		return TextUtils.equals(getName(), entity.getName());
	}

	@Override
	public int hashCode() {
		// Consistent with equals: hashes the name only, and uses 0 for a null name.
		return getName() != null ? getName().hashCode() : 0;
	}

	/**
	 * Copies every top-level key of the JSON object as its optString value, so nested objects are
	 * stored as their JSON text. Example: {"title":"x","n":{"a":1}} maps "n" to "{\"a\":1}". If
	 * parsing fails, the method returns null.
	 */
	private HashMap<String, String> parseParams(String h5Entrance) {
		HashMap<String, String> params = null;
		if (!TextUtils.isEmpty(h5Entrance)) {
			try {
				JSONObject jsonObject = new JSONObject(h5Entrance);
				params = new HashMap<>();

				Iterator<String> keys = jsonObject.keys();

				while (keys.hasNext()) {
					String key = keys.next();
					String value = jsonObject.optString(key);
					params.put(key, value);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return params;
	}

	public static class ChannelEntityParser {
		public  ChannelEntity parse(JSONObject json) {

			// Missing keys read as 0 or "" through optInt and optString, so an absent id yields
			// channel 0, not -1.
			int id = json.optInt("id");
			int subid = json.optInt("subid");
			String name = json.optString("name");
			int selected = json.optInt("selected");
			int editable = json.optInt("editable");
			int isNew = json.optInt("is_new");
			String h5_link = json.optString("h5_link");
			int dotnotify = json.optInt("dotnotify");
			String h5Entrance = json.optString("h5_entrance");
			boolean needAppInfo = json.optInt("need_appinfo") == 1;

			// If external_entrance exists but is not an array, optJSONArray returns null and
			// toString throws. That exception is swallowed, the value stays "", and no header is
			// built.
			String arrExternalEntrance = "";
			if (json.has("external_entrance")) {
				try {
					JSONArray external_entrance = json.optJSONArray("external_entrance");
					arrExternalEntrance = external_entrance.toString();
				} catch (Exception ignored) {
				}
			}

			ChannelEntity channelEntity = new ChannelEntity(id, subid, name, selected, editable, isNew, h5_link, dotnotify,arrExternalEntrance,h5Entrance);
			// needAppInfo is not a constructor argument, so it is set on the instance after
			// construction.
			channelEntity.needAppInfo = needAppInfo;
			return channelEntity;
		}
	}
}
