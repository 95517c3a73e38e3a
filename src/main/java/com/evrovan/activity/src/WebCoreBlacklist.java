/*
 * Keeps a blacklist of WebView core versions fetched from the single-config service, both in
 * memory and as raw JSON in SogouPrefs. The constructor restores the last saved JSON through
 * parseBlacklist. fetchBlacklist sends the current signature, and its callback replaces the cache
 * only on an "ok" answer. Either "ok" or "nochange" marks the instance as fetched, which
 * WebCoreBlacklistManager uses to stop further requests.
 */
package com.evrovan.activity.src;

import android.support.annotation.Nullable;
import android.util.Pair;

import com.evrovan.api.CommonApi;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.async.http.request.ResponseConverter;

import okhttp3.ResponseBody;

import org.json.JSONObject;

class WebCoreBlacklist {
    /**
     * Stays false after a failed or unparsable response, so a later refresh fetches again.
     */
    private boolean fetched = false; //net info

    boolean isFetched() {
        return fetched;
    }

    /**
     * Null until saved JSON parses or an "ok" response arrives.
     */
    private BlacklistInfo blacklistInfo; //memory cache
    void fetchBlacklist() {
        CommonApi.singleConfigRequest(SogouApplication.getInstance(), "webcore_blacklist",
                blacklistInfo != null ? blacklistInfo.sig : "", new ResponseConverter() {
                    @Override
                    public Object convert(ResponseBody body) throws Exception {
                        return parseBody(body);
                    }

                    public BlacklistInfo parseBody(ResponseBody body) throws Exception {
                        String json = body.string();
                        JSONObject object = new JSONObject(json);
                        int status = object.getInt("status");
                        if (status == 1) {
                            JSONObject result = object.getJSONObject("result");
                            JSONObject res = result.getJSONObject("webcore_blacklist");
                            String code = res.getString("code");
                            String sig = res.getString("sig");
                            if ("ok".equals(code)) {
                                // The same JSON that is stored is parsed here for the range, so
                                // the saved text always has the shape the constructor expects.
                                BlacklistInfo info = new BlacklistInfo(res.toString(), sig,
                                        parseBlacklist(res.toString()).coreVersionRange);
                                return info;
                            } else if ("nochange".equals(code)) {
                                // A null range marks "nochange". The callback then keeps the
                                // cached info and saved JSON, and only sets fetched.
                                BlacklistInfo info = new BlacklistInfo(res.toString(), sig, null);
                                return info;
                            }
                        }
                        return null;
                    }
                }, new ResponseCallback<BlacklistInfo>() {
                    @Override
                    public void onResponse(HttpResponse2<BlacklistInfo> response) {
                        BlacklistInfo result = response.getBody();
                        if (result != null) {
                            // Only a non-null range replaces the cache and overwrites the saved
                            // JSON.
                            if (result.coreVersionRange != null) {
                                blacklistInfo = result;
                                saveBlacklist(blacklistInfo.json);
                            }
                            fetched = true;
                        }
                    }
                });
    }

    @Nullable
    Pair<Integer, Integer> getCoreVersionRange() {
        if (blacklistInfo != null) {
            return blacklistInfo.coreVersionRange;
        }
        return null;
    }

    @Nullable
    private BlacklistInfo parseBlacklist(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject result = object.getJSONObject("result");
            // Shape: a top-level sig plus result with is_hit, and min_core_ver and max_core_ver
            // when is_hit is 1.
            int isHit = result.getInt("is_hit");
            BlacklistInfo info = new BlacklistInfo();
            info.sig = object.getString("sig");
            if (isHit == 1) {
                int minCoreVer = result.getInt("min_core_ver");
                int maxCoreVer = result.getInt("max_core_ver");
                info.coreVersionRange = new Pair<>(minCoreVer, maxCoreVer);
            } else {
                // (-1, -1) matches only version -1. For example, core 0 fails 0 <= -1, so it is
                // not blacklisted.
                info.coreVersionRange = new Pair<>(-1, -1);
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure, such as a missing key or malformed text, yields null, so
        // getCoreVersionRange reports no range.
        return null;
    }

    private void saveBlacklist(String json) {
        SogouPrefs.getInstance().commitString("web_core_black_list", json);
    }

    private String loadSavedBlacklist() {
        String json = SogouPrefs.getInstance().readString("web_core_black_list", null);
        return json;
    }

    static class BlacklistInfo {
        String json;
        String sig;
        /**
         * Null after "nochange". Otherwise the inclusive min and max of the blacklisted core
         * versions.
         */
        Pair<Integer, Integer> coreVersionRange; //nullable
        BlacklistInfo() {}
        BlacklistInfo(String json, String sig, Pair<Integer, Integer> coreVersionRange) {
            this.json = json;
            this.sig = sig;
            this.coreVersionRange = coreVersionRange;
        }
    }

    WebCoreBlacklist() {
        // Restores the last saved blacklist, so range checks work before any fetch completes.
        blacklistInfo = parseBlacklist(loadSavedBlacklist());
    }
}
