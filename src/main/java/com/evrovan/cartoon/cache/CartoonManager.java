/*
 * Keeps an in-memory list of subscribed cartoon items, loaded from CartoonCardStore, and ties it
 * to local key-value storage, the remote cartoon service and EventBus notifications.
 * getCartoonItems replaces the cached field with the store's list on every call, while the local
 * mutators (moveItemToTop, setItemProgress, addItemFromJson, removeLocalItem) change only whatever
 * list that field last held. Subscribing goes saveCartoon, then saveCartoonItem, which persists
 * the card, updates the list, calls the service and posts a StringHolder event. Unsubscribing
 * deletes locally first and then asks the server quietly. The class also builds search URLs from a
 * stored link config and SHA-1 signatures for requests.
 */
package com.evrovan.cartoon.cache;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.SogouApplication;
import com.evrovan.base.BaseActivity;
import com.evrovan.cartoon.api.ApiResult;
import com.evrovan.cartoon.card.CartoonCardStore;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.data.FlagHolder;
import com.evrovan.data.StringHolder;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.search.card.entry.CartoonCardEntry;
import com.evrovan.search.card.item.CartoonItem;
import com.evrovan.search.suggestion.fetch.CartoonSuggestionTask;
import com.evrovan.utils.MidUtils;
import com.evrovan.webview.R;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ToastUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartoonManager {

    /**
     * Cached copy of the subscribed items, replaced on each getCartoonItems call and set to null
     * when addItemFromJson fails to parse; the local mutators return early while it is null.
     */
    private ArrayList<CartoonItem> cartoonItems = new ArrayList<>();
    /**
     * Computed once when the class is initialised and reused by buildAuthPayload for both the mid
     * field and the checksum input.
     */
    private final static String machineId = MidUtils.getXid() + "";
    private JSONObject extendJson = new JSONObject();

    private CartoonManager() {
    }

    /**
     * Holder idiom: the singleton is created when getInstance first touches this class, and the
     * JVM's class initialisation makes that creation thread-safe.
     */
    public static class InstanceHolder {
        public static final CartoonManager instance = new CartoonManager();
    }

    public static CartoonManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Rebuilds the link config that saveCartoonLinks stored under "cartoon_link"; returns null
     * when nothing is stored or the JSON cannot be parsed, and fields missing from the JSON become
     * empty strings through optString.
     */
    @Nullable
    public CartoonCardEntry.CartoonLinkItem getCartoonLinkItem() {
        CartoonCardEntry.CartoonLinkItem item = null;
        try {
            String extLinksString = KeyValueStore2.getInstance(SogouApplication.getInstance())
                    .get("cartoon_link");
            if (!TextUtils.isEmpty(extLinksString)) {
                JSONObject extLinksJson = new JSONObject(extLinksString);
                item = new CartoonCardEntry.CartoonLinkItem();
                item.setNekketsuUrl(extLinksJson.optString(""));
                item.setNewUrl(extLinksJson.optString("newUrl"));
                item.setPopUrl(extLinksJson.optString("popUrl"));
                item.setQueryKey(extLinksJson.optString("queryKey"));
                item.setSearchUrl(extLinksJson.optString("searchUrl"));
                item.setSuggestionUrl(extLinksJson.optString("suggestionUrl"));
                item.setSuggKey(extLinksJson.optString("suggKey"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Overwrites any earlier config and does nothing when the entry carries no link JSON.
     */
    public void saveCartoonLinks(CartoonCardEntry entry) {
        JSONObject extLinksJson = entry.getExtLinksJson();
        if (extLinksJson != null) {
            KeyValueStore2.getInstance(SogouApplication.getInstance())
                    .put("cartoon_link", extLinksJson.toString());
        }
    }

    /**
     * Produces one single-key object per subscribed item, in list order; with no items the result
     * is an empty array rather than null.
     */
    public JSONArray getItemIdsJson() {
        ArrayList<CartoonItem> cartoonItems = getCartoonItems();
        JSONArray ids = new JSONArray();
        if (cartoonItems != null && cartoonItems.size() > 0) {
            int size = cartoonItems.size();
            for (int i = 0; i < size; i++) {
                CartoonItem item = cartoonItems.get(i);
                JSONObject object = new JSONObject();
                try {
                    object.put("", item.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ids.put(object);
            }
        }
        return ids;
    }

    /**
     * The checksum is SHA-1 of the nonce followed by machineId, so each call with a fresh nonce
     * gives a different payload. NO_WRAP keeps the Base64 text on one line, which lets it be
     * placed in a header or parameter without embedded newlines.
     */
    public String buildAuthPayload() {
        String appKey = "sogou_search_app";
        String nonce = NonceFactory.createNonce();
        String sign = CartoonSuggestionTask.sha1(nonce + machineId);
        JSONObject payload = new JSONObject();
        try {
            payload.put("mid", machineId);
            payload.put("appkey", appKey);
            payload.put("nonce", nonce);
            payload.put("checksum", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(payload.toString().getBytes(), Base64.NO_WRAP);
    }

    /**
     * Reloads from the store each time, so callers that loop and call this repeatedly (such as
     * getRecommendItems through containsItemId) re-read the store on every call.
     */
    public ArrayList<CartoonItem> getCartoonItems() {
        cartoonItems = CartoonCardStore.getCartoonItems();
        return cartoonItems;
    }

    /**
     * Both objects must hold a "content" object, otherwise a NullPointerException is thrown.
     * Fields are copied from resp into temp as strings. is_updated is only ever raised to 1 here
     * and never cleared, so a flag already set in temp survives a response reporting 0.
     */
    public static void copyCartoonFields(JSONObject resp, JSONObject temp) throws JSONException {
        final JSONObject resContent = resp.optJSONObject("content");
        JSONObject targetContent = temp.optJSONObject("content");
        // 设置不会变化的字段
        targetContent.put("title", resContent.optString("title"));
        targetContent.put("author", resContent.optString("author"));
        targetContent.put("cover", resContent.optString("cover"));
        targetContent.put("type", resContent.optString("type"));
        targetContent.put("integrity", resContent.optString("integrity"));
        targetContent.put("latestPublishTime", resContent.optString("latestPublishTime"));
        targetContent.put("link", resContent.optString("link"));
        // 根据新拉取的内容修改
        targetContent.put("latest", resContent.optString("latest"));
        // 最新书籍id
        targetContent.put("latest_id", resContent.optString("latest_id"));

        if (resContent.optInt("is_updated") == 1) {
            targetContent.put("is_updated", 1);
        }
    }

    /**
     * Reads the extended data saved under "store_key_cartoon_extend"; a missing or unparsable
     * value is caught by the broad catch and yields an empty list.
     */
    public ArrayList<CartoonCardEntry.CartoonRecommendItem> getRecommendItems() {
        JSONObject extendJSons = null;
        try {
            final String recommendDataStr = KeyValueStore2.getInstance(SogouApplication.getInstance())
                    .get("store_key_cartoon_extend");
            extendJSons = new JSONObject(recommendDataStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<CartoonCardEntry.CartoonRecommendItem> recommendItems = new ArrayList<>();
        if (extendJSons != null && extendJSons.has("recommend_data")) {
            final JSONArray recommendData = extendJSons.optJSONArray("recommend_data");
            if (recommendData != null && recommendData.length() > 0) {
                CartoonCardEntry.CartoonRecommendItem item = null;
                for (int i = 0; i < recommendData.length(); i++) {
                    // An entry is kept only if it passes the availability check and is not already
                    // subscribed, so recommendations never repeat items the user follows.
                    if (CartoonCardEntry.checkIfAValiable(recommendData.optJSONObject(i))
                            && !containsItemId(recommendData.optJSONObject(i).optString(""))) {
                        item = CartoonCardEntry.CartoonRecommendItem.parse(
                                recommendData.optJSONObject(i));
                        recommendItems.add(item);
                    }
                }
            }
        }
        return recommendItems;
    }

    /**
     * The id must be non-null, because the comparison is called on it.
     */
    public boolean containsItemId(String id) {
        boolean isContain = false;

        ArrayList<CartoonItem> cartoonItems = getCartoonItems();
        for (int i = 0; i < cartoonItems.size(); i++) {
            if (id.equals(cartoonItems.get(i).getId())) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * Returns false for a null object; otherwise behaves like containsItemId using the id read
     * from the JSON.
     */
    public boolean containsItemFromJson(JSONObject json) {
        boolean isContain = false;
        if (json == null || TextUtils.isEmpty(json.toString())) {
            return isContain;
        }

        String id = json.optString("");

        ArrayList<CartoonItem> cartoonItems = getCartoonItems();
        for (int i = 0; i < cartoonItems.size(); i++) {
            if (id.equals(cartoonItems.get(i).getId())) {
                isContain = true;
                break;
            }
        }

        return isContain;
    }

    /**
     * Returns null when no subscribed item has this id.
     */
    public String getProgressId(String id) {
        String progressId = null;
        ArrayList<CartoonItem> cartoonItems = getCartoonItems();
        for (int i = 0; i < cartoonItems.size(); i++) {
            if (id.equals(cartoonItems.get(i).getId())) {
                progressId = cartoonItems.get(i).getProgressId();
                break;
            }
        }
        return progressId;
    }

    /**
     * Persists the item first and then reorders the cached list so the UI order agrees with the
     * store without a reload.
     */
    public void touchItem(CartoonItem item) {
        CartoonCardStore.updateCartoonItem(item);
        moveItemToTop(item);
    }

    public void touchItemById(String id) {
        CartoonItem item = findItemById(id);
        CartoonCardStore.updateCartoonItem(item);
        moveItemToTop(item);
    }

    /**
     * Returns null when the id is absent, when list entries or their ids are null, or when any
     * exception occurs during the scan.
     */
    @Nullable
    private CartoonItem findItemById(String id) {
        ArrayList<CartoonItem> cartoonItems = getCartoonItems();
        int size = 0;
        CartoonItem item = null;
        try {
            size = cartoonItems.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    if (cartoonItems.get(i) != null && cartoonItems.get(i).getId() != null
                            && id.equals(cartoonItems.get(i).getId())) {
                        item = cartoonItems.get(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Moves the first item with a matching id to index 0 and clears its updated flag. Example: [A,
     * B, C] with C touched becomes [C, A, B]. Nothing happens if the id is not in the cached list.
     */
    private void moveItemToTop(CartoonItem item) {
        if (item == null || item.getId() == null
                || cartoonItems == null || cartoonItems.size() <= 0) {
            return;
        }
        for (int i = 0; i < cartoonItems.size(); i++) {
            if (item.getId().equals(cartoonItems.get(i).getId())) {
                final CartoonItem item1 = cartoonItems.get(i);
                item1.setIsUpdated(false);
                cartoonItems.remove(i);
                cartoonItems.add(0, item1);
                break;
            }
        }
    }

    /**
     * Writes progress to the store, then mirrors it onto the cached item so both stay consistent.
     */
    public void updateProgress(String id, String progress, String progressId) {
        CartoonCardStore.updateProgress(id, progress, progressId);
        setItemProgress(id, progress, progressId);
    }

    /**
     * Only the first matching item changes; entries with a null id would throw here because equals
     * is called on the entry's id.
     */
    private void setItemProgress(String id, String progress, String progressId) {
        if (cartoonItems == null || cartoonItems.size() == 0) {
            return;
        }
        for (int i = 0; i < cartoonItems.size(); i++) {
            if (cartoonItems.get(i).getId().equals(id)) {
                CartoonItem item = cartoonItems.get(i);
                item.setProgress(progress);
                item.setProgressId(progressId);
                break;
            }
        }
    }

    /**
     * Uses the stored searchUrl and queryKey only when both are non-empty; otherwise both stay
     * empty. The query is URL-encoded as UTF-8, so "a b" becomes "a+b".
     */
    public String buildSearchUrl(String query) {
        String baseUrl = "", queryKey = "";
        final CartoonCardEntry.CartoonLinkItem cartoonLinkItem = getCartoonLinkItem();
        if (cartoonLinkItem != null && !TextUtils.isEmpty(cartoonLinkItem.getSearchUrl())
                && !TextUtils.isEmpty(cartoonLinkItem.getQueryKey())) {
            baseUrl = cartoonLinkItem.getSearchUrl();
            queryKey = cartoonLinkItem.getQueryKey();
        }
        StringBuilder buffer = new StringBuilder(baseUrl);
        try {
            query = URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Picks the separator from the base: "s" becomes "s?", "s?t=1" becomes "s?t=1&", and a
        // base already ending in ? or & gets nothing added.
        if (!baseUrl.endsWith("?") && !baseUrl.endsWith("&")) {
            if (!baseUrl.contains("?")) {
                buffer.append("?");
            } else {
                buffer.append("&");
            }
        }
        buffer.append(queryKey).append(query).append("&").append(CartoonSuggestionTask.buildQueryParams());
        return buffer.toString();
    }

    /**
     * Marking search results with is_from_web_search makes saveCartoonItem subscribe through
     * fetchCartoonItem instead of fetchCartoonCard. Invalid JSON returns false before anything is
     * saved.
     */
    public boolean saveCartoon(Context context, String cartoonStr, boolean isFromSearch) {
        boolean isOK;
        if (!isFromSearch) {
            isOK = saveCartoonItem(context, cartoonStr);
        } else {
            try {
                JSONObject cartoonItem = new JSONObject(cartoonStr);
                cartoonItem.put("is_from_web_search", "1");
                isOK = saveCartoonItem(context, cartoonItem.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                isOK = false;
            }
        }
        return isOK;
    }

    /**
     * Wraps the cartoon json into a message, stores it locally and syncs it with the server.
     */
    public boolean saveCartoonItem(Context context, String cartoonStr) {
        // The store result only decides whether credit tasks start and whether the item joins the
        // cached list. The remote call and the StringHolder event happen whenever parsing
        // succeeds, and true is returned unless an exception is thrown.
        boolean result = false;
        try {
            String code = "";
            JSONObject message = new JSONObject(cartoonStr);
            // targetItem: { key: [], code: [], content: [] }
            final JSONObject targetItem = new JSONObject();
            targetItem.put("key", message.optString(""));
            // Always an empty code for items created through this path.
            targetItem.put("code", code);
            targetItem.put("content", message); //  cartoonStr 包含的为书籍信息 有可能没有is_from_web_search;

            if (CartoonCardStore.saveCardJson(targetItem.toString())) {
                // Credit tasks need a BaseActivity, so other contexts, such as the one passed from
                // loadDefaultCartoons, save without starting them.
                if (context instanceof BaseActivity) {
                    CreditTaskManager2.startTask(((BaseActivity) context), "sub_cartoon_stage");
                    CreditTaskManager2.startTask(((BaseActivity) context), "sub_cartoon");
                }
                addItemFromJson(targetItem.toString());
            }
            if (message.has("is_from_web_search")) {
                fetchCartoonItem(context, targetItem.toString());
            } else {
                fetchCartoonCard(context, targetItem.toString());
            }
            EventBus.getDefault().post(new StringHolder());
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs on a background task. Each array element is saved as a non-search cartoon in order, and
     * an exception stops the remaining elements.
     */
    public void loadDefaultCartoons(final Context context) {
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = BookDownloadUtil.readAssetText("data/cartoon.json", "UTF-8");
                    if (json != null) {
                        JSONArray array = new JSONArray(json);
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            String cartoonStr = array.getString(i);
                            saveCartoon(context, cartoonStr, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Inserts the parsed item at the front unless the list already contains an equal item, then
     * removes duplicates. A parse failure sets the cached list to null, so later local updates are
     * skipped until getCartoonItems reloads it.
     */
    private void addItemFromJson(String json) {
        if (TextUtils.isEmpty(json) || cartoonItems == null) {
            return;
        }
        CartoonItem item = new CartoonItem();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            item = CartoonItem.fromJson(jsonObject.optJSONObject("content"));
            if (!cartoonItems.contains(item)) {
                cartoonItems.add(0, item);
            }
            removeDuplicateItems();
        } catch (JSONException e) {
            cartoonItems = null;
            e.printStackTrace();
        }
    }

    /**
     * Works on a clone so the cached list can be cleared and refilled in place. The HashSet keeps
     * the first occurrence of each item by its equals and hashCode, so an item just inserted at
     * index 0 wins over a later copy.
     */
    private void removeDuplicateItems() {
        ArrayList<CartoonItem> list = (ArrayList<CartoonItem>) cartoonItems.clone();
        HashSet set = new HashSet<>();
        ArrayList newList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (set.add(list.get(i))) {
                newList.add(list.get(i));
            }
        }
        cartoonItems.clear();
        cartoonItems.addAll(newList);
    }

    /**
     * Reads a string from the wrapper's content object and sends the add-card request only when
     * that string is non-empty.
     */
    private void fetchCartoonCard(final Context context, String json) {
        String card = "";
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("content")) {
                    card = jsonObject.optJSONObject("content").
                            optString("");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(card)) {
            ServiceLocator.getCartoonService().addCartoonCard(context,
                    card, new ResponseCallback<ApiResult<CartoonCardEntry>>() {
                        @Override
                        public void onResponse(HttpResponse2<ApiResult<CartoonCardEntry>> response) {
                            if (response.isSuccess()) {
                            }
                        }
                    });
        }
    }

    /**
     * Turns the wrapper's content back into a CartoonItem and sends it to the subscribe endpoint.
     * The item stays null if the JSON is empty, lacks content or fails to parse.
     */
    private void fetchCartoonItem(final Context context, String json) {
        CartoonItem cartoonItem = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("content")) {
                    cartoonItem = CartoonItem.fromJson(jsonObject.optJSONObject("content"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServiceLocator.getCartoonService().subscribeCartoon(context,
                cartoonItem, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onResponse(HttpResponse2<JSONObject> response) {
                        JSONObject resp = response.getBody();
                        if (response.isSuccess()) {
                            int status = resp.optInt("status");
                            if (1 == status) {
                            }
                        }
                    }
                });
    }

    /**
     * Local state is removed before the server call, and deleteLocal=false means the server
     * callback neither repeats the local removal nor shows a failure toast.
     */
    public void unsubscribeCartoon(Context context, String itemId) {
        if (!TextUtils.isEmpty(itemId)) {
            CartoonCardStore.deleteCard(itemId);
            removeLocalItem(itemId);
            removeCartoonSilently(context, itemId);
        }
    }

    /**
     * 只删除本地
     */
    public void removeLocalItem(String itemId) {
        // Removes only the first item with this id from the cached list; the store is left
        // untouched.
        if (TextUtils.isEmpty(itemId) || cartoonItems == null || cartoonItems.size() <= 0) {
            return;
        }
        for (int i = 0; i < cartoonItems.size(); i++) {
            if (itemId.equals(cartoonItems.get(i).getId())) {
                cartoonItems.remove(i);
                break;
            }
        }
    }

    /**
     * The server is asked first. Local deletion, the StringHolder event and the optional
     * FlagHolder(false) event happen only on success with deleteLocal set. A failure shows a toast
     * only when deleteLocal is true.
     */
    public void deleteCartoon(final Context context, final String cartoonId,
                              final boolean deleteLocal, final boolean notifyFlag) {
        ServiceLocator.getCartoonService().deleteCartoonCard(null, cartoonId, new ResponseCallback<ApiResult<Boolean>>() {
            @Override
            public void onResponse(HttpResponse2<ApiResult<Boolean>> response) {
                if (response.isSuccess()) {
                    if (deleteLocal) {
                        CartoonCardStore.deleteCard(cartoonId);
                        removeLocalItem(cartoonId);
                        EventBus.getDefault().post(new StringHolder());
                        if (notifyFlag) {
                            EventBus.getDefault().post(new FlagHolder(false));
                        }
                    }
                } else {
                    if (deleteLocal) { // 只有用户手动删除的时候才给予提示
                        ToastUtils.showToast(context, R.string.delete_failed, 0);
                    }
                }
            }
        });
    }

    /**
     * Local removal waits for a successful checkSubscribed response; on failure a toast is shown
     * and local data is kept.
     */
    public void deleteRemoteCartoon(final Context context, final String cartoonId) {
        ServiceLocator.getCartoonService().checkSubscribed(context, cartoonId, new ResponseCallback<JSONObject>() {
            @Override
            public void onResponse(HttpResponse2<JSONObject> response) {
                if (response.isSuccess()) {
                    CartoonCardStore.deleteCard(cartoonId);
                    removeLocalItem(cartoonId);
                    EventBus.getDefault().post(new StringHolder());
                } else {
                    ToastUtils.showToast(context, R.string.delete_failed, 0);
                }
            }
        });
    }

    /**
     * Used after local removal in unsubscribeCartoon, so both flags are false.
     */
    private void removeCartoonSilently(Context context, String cartoonId) {
        deleteCartoon(context, cartoonId, false, false);
    }

    /**
     * SortedMap iteration follows key order, so values are concatenated in sorted-key order. Null
     * or empty values and the entries named "sign" and "key" are skipped, and a fixed suffix is
     * appended before hashing. Example: {a:"1", b:"", key:"k", z:"2"} hashes "12sa_feed_stream".
     * Every key must be a String, or the cast throws.
     */
    public static String buildSignature(SortedMap<Object, Object> parameters) {
        StringBuffer sb = new StringBuffer();
        Set es = parameters.entrySet();
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            if (null != v && !"".equals(v)
                    && !"sign".equals(k) && !"key".equals(k)) {
                sb.append(v);
            }
        }
        sb.append("sa_feed_stream");

        String sign = CartoonSuggestionTask.sha1(sb.toString());
        return sign;
    }
}
