/*
 * Builds and sends the cartoon network requests and turns their responses into typed results. Card
 * calls (fetch, add, delete) put an op code, a URL-encoded id payload and user fields into
 * PingbackParams, and executeRequest wraps that in a JSON body posted to the card URL; a
 * JsonResponseParser subclass checks the "code" status and returns an ApiResult with the parsed
 * value and the response "sig". Subscription calls go through CommonApi to the "user/subs/cartoon"
 * path with "type" set to "1". The card fetch sends the ids held by CartoonManager and saves any
 * card "extend_data" into KeyValueStore2.
 */
package com.evrovan.cartoon.api;

import android.content.Context;
import android.support.annotation.Nullable;

import com.evrovan.api.CommonApi;
import com.evrovan.api2.PingbackParams;
import com.evrovan.app.SogouApplication;
import com.evrovan.cartoon.cache.CartoonManager;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.search.card.entry.CartoonCardEntry;
import com.evrovan.search.card.item.CartoonItem;
import com.evrovan.search.card.manager.CardUtils;
import com.evrovan.search.suggestion.fetch.CartoonSuggestionTask;
import com.taltevel.common.async.http.request.HttpCall;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.JsonConverter;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.async.http.request.ResponseConverter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartoonServiceImpl implements CartoonService {

    /**
     * Read once, when the class loads, and shared by all three card requests.
     */
    private static final String cardUrl = CardUtils.getCardUrl();

    @Override
    public HttpCall<ApiResult<CartoonCardEntry>> addCartoonCard(Context context, String itemId, ResponseCallback<ApiResult<CartoonCardEntry>> callback) {
        // The "addcard" op carries one id as the para value, encoded by encodeIdList.
        PingbackParams params = new PingbackParams(context);
        params.addOp("addcard")
                .addType("cartoon")
                .addPara(encodeIdList(itemId))
                .addUid()
                .addMid()
                .addXid()
                .addVer();
        return executeRequest(context, cardUrl, params, new JsonResponseParser<CartoonCardEntry>() {
            @Nullable
            @Override
            public CartoonCardEntry parseData(JSONObject json) throws JSONException {
                // The new entry is built without reading the response json, so a successful add
                // returns an entry that holds no server content.
                CartoonCardEntry entry = new CartoonCardEntry();
                entry.buildEntryList();
                return entry;
            }
        }, callback, false);
    }

    @Override
    public HttpCall<JSONObject> subscribeCartoon(Context context, CartoonItem subsItem, ResponseCallback<JSONObject> callback) {
        // The type marker goes in a header here, while checkSubscribed sends the same marker as a
        // request parameter on the same path.
        Map<String, String> headers = new HashMap<>();
        headers.put("type", "1");
        return CommonApi.postRequestWithHeaders(SogouApplication.getInstance(), "user/subs/cartoon",
                CartoonItem.toPostParamJson(subsItem).toString(), new JsonConverter(), callback, null, headers);
    }

    @Override
    public HttpCall<JSONObject> checkSubscribed(Context context, String itemId, ResponseCallback<JSONObject> callback) {
        // Sends the item id as "cartoon_id" with the same type marker used by the other
        // subscription calls.
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("cartoon_id", itemId);
        return CommonApi.postRequestWithParams(SogouApplication.getInstance(), "user/subs/cartoon",
                null, new JsonConverter(), params, callback);

    }

    @Override
    public HttpCall<List<CartoonItem>> getSubscribedCartoons(Context context, ResponseCallback<List<CartoonItem>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        return CommonApi.getRequest(context, "user/subs/cartoon", new ResponseConverter<List<CartoonItem>>() {
            @Override
            public List<CartoonItem> convert(ResponseBody body) throws Exception {
                return parseItems(body);
            }

            // Returns an empty list when "result" or "web_cartoons" is missing or the array is
            // empty; each element of the array becomes one CartoonItem, marked with the web-search
            // flag set to 1.
            public List<CartoonItem> parseItems(ResponseBody body) throws Exception {
                List<CartoonItem> matchedItems = new ArrayList<>();
                String resp = body.string();
                JSONObject responseJson = new JSONObject(resp);
                if (responseJson.has("result")) {
                    JSONObject json = responseJson.optJSONObject("result");
                    if (json.has("web_cartoons")) {
                        JSONArray list = json.optJSONArray("web_cartoons");
                        if (list != null && list.length() > 0) {
                            int size = list.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject obj = list.getJSONObject(i);
                                CartoonItem item = CartoonItem.fromJson(obj);
                                item.setIs_from_web_search(1);
                                matchedItems.add(item);
                            }
                        }
                    }
                }
                return matchedItems;
            }

        }, params, callback);


    }

    @Override
    public HttpCall<ApiResult<Boolean>> deleteCartoonCard(Context context, String itemId, ResponseCallback<ApiResult<Boolean>> callback) {
        // Same parameter chain as addCartoonCard, with only the op code changed to "delcard".
        PingbackParams params = new PingbackParams(context);
        params.addOp("delcard")
                .addType("cartoon")
                .addPara(encodeIdList(itemId))
                .addUid()
                .addMid()
                .addXid()
                .addVer();
        return executeRequest(context, cardUrl, params, new JsonResponseParser<Boolean>() {

            @Override
            @Nullable
            public Boolean parseData(JSONObject json) throws JSONException {
                // The status has already been checked by the base parser, so always report success.
                return true;
            }
        }, callback, false);
    }

    @Override
    public HttpCall<ApiResult<CartoonCardEntry>> fetchCartoonCards(Context context, ResponseCallback<ApiResult<CartoonCardEntry>> callback) {
        PingbackParams params = new PingbackParams(context);
        // Unlike the add and delete calls, the para value here is the whole local id list, and
        // addNeedRecall is added to the chain.
        params.addOp("getcard")
                .addType("cartoon")
                .addPara(encodeLocalCartoons())
                .addUid()
                .addMid()
                .addXid()
                .addNeedRecall()
                .addVer();

        return executeRequest(context, cardUrl, params, new JsonResponseParser<CartoonCardEntry>() {

            @Override
            public CartoonCardEntry parseData(JSONObject json) throws JSONException {
                return parseCard(json);
            }

            public CartoonCardEntry parseCard(JSONObject json) throws JSONException {
                CartoonCardEntry entry;
                entry = new CartoonCardEntry();
                // The entry is filled only when the code is "ok" and data.cards exists; otherwise
                // an empty entry is returned.
                if (json.has("code") && json.optString("code").equals("ok")
                        && json.has("data")
                        && json.optJSONObject("data").has("cards")) {
                    // Only the first card in the array is used; optJSONObject(0) gives null when
                    // the array is empty.
                    JSONObject cartoonObj = json.optJSONObject("data").optJSONArray("cards").optJSONObject(0);
                    entry.setContentJson(cartoonObj);
                    entry.buildEntryList();
                    //保存卡片下发的扩展字段
                    if (cartoonObj != null && cartoonObj.has("extend_data")) {
                        // The extend_data object is stored as a string under
                        // "store_key_cartoon_extend", so it can be read later without another
                        // request.
                        KeyValueStore2.getInstance(SogouApplication.getInstance()).
                                put("store_key_cartoon_extend", cartoonObj.optJSONObject("extend_data").toString());
                    }
                }
                return entry;
            }
        }, callback, false);
    }


    /**
     * Wraps one id as a one-element JSON array and URL-encodes it, e.g. "42" becomes
     * [{"id":"42"}], which encodes to %5B%7B%22id%22%3A%2242%22%7D%5D; if encoding throws, the
     * empty string is returned.
     */
    private String encodeIdList(String itemId) {
        JSONArray jsonArray = new JSONArray();
        String paraIds = "";
        try {
            jsonArray.put(new JSONObject().put("id", itemId));
            paraIds = URLEncoder.encode(jsonArray.toString(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paraIds;
    }


    /**
     * Builds [{"cartoon": ids}] from the array CartoonManager returns and URL-encodes it; each
     * failure step is logged, and the empty string is returned if encoding fails.
     */
    private String encodeLocalCartoons() {
        JSONObject cartoonJsonObject = new JSONObject();
        JSONArray cartoonJson = CartoonManager.getInstance().getItemIdsJson();

        JSONArray ja = new JSONArray();
        try {
            cartoonJsonObject.put("cartoon", cartoonJson);
            ja.put(cartoonJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String paraPool = "";
        try {
            paraPool = URLEncoder.encode(ja.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return paraPool;
    }

    /**
     * The posted body is {"content": params.build(), "ver": app version}; if building it throws,
     * an empty body is sent. The parser's ApiResult reaches the callback through enqueue, and the
     * returned HttpCall is the handle for the queued call.
     */
    public <T> HttpCall<ApiResult<T>> executeRequest(Context context, String url, PingbackParams params, JsonResponseParser<T> responseParser, ResponseCallback<ApiResult<T>> callback, boolean highPriority) {
        String content = "";
        try {
            JSONObject contentObject = new JSONObject();
            contentObject.put("content", params.build());
            contentObject.put("ver", SogouApplication.VERSION_NAME);
            content = contentObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpRequest.post(url)
                .setStringBody(content)
                .setTagFromContext(context)
                .setHighPriority(highPriority)
                .asType(responseParser)
                .enqueue(callback);
    }


    /**
     * The id is appended raw after the shared query string as "&id=<itemId>", so "42" ends the URL
     * with "&id=42"; the id is not URL-encoded.
     */
    public static String buildAddCartoonUrl(String itemId) {
        String requestUrl = "http://sa.cartoonhost.example/cartoon/addCartoon?";
        String queryParams = CartoonSuggestionTask.buildQueryParams();
        requestUrl += queryParams;

        String idParam = "&id=" + itemId;
        requestUrl += idParam;
        return requestUrl;
    }

}
