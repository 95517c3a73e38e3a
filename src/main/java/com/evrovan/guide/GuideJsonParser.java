/*
 * Turns a JSON array of guide configs into GuideTactic objects, copying each raw object into
 * content and mapping its fields onto differently named setters. The subassembly value picks which
 * nested object is parsed into the tactic's action: a GuideGroup, GuideIconItem, GuideBanner or
 * GuideInfo.
 */
package com.evrovan.guide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.evrovan.guide.model.GuideBanner;
import com.evrovan.guide.model.GuideGroup;
import com.evrovan.guide.model.GuideIconItem;
import com.evrovan.guide.model.GuideInfo;
import com.evrovan.guide.model.GuideItem;
import com.evrovan.guide.model.GuideTactic;

public class GuideJsonParser {

	/**
	 * Input that JSONArray cannot parse prints the stack trace and yields an empty list.
	 */
	public static ArrayList<GuideTactic> parseItems(String json) {
		ArrayList<GuideTactic> data = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(json);

			int size = array.length();
			for (int i = 0; i < size; i++) {
				GuideTactic item = new GuideTactic();
				JSONObject object = array.optJSONObject(i);
				item.setContent(object.toString());
				fillItem(item, object);
				data.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data;

	}

	/**
	 * Field map: title to name, status to enabled, scene to weight (GuideManager's grouping key),
	 * scene_param to tags, cycle to group, appear_time to level, disappear_time to sortOrder,
	 * subassembly to title, start_time to url, end_time to iconUrl and times to style. Missing
	 * keys take the opt defaults of 0, false or an empty string.
	 */
	public static void fillItem(GuideTactic item, JSONObject object) {
		item.setId(object.optInt("id"));
		item.setName(object.optString("title"));
		item.setEnabled(object.optBoolean("status"));
		item.setWeight(object.optInt("scene"));


		JSONArray params = object.optJSONArray("scene_param");
		// Tags are set only when scene_param is an array.
		if (params != null) {
			ArrayList<String> tags = new ArrayList<>();
			for (int i = 0; i < params.length(); i++) {
				tags.add(params.optString(i));
			}
			item.setTags(tags);
		}

		item.setPriority(object.optInt("priority"));
		item.setGroup(object.optInt("cycle"));
		item.setLevel(object.optInt("appear_time"));
		item.setSortOrder(object.optInt("disappear_time"));
		item.setTitle(object.optString("subassembly"));
		item.setUrl(object.optString("start_time"));
		item.setIconUrl(object.optString("end_time"));
		item.setStyle(object.optInt("times"));


		// Must run after setTitle, since the type read back from title selects the parser.
		item.setAction(parseContent(item.getTitle(), object));
	}

	/**
	 * Unknown types leave the action null.
	 */
	public static GuideItem parseContent(String type, JSONObject object) {
		GuideItem item = null;
		if ("ejected_layer".equals(type)) {
			item = parseEjectedLayer(object);
		} else if ("snack_bar".equals(type)) {
			item = parseSnackBar(object);
		} else if ("float_layer".equals(type)) {
			item = parseFloatLayer(object);
		} else if ("bubble".equals(type)) {
			item = parseBubble(object);
		}

		return item;
	}

	/**
	 * template becomes the id that GuideDisplayManager.createDialog switches on. background is
	 * stored as title, and its emptiness picks the text or image dialog. A missing button array
	 * gives an empty list, not null.
	 */
	private static GuideItem parseEjectedLayer(JSONObject object) {
		JSONObject json = object.optJSONObject("ejected_layer");

		GuideGroup group = new GuideGroup();
		group.setId(json.optInt("template"));
		group.setSubtitle(json.optString("title"));
		group.setTitle(json.optString("background"));
		group.setIcon(json.optString("text"));
		group.setContent(json.optString("link"));

		JSONArray buttons = json.optJSONArray("button");
		ArrayList<GuideGroup.GuideSubItem> items = new ArrayList<>();
		if (buttons != null) {
			for (int i = 0; i < buttons.length(); i++) {
				JSONObject sub = buttons.optJSONObject(i);
				// GuideSubItem is an inner class, so each button is bound to its group instance.
				GuideGroup.GuideSubItem item = group.new GuideSubItem();
				item.setUrl(sub.optString("url"));
				item.setLabel(sub.optString("text"));
				item.setPosition(sub.optInt("target_page"));
				item.setText(sub.optString("target_page_param"));
				items.add(item);
			}
		}

		group.setItems(items);

		return group;
	}

	/**
	 * background goes to title, button_text to url, target_page to level and target_page_param to
	 * actionText.
	 */
	private static GuideItem parseSnackBar(JSONObject object) {
		JSONObject json = object.optJSONObject("snack_bar");

		GuideIconItem iconItem = new GuideIconItem();
		iconItem.setTitle(json.optString("background"));
		iconItem.setContent(json.optString("text"));
		iconItem.setType(json.optInt("type"));
		iconItem.setUrl(json.optString("button_text"));
		iconItem.setLevel(json.optInt("target_page"));
		iconItem.setActionText(json.optString("target_page_param"));

		return iconItem;
	}

	/**
	 * close_button is stored as enabled and target_page as priority.
	 */
	private static GuideItem parseFloatLayer(JSONObject object) {
		JSONObject json = object.optJSONObject("float_layer");

		GuideBanner banner = new GuideBanner();
		banner.setTitle(json.optString("background"));
		banner.setEnabled(json.optBoolean("close_button"));
		banner.setPriority(json.optInt("target_page"));
		banner.setUrl(json.optString("target_page_param"));

		return banner;
	}

	/**
	 * The position value becomes the id that GuideEvent.resolveFlag classifies.
	 */
	private static GuideItem parseBubble(JSONObject object) {
		JSONObject json = object.optJSONObject("bubble");

		GuideInfo item = new GuideInfo();
		item.setTitle(json.optString("text"));
		item.setId(json.optInt("position"));
		item.setType(json.optInt("type"));

		return item;
	}
}
