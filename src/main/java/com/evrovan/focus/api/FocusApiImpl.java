/*
 * Implements the focus service as CommonApi requests; all but the click report and the all-focus
 * query use the "user/subs/vr" path. Each method builds its parameters, pairs the request with a
 * converter that turns the reply into the callback's type, and returns at once. queryAllFocus
 * parses the raw body itself into a hot list and grouped categories, marking each entry with
 * whether the local focus store already holds it. The two search-app methods address one fixed
 * entry type through hand-built JSON instead of a FocusId.
 */
package com.evrovan.focus.api;

import com.evrovan.api.CommonApi;
import com.evrovan.api.ResourceEntry;
import com.evrovan.app.SogouApplication;
import com.evrovan.base.GsonProvider;
import com.evrovan.focus.allfocus.CategoryBean;
import com.evrovan.focus.allfocus.FocusBean;
import com.evrovan.focus.allfocus.FocusDeliveryResponse;
import com.evrovan.focus.allfocus.HotFocusBean;
import com.evrovan.focus.allfocus.SuperstarFocusBean;
import com.evrovan.focus.data.FocusManager;
import com.evrovan.focus.entity.FocusData;
import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.focus.entity.FocusId;
import com.evrovan.weixintopic.ResponseConverter;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FocusApiImpl implements FocusApi {

	// 添加关注
    public void addFocus(FocusId focusId, ResponseCallback<FocusDetail> callback){
		// Turns the data JSON of the reply into a FocusDetail through jsonCreator2.
		ResponseConverter converter = new ResponseConverter(){
			@Override
			public FocusDetail convertDataJson(JSONObject jsonObject) throws JSONException {
				FocusDetail item = parseFocusDetail(jsonObject);
				return item;
			}

			public FocusDetail parseFocusDetail(JSONObject object) throws JSONException {
				return FocusDetail.jsonCreator2.parse(object);
			}
		};
		// POST whose body is the FocusId's key JSON.
		CommonApi.postRequest(SogouApplication.getInstance(), 
                "user/subs/vr", focusId.toKeyJsonString(), converter, callback);
    }

	// 取消关注
	public void removeFocus(FocusId id, ResponseCallback<Boolean> callback){
		String url = "user/subs/vr";
		Map<String, String> params = new HashMap<>();
		params.put("item", id.toKeyJsonString());
		// A DELETE with no body: the item key goes in the "item" parameter. The converter returns
		// true whatever the reply holds, so the response status alone reports success.
		CommonApi.deleteRequest(SogouApplication.getInstance(),url, new ResponseConverter(){
			@Override
			public Boolean convertDataJson(JSONObject jsonObject) throws JSONException {
				return parseBoolean(jsonObject);
			}

			public Boolean parseBoolean(JSONObject object) throws JSONException {
				return true;
			}
		}, params, callback);
	}

    /**
     * GET of focus entries for the given ids, pageSize per page; the types filter is sent only
     * when no ids are given.
     */
    public void queryFocusList(List<FocusId> items, ResponseCallback<FocusData> callback, List<String> type, int pageSize){
		ResponseConverter converter = new ResponseConverter(){
			@Override
			public FocusData convertDataJson(JSONObject jsonObject) throws JSONException {
				FocusData data = parseFocusData(jsonObject);
				return data;
			}

			public FocusData parseFocusData(JSONObject object) throws JSONException {
				return FocusData.parser.parse(object);
			}
		};
		Map<String, String> params = new HashMap<>();
		params.put("page_size", pageSize + "");
		// The cleaned copy replaces the parameter, so the caller's list is never changed.
		type = removeBlankKeyword(type);
		// Types go out only when items is empty and at least one type remains, e.g. no items and
		// types ["", "news"] sends ["news"]; with any item present the types are dropped.
		if (ListUtils2.isEmpty(items) && ListUtils2.isNotEmpty(type)){
			String typeJson = GsonProvider.getGson().toJson(type);
			params.put("types", typeJson);
		}
		// The items parameter is put on every call, whether or not types were added.
		params.put("items", ListUtils2.toJsonArrayOfJsonables(items).toString());
		CommonApi.getRequest(SogouApplication.getInstance(), "user/subs/vr", converter, params, callback);
    }

	/**
	 * Returns a new list: null gives an empty list, and only the first empty string is removed,
	 * e.g. ["a", "", ""] becomes ["a", ""].
	 */
	private List<String> removeBlankKeyword(List<String> keywordList) {
		List<String> types;
		if (keywordList == null) {
			types = new ArrayList<>();
		}else {
			types = new ArrayList<>(keywordList);
		}
		for (Iterator iterator = types.iterator(); iterator.hasNext(); ) {
			String type =  (String) iterator.next();
			if ("".equals(type)){
				iterator.remove();
				break;
			}
		}
		return types;
	}

	/**
	 * Fire-and-forget click report: POSTs {action: 16, target_item: key JSON} to the tracking
	 * path, and the callback ignores the reply.
	 */
	public void reportCardClick(FocusDetail mBean) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("action", 16);
			obj.put("target_item", mBean.toKeyJsonObject());
			ResponseConverter converter = new ResponseConverter() {
				@Override
				public Boolean convertDataJson(JSONObject jsonObject) throws JSONException {
					return parseBoolean(jsonObject);
				}

				public Boolean parseBoolean(JSONObject object) throws JSONException {
					return true;
				}
			};
			String url = "user/track";
			ResponseCallback<Boolean> callback = new ResponseCallback<Boolean>() {

				@Override
				public void onResponse(HttpResponse2<Boolean> response) {
				}
			};

			CommonApi.postJsonRequest(SogouApplication.getInstance(),url ,obj.toString(),
					converter, callback, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the recommended catalogue through a user-config request and converts the raw body into
	 * the allfocus FocusData.
	 */
	public void queryAllFocus(ResponseCallback<com.evrovan.focus.allfocus.FocusData> callback) {
		com.taltevel.common.async.http.request.ResponseConverter converter = new com.taltevel.common.async.http.request.ResponseConverter(){
			@Override
			public com.evrovan.focus.allfocus.FocusData convert(ResponseBody body) throws Exception {
				com.evrovan.focus.allfocus.FocusData focusData = parseAllFocus(body);
				return focusData;
			}

			public com.evrovan.focus.allfocus.FocusData parseAllFocus(ResponseBody body) throws Exception {
				try {
					com.evrovan.focus.allfocus.FocusData focusData = new com.evrovan.focus.allfocus.FocusData();
					HashMap<CategoryBean, List<FocusBean>> normalFocus = new HashMap<CategoryBean, List<FocusBean>>();
					ArrayList<CategoryBean> categoryBeen = new ArrayList<CategoryBean>();
						// Any failure below, a missing key or bad JSON, lands in the Throwable
						// handler, so the callback gets null rather than a partial result.
						JSONObject jsonObject = new JSONObject(body.string());
						// Only status 1 with result.recomm_vr.code equal to "ok" yields data;
						// anything else returns null.
						int status = jsonObject.getInt("status");
						if (status == 1){
							JSONObject result = jsonObject.getJSONObject("result").getJSONObject("recomm_vr");
							String code = result.getString("code");
							if ("ok".equals(code)){
								// optJSONObject gives null when the key is absent; the parsers
								// then throw, and the catch turns that into a null result.
								JSONObject object = result.optJSONObject("result");
								// parse hot focus
								parseHotFocus(focusData, object, categoryBeen);
								parseFocusGroups(focusData, normalFocus, categoryBeen, object);
								focusData.categories = categoryBeen;
							} else {
								return null;
							}
						} else {
							return null;
						}
					return focusData;
				} catch (Throwable e) {
					e.printStackTrace();
					return null;
				}
			}

			private void parseHotFocus(com.evrovan.focus.allfocus.FocusData focusData, JSONObject object, List<CategoryBean> categoryBeen) {
				JSONArray hot = object.optJSONArray("hot");
				// A missing or empty hot array adds neither the category nor hotFocus, leaving
				// hotFocus unset.
				if (hot != null && hot.length() > 0){
					CategoryBean hotCatetoryBean = new CategoryBean();
					hotCatetoryBean.name = "热门";
					// The hot category's name and classify are fixed here rather than read from
					// the reply.
					hotCatetoryBean.classify = "-100001";
					categoryBeen.add(hotCatetoryBean);
					List<HotFocusBean> hotFocusList = new ArrayList<HotFocusBean>() ;
					for (int i = 0; i < hot.length(); i ++){
						JSONObject temp = hot.optJSONObject(i);
						HotFocusBean hotFocusBean = new HotFocusBean();
						hotFocusBean.setClassify(temp.optString("classify"));
						hotFocusBean.setType(temp.optString("type"));
						hotFocusBean.setKeyWord(temp.optString("keyword"));
						hotFocusBean.setSubtitle(temp.optString("subtitle"));
						hotFocusBean.setIcon(temp.optString("icon"));
						hotFocusBean.setTitle(temp.optString("title"));
						// Each entry is checked against the local focus store by type and keyword;
						// optString yields "" for missing fields.
						boolean hasFocused = FocusManager.getFocusStore().hasFocusByKey(hotFocusBean.getType(), hotFocusBean.getKeyWord());
						hotFocusBean.hasFocused = hasFocused;
						hotFocusList.add(hotFocusBean);
					}
					com.evrovan.focus.allfocus.FocusData.HotFocusList hotFocus = focusData.new HotFocusList();
					hotFocus.hotList = hotFocusList;
					focusData.hotFocus = hotFocus;
				}
			}

			private void parseFocusGroups(com.evrovan.focus.allfocus.FocusData focusData,
										  HashMap<CategoryBean, List<FocusBean>> map, List<CategoryBean> categoryList, JSONObject object) throws JSONException {
				// The all array is required: getJSONArray throws when it is missing, and so do the
				// keyword and title reads below.
				JSONArray all = object.getJSONArray("all");
				int categoryNum = all.length();
				for (int categoryIdx = 0; categoryIdx < categoryNum; categoryIdx ++){
					JSONObject one = all.getJSONObject(categoryIdx);
					String name = one.getString("name");
					String classify = one.getString("classify");
					CategoryBean bean = new CategoryBean();
					bean.name = name;
					bean.classify = classify;

					JSONArray keywords = one.getJSONArray("keywords");
					int keywordsNum = keywords.length();
					List<FocusBean> category = new ArrayList<FocusBean>();
					// Category 100003 is built from SuperstarFocusBean, which also carries pinyin
					// and a hot flag.
					if (classify.equals("100003")){
						List<SuperstarFocusBean> hotList0 = new ArrayList<SuperstarFocusBean>();
						for (int keywordsIdx = 0; keywordsIdx < keywordsNum; keywordsIdx ++){
							JSONObject temp = keywords.getJSONObject(keywordsIdx);
							SuperstarFocusBean bean0 = new SuperstarFocusBean();
							bean0.setType(temp.optString("type"));
							bean0.setIcon(temp.optString("icon"));
							bean0.setPinyin(temp.optString("pinyin"));
							int hot = temp.optInt("hot");
							bean0.setHot(hot);
							bean0.setClassify(classify);
							bean0.setKeyWord(temp.getString("keyword"));
							bean0.setTitle(temp.getString("title"));
							boolean hasFocused = FocusManager.getFocusStore().hasFocusByKey(bean0.getType(), bean0.getKeyWord());
							bean0.hasFocused = hasFocused;
							// A hot entry is cloned into hotList0 and the original's flag cleared,
							// so it appears twice: keywords A(hot), B, C(hot) give A', C', A, B,
							// C, with only the clones still hot.
							if (hot == 1){
								try {
									SuperstarFocusBean clone = bean0.clone();
									hotList0.add(clone);
									bean0.setHot(0);
								} catch (CloneNotSupportedException e) {
									e.printStackTrace();
								}
							}
							category.add(bean0);
						}
						// The clones go to the front in their original order.
						category.addAll(0,hotList0);
					} else {
						for (int keywordsIdx = 0; keywordsIdx < keywordsNum; keywordsIdx ++){
							JSONObject temp = keywords.getJSONObject(keywordsIdx);
							FocusBean bean0 = new FocusBean();
							bean0.setType(temp.optString("type"));
							bean0.setClassify(classify);
							bean0.setKeyWord(temp.getString("keyword"));
							bean0.setTitle(temp.getString("title"));
							boolean hasFocused = FocusManager.getFocusStore().hasFocusByKey(bean0.getType(), bean0.getKeyWord());
							bean0.hasFocused = hasFocused;
							category.add(bean0);
						}
					}

					// A category joins categoryList only when put returns null, meaning no equal
					// key was mapped; a repeat replaces the mapped list but keeps the category's
					// first place in the order.
					List<FocusBean> put = map.put(bean, category);
					if (put == null){
						categoryList.add(bean);
					}
				}

				// The groups are set even when all is empty, giving an empty map.
				com.evrovan.focus.allfocus.FocusData.FocusGroups  focusGroups = focusData.new FocusGroups();
				focusGroups.categoryMap = map;
				focusData.focusGroups = focusGroups;
			}
		};
		// Requested under the same recomm_vr key that the converter reads back from the reply.
		Map<String, ResourceEntry> params = new HashMap<>();
		ResourceEntry resourceEntry = new ResourceEntry();
		resourceEntry.signature = "";
		resourceEntry.type = "all_hot";
		params.put("recomm_vr", resourceEntry);
		CommonApi.userConfigRequest(SogouApplication.getInstance(), params, converter, callback);
	}

	/**
	 * GET of one page of size 1 for the fixed search-app entry type, with an empty keyword and all
	 * set to "1".
	 */
	public void queryDefaultFocus(ResponseCallback<FocusDeliveryResponse> callback) {
		com.taltevel.common.async.http.request.ResponseConverter converter = new com.taltevel.common.async.http.request.ResponseConverter(){
			@Override
			public FocusDeliveryResponse convert(ResponseBody baseBody) throws Exception {
				return parseDeliveryResponse(baseBody);
			}

			public FocusDeliveryResponse parseDeliveryResponse(ResponseBody body) throws Exception {
				JSONObject jsonObject = new JSONObject(body.string());
				FocusDeliveryResponse parse = FocusDeliveryResponse.parser.parseResponse(jsonObject);
				// A null parse becomes an exception so the conversion fails instead of delivering
				// null.
				if (parse == null){
					throw new Exception("");
				}
				return parse;
			}
		};
		String url = "user/subs/vr";
		Map<String, String> params = new HashMap<String, String>();
		JSONArray json = new JSONArray();
		JSONObject object = new JSONObject();
		try {
			object.put("type", "搜索appkd");
			String encode = "";
			object.put("keyword", encode);

			object.put("all", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		json.put(object);
		params.put("items", json.toString());

		params.put("page_size", "1");

		CommonApi.getRequest(SogouApplication.getInstance(), url, converter, params, callback);
	}

	/**
	 * Deletes the search-app entry of the given text (a parcel number): a DELETE with the type and
	 * the text as the "item" parameter. Any converted reply yields true.
	 */
	public void removeSearchFocus(String text, ResponseCallback<Boolean> callback) {
		String url = "user/subs/vr";
		Map<String, String> params = new HashMap<String, String>();
		JSONObject object = new JSONObject();
		try {
			object.put("type", "搜索appkd");

			object.put("keyword", text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Built by hand rather than from a FocusId, unlike removeFocus.
		params.put("item", object.toString());

		CommonApi.deleteRequest(SogouApplication.getInstance(),url, new ResponseConverter(){
			@Override
			public Boolean convertDataJson(JSONObject jsonObject) throws JSONException {
				return parseBoolean(jsonObject);
			}

			public Boolean parseBoolean(JSONObject object) throws JSONException {
				return true;
			}
		}, params, callback);
	}
}
