/*
 * Fetches the frequent-words response from the server and parses its hot words, search categories,
 * appendix text and default word, keeping each piece in its own local store. requestFrequentWords
 * does all the storing inside its response converter: the raw JSON goes to a cache file for hot
 * words and to a key-value store for categories. parseResponse itself also persists the
 * default-word JSON to settings and posts a HintEvent when that JSON changes. Readers such as
 * getHotwords and getCachedCategories reparse the stored JSON on each call, and the WithRefresh
 * variants first issue a fetch when the last save is over five minutes old.
 */
package com.evrovan.search.suggestion;

import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.api.CommonApi;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.reader.hotword.NovelHotwordManager;
import com.evrovan.search.card.item.DefaultWords;
import com.evrovan.search.card.item.FrequentWordResponse;
import com.evrovan.search.card.item.HotwordItem;
import com.evrovan.search.suggestion.item.SearchCategoryItem;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.async.http.request.ResponseConverter;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.ListUtils2;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotwordManager {
    /**
     * Set by each status-1 parseResponse: true when the response carried a usable default word.
     */
    private static boolean hasDefaultWords = false;
    /**
     * Holds the last default words received in this process; it stays null until a request returns
     * them.
     */
    private static DefaultWords defaultWords = null;

    /**
     * 五分钟更新一次
     */
    private static final int UPDATE_TIME_PERIOD_MS = 1000 * 60 * 5;

    /**
     * A missing timestamp reads as 0, so an update is due on first use; after that it is due once
     * more than 300000 ms have passed since saveCache last ran.
     */
    static boolean isUpdateDue() {
        long lastUpdateTime = SogouPrefs.getInstance().readLong("hotwords_update_time", 0L);
        return System.currentTimeMillis() - lastUpdateTime > UPDATE_TIME_PERIOD_MS;
    }

    private static String getCacheFilePath() {
        return SogouApplication.getInstance().getCacheDir()
                + File.separator + "hotwordsjson_ver_5500";
    }

    /**
     * Timestamp and file are written under the class lock, so readCache, which takes the same
     * lock, never reads halfway through a write.
     */
    public synchronized static void saveCache(String json) {
        SogouPrefs.getInstance().commitLong("hotwords_update_time",
                System.currentTimeMillis());//记录热词更新服务器时间, 为了计算超过5分钟,重新拉下列表
        FileUtils2.writeTextFile(getCacheFilePath(), json, false);
    }

    public synchronized static String readCache() {
        return FileUtils2.readFileText(getCacheFilePath());
    }

    /**
     * Returns null when the cache file has no content, else the hot words parsed from the cached
     * response; that parse also re-persists the default word.
     */
    public static List<HotwordItem> getHotwords() {
        String json = readCache();
        return TextUtils.isEmpty(json) ? null : parseHotwords(json);
    }

    static List<HotwordItem> parseHotwords(String jsonData) {
        return parseResponse(jsonData).hotwordItems;
    }

    /**
     * Always returns a response object. hotwordItems stays null unless status is 1 and everything
     * up to the default-word handling parses without a JSONException. A failure in the category
     * array alone only nulls searchCategoryItems.
     */
    public static FrequentWordResponse parseResponse(String json) {
        FrequentWordResponse response = new FrequentWordResponse();

        List<HotwordItem> hotWordItemList = null;
        List<SearchCategoryItem> categoryList = null;
        try {
            JSONObject rsp = new JSONObject(json);
            int status = rsp.getInt("status");
            if (status == 1) {
                JSONObject jsonResult = rsp.getJSONObject("result");
                // 热词只在全部解析成功后才返回
                List<HotwordItem> parsedHotwords = new ArrayList<HotwordItem>();
                JSONArray hotwordItemsJson = jsonResult.getJSONArray("data");
                for (int i = 0; i < hotwordItemsJson.length(); i++) {
                    JSONObject w = hotwordItemsJson.getJSONObject(i);
                    HotwordItem item = HotwordItem.fromJson(w);
                    if (item != null) {
                        parsedHotwords.add(item);
                    }
                }

                JSONObject moreJsonObj = jsonResult.optJSONObject("more");
                if (moreJsonObj != null) {
                    // A more object without appendix yields an empty string; with no more object
                    // at all, the field keeps whatever the response object was constructed with.
                    response.moreAppendix = moreJsonObj.has("appendix") ? moreJsonObj.optString("appendix") : "";
                }

                // 搜索分类
                try {
                    // Parsed in its own try, so a missing or malformed search_classify only nulls
                    // the categories and keeps the hot words.
                    JSONArray categoryItemsJson = jsonResult.getJSONArray("search_classify");
                    categoryList = new ArrayList<>();
                    for (int i = 0; i < categoryItemsJson.length(); i++) {
                        JSONObject w = categoryItemsJson.getJSONObject(i);
                        SearchCategoryItem item = SearchCategoryItem.fromJson(w);
                        if (item != null) {
                            categoryList.add(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    categoryList = null;
                }

                // 默认词
                response.defaultWords = DefaultWords.fromJson(jsonResult.optJSONObject("new_default_word"));
                // A default word counts when either real or text is non-empty. It is rewritten
                // into the default_word_list shape, with each empty side filled from the other:
                // real "abc" with an empty text stores both text and real as "abc".
                if (response.defaultWords != null
                        && (!TextUtils.isEmpty(response.defaultWords.getReal()) || !TextUtils.isEmpty(response.defaultWords.getText()))) {
                    JSONObject webCompatResult = new JSONObject();
                    webCompatResult.put("status", 1);
                    JSONObject newDefaultWord = new JSONObject();
                    String real = response.defaultWords.getReal();
                    String text = response.defaultWords.getText();
                    newDefaultWord.put("text", TextUtils.isEmpty(text) ? real : text);
                    newDefaultWord.put("real", TextUtils.isEmpty(real) ? text : real);
                    JSONArray arr = new JSONArray();
                    arr.put(newDefaultWord);
                    JSONObject classicResult = new JSONObject();
                    classicResult.put("default_word_list", arr);
                    webCompatResult.put("result", classicResult);
                    hasDefaultWords = true;
                    persistFrequentWords(webCompatResult.toString());
                } else {
                    // Without a usable default word, the raw response JSON is persisted as it is.
                    hasDefaultWords = false;
                    persistFrequentWords(json);
                }
                hotWordItemList = parsedHotwords;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        response.hotwordItems = hotWordItemList;
        response.searchCategoryItems = categoryList;
        return response;
    }

    /**
     * Writes the setting and posts a HintEvent only when the JSON differs from the stored value,
     * so reparsing an unchanged response notifies nobody.
     */
    private static void persistFrequentWords(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        String old = PrefManager.getSettingPref().getDefaultWordJson();

        if (TextUtils.isEmpty(old) || !json.equals(old)) {
            PrefManager.getSettingPref().setDefaultWordJson(json);
            EventBus.getDefault().post(new HintEvent(json));
        }
    }

    /**
     * The callback does nothing; every effect of a fetch happens in convert. Each part is saved
     * only when present, so a response with an empty hot word list leaves the previous hot word
     * cache in place.
     */
    public static void requestFrequentWords() {
        HashMap<String, String> params = new HashMap<String, String>();

        CommonApi.getRequest(SogouApplication.getInstance(),
                "user/frequentwords",
                new ResponseConverter<FrequentWordResponse>() {
                    @Override
                    public FrequentWordResponse convert(ResponseBody body) throws Exception {
                        String json = body.string();
                        FrequentWordResponse response = parseResponse(json);
                        List<HotwordItem> hotwordItems = response.hotwordItems;
                        List<SearchCategoryItem> categoryItems = response.searchCategoryItems;
                        if (!ListUtils2.isEmpty(hotwordItems)) {
                            // The whole raw response is cached, not just the hot words;
                            // getHotwords reparses it.
                            saveCache(json);
                        }
                        if (!ListUtils2.isEmpty(categoryItems)) {
                            // Categories keep their own copy of the raw response, so they survive
                            // a response whose hot word list is empty.
                            KeyValueStore2.getInstance(SogouApplication.getInstance()).putString("kv_search_sugg_category", json);
                        }
                        if (!TextUtils.isEmpty(response.moreAppendix)) {
                            SogouPrefs.getInstance().commitString("FREQ_WORD_MORE_APPENDIX", response.moreAppendix);
                        }
                        if (response.defaultWords != null) {
                            // Updates both the in-memory copy and its JSON form in preferences.
                            HotwordManager.defaultWords = response.defaultWords;
                            SogouPrefs.putString("freq_word_new_default_word", DefaultWords.toJsonNonNull(response.defaultWords));
                        }
                        return response;
                    }
                },
                params,
                // results are stored in convert(), nothing to do here
                new ResponseCallback<FrequentWordResponse>() {
                    @Override
                    public void onResponse(HttpResponse2<FrequentWordResponse> response) {

                    }
                });
    }

    public static void refreshFrequentWords() {
        requestFrequentWords();
        NovelHotwordManager.getInstance().fetchHotwordConfig();
    }

    /**
     * Issues a refresh when one is due, then reads from the cache file, which holds the last
     * response that had a non-empty hot word list.
     */
    public static List<HotwordItem> getHotwordsWithRefresh() {
        if (isUpdateDue()) {
            requestFrequentWords();
        }
        return getHotwords();
    }

    public static List<SearchCategoryItem> getCategoriesWithRefresh() {
        if (isUpdateDue()) {
            requestFrequentWords();
        }

        return getCachedCategories();
    }

    /**
     * Reparses the whole stored response on each call, which also re-runs the default-word
     * persistence inside parseResponse.
     */
    public static List<SearchCategoryItem> getCachedCategories() {
        String json = KeyValueStore2.getInstance(SogouApplication.getInstance()).getString("kv_search_sugg_category");
        return (TextUtils.isEmpty(json)) ? null : parseResponse(json).searchCategoryItems;
    }
}
