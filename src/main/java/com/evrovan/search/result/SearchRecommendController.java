/*
 * Decides whether hint recommendations apply to a query and fetches them, with one config store
 * and one in-memory hint cache per controller. fetchHints answers from the cache when it holds
 * enough hints; otherwise it requests proxy/clicksugg, parses the comma-separated hint_data,
 * caches the parsed list and reports through the callback. updateConfig persists server config,
 * and isRecommendEnabled combines two switches with the config's host list.
 */
package com.evrovan.search.result;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.api.CommonApi;
import com.evrovan.app.SogouApplication;
import com.evrovan.base.SwitcherRegistry;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.async.http.request.ResponseConverter;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.util.ListUtils2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRecommendController {
    private final SearchRecommendConfigStore configStore = new SearchRecommendConfigStore();
    private final SearchHintCache hintCache = new SearchHintCache();

    @Nullable
    public SearchRecommendConfig getConfig() {
        return configStore.getConfig();
    }

    private void setConfig(@Nullable SearchRecommendConfig config) {
        configStore.setConfig(config);
    }

    void updateConfig(JSONObject json) throws JSONException {
        if (json != null) {
            // An empty object first clears the stored config, but the fromJson call below still
            // runs and stores a config with switch off, show_times 0 and whatever parseItemList
            // returns for a missing array.
            if (json.length() <= 0) {
                setConfig((SearchRecommendConfig) null);
            }
            setConfig(SearchRecommendConfig.fromJson(json));
        }
    }

    @Nullable
    List<String> getCachedHints(@NonNull String query, int hintNum) {
        // Returns the first hintNum cached hints only if at least that many are cached; an empty
        // query, a miss or a shorter list gives null. Example: 5 cached hints with hintNum 3 give
        // the first 3, while 2 cached give null.
        if (!TextUtils.isEmpty(query)) {
            List<String> hints = hintCache.getHints(query);
            if (hints != null && hints.size() >= hintNum) {
                return ListUtils2.takeFirst(hints, hintNum);
            }
        }
        return null;
    }

    void fetchHints(@NonNull final String query, final int hintNum, final SearchRecommendCallback callback) {
        // An empty query, or an error thrown while building the request, ends in onNoResult; every
        // callback call is guarded because callback may be null.
        if (TextUtils.isEmpty(query)) {
            if (callback != null) {
                callback.onNoResult();
            }
        } else {

            List<String> cachedHints = hintCache.getHints(query);
            // Same rule as getCachedHints: a cached list shorter than hintNum counts as a miss and
            // triggers a new request.
            if (cachedHints != null && cachedHints.size() >= hintNum) {
                if (callback != null) {
                    callback.onResult(ListUtils2.takeFirst(cachedHints, hintNum));
                }
            } else {
                try {
                    // The request body holds the query text and one web doc whose title is the
                    // query and whose doc_id is the query followed by 'query'; it is URL-encoded
                    // as GBK and sent as the clicksugg parameter.
                    JSONObject raw = new JSONObject();

                    // query
                    JSONObject clientQuery = new JSONObject();
                    clientQuery.put("text", query);
                    raw.put("query", clientQuery);

                    // doc
                    JSONObject doc = new JSONObject();
                    doc.put("title", query);
                    doc.put("doc_id", query + "query");
                    doc.put("doc_type", "web");
                    JSONArray docs = new JSONArray();
                    docs.put(doc);
                    raw.put("doc", docs);

                    Map<String, String> params = new HashMap<>();
                    params.put("clicksugg", URLEncoder.encode(raw.toString(), "GBK"));
                    CommonApi.getRequest(SogouApplication.getInstance(), "proxy/clicksugg", new ResponseConverter() {

                        @Override
                        public Object convert(ResponseBody body) throws Exception {
                            return parseHintList(body);
                        }

                        public List<String> parseHintList(ResponseBody body) throws Exception {
                            String raw = body.string();
                            JSONObject json = new JSONObject(raw);
                            // A code other than ok yields null, which the callback reports as no
                            // result.
                            if (!"ok".equals(json.getString("code"))) {
                                return null;
                            } else {
                                JSONObject data = json.getJSONObject("data");
                                JSONObject hint = data.getJSONObject("hint");
                                String hintString = hint.getString("hint_data");
                                if (TextUtils.isEmpty(hintString)) {
                                    return new ArrayList<>();
                                }
                                // Splits on commas, so 'a,b,c' gives three hints, while an empty
                                // hint_data gave an empty list above.
                                return new ArrayList<>(Arrays.asList(hintString.split(",")));
                            }
                        }

                    }, params, new ResponseCallback<List<String>>() {
                        @Override
                        public void onResponse(HttpResponse2<List<String>> response2) {
                            List<String> result = response2.getBody();
                            if (result != null) {
                                // Any non-null list is cached, even one that is empty or shorter
                                // than hintNum, so smaller requests for this query can still be
                                // served from it. Example: 'a,b,c' with hintNum 2 reports [a, b];
                                // with hintNum 4 it reports no result, but the three hints stay
                                // cached.
                                hintCache.putHints(query, result);

                                if (result.size() >= hintNum) {
                                    // 有结果
                                    if (callback != null) {
                                        callback.onResult(ListUtils2.takeFirst(result, hintNum));
                                    }
                                } else {
                                    // 没有结果
                                    if (callback != null) {
                                        callback.onNoResult();
                                    }
                                }
                            } else {
                                // 请求失败或无数据
                                if (callback != null) {
                                    callback.onNoResult();
                                }
                            }
                        }
                    });

                } catch (Throwable e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onNoResult();
                    }
                }
            }
        }
    }

    boolean isRecommendEnabled(String query) {
        // Needs both the search_recommend and search_recommend_server switches on and the query
        // not blocked.
        return SwitcherRegistry.get("search_recommend").isEnabled() &&
                SwitcherRegistry.get("search_recommend_server").isEnabled() &&
                !isQueryBlocked(query);
    }

    private boolean isQueryBlocked(String query) {
        if (!TextUtils.isEmpty(query)) {
            SearchRecommendConfig config = getConfig();
            if (config != null) {
                List<String> whitelist = config.getWhitelist();
                if (ListUtils2.isEmpty(whitelist)) {
                    return false;
                } else {
                    Uri uri = Uri.parse(query);
                    String host = uri.getHost();
                    return whitelist.contains(host);
                }
            }
        }
        return true;
    }
}
