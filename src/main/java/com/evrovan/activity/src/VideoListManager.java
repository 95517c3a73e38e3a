/*
 * Fetches per-core-version video whitelists and blacklists from the user-config service, caches
 * them in memory, and persists them. fetchLists sends the last stored signature, and a response
 * coded "ok" replaces both lists and the signature. Each list lives in a SparseArray keyed by core
 * version and in KeyValueStore2 under a key ending in that version. The getters load lazily from
 * the store when the memory entry is missing. WebCoreManager reads the lists through getWhitelist
 * and getBlacklist.
 */
package com.evrovan.activity.src;

import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.evrovan.api.CommonApi;
import com.evrovan.api.ExtraParams;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.async.http.request.ResponseConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListManager {

    /**
     * A cached entry may hold a StringList with null items. That entry is kept too, so the store
     * is not re-read for that version.
     */
    private SparseArray<StringList> whitelists;
    private void storeWhitelist(JSONArray jsonArray, int version) {
        StringList whitelist = StringList.fromJsonArray(jsonArray);
        putWhitelist(whitelist, version);
    }
    private void putWhitelist(StringList whitelist, int version) {
        whitelists.put(version, whitelist);
        // When items are null, only the memory entry changes and the stored JSON keeps its
        // previous value.
        final String json = StringList.toJsonString(whitelist);
        if (json != null) {
            KeyValueStore2.getInstance().put("web_core_video_white_list_" + version, json);
        }
    }
    StringList getWhitelist(int version) {
        StringList whitelist = whitelists.get(version);
        // Lazy load. For example, the first getWhitelist(320) reads
        // "web_core_video_white_list_320" and caches the result.
        if (whitelist == null) {
            String savedJson = KeyValueStore2.getInstance().get("web_core_video_white_list_" + version);
            // fromJsonString never returns null, so once cached this version is served from memory
            // even if nothing was stored.
            StringList saved = StringList.fromJsonString(savedJson);
            whitelists.put(version, saved);
            whitelist = saved;
        }
        return whitelist;
    }

    private SparseArray<StringList> blacklists;
    private void storeBlacklist(JSONArray jsonArray, int version) {
        StringList blacklist = StringList.fromJsonArray(jsonArray);
        putBlacklist(blacklist, version);
    }
    private void putBlacklist(StringList blacklist, int version) {
        blacklists.put(version, blacklist);
        final String json = StringList.toJsonString(blacklist);
        if (json != null) {
            KeyValueStore2.getInstance().put("web_core_video_black_list_" + version, json);
        }
    }
    StringList getBlacklist(int version) {
        StringList blacklist = blacklists.get(version);
        if (blacklist == null) {
            String savedJson = KeyValueStore2.getInstance().get("web_core_video_black_list_" + version);
            StringList saved = StringList.fromJsonString(savedJson);
            blacklists.put(version, saved);
            blacklist = saved;
        }
        return blacklist;
    }

    public VideoListManager() {
        whitelists = new SparseArray<>();
        blacklists = new SparseArray<>();
    }

    public void fetchLists(final int version) {
        final String keyword = "video_whitelist";
        Map<String, ExtraParams> map = new HashMap<>();
        ExtraParams params = new ExtraParams();
        // The signature from the last successful response is sent, or "" if none is stored.
        params.values.put("sig", getSig(version));
        params.values.put("webcore_ver", "" + version);
        map.put(keyword, params);
        CommonApi.userConfigRequest(SogouApplication.getInstance(), map,
                new ResponseConverter() {
                    @Override
                    public Object convert(ResponseBody body) throws Exception {
                        return parseBody(body);
                    }

                    public List<String> parseBody(ResponseBody body) throws Exception {
                        try {
                            // Expected shape: status 1, then result.video_whitelist with code
                            // "ok", a sig, and result holding "whitelist" and "blacklist" arrays.
                            String json = body.string();
                            JSONObject object = new JSONObject(json);
                            int status = object.getInt("status");
                            if (status == 1) {
                                JSONObject result = object.getJSONObject("result");
                                JSONObject res = result.getJSONObject(keyword);
                                String code = res.getString("code");
                                if ("ok".equals(code)) {
                                    String sig = res.getString("sig");
                                    JSONObject lists = res.getJSONObject("result");
                                    // If "blacklist" is missing, the whitelist is already stored
                                    // when the exception skips the signature save and everything
                                    // after it.
                                    storeWhitelist(lists.getJSONArray("whitelist"), version);
                                    storeBlacklist(lists.getJSONArray("blacklist"), version);
                                    // The signature is saved only after both lists are stored. A
                                    // failed parse therefore leaves the old signature, and the
                                    // next request asks for full data again.
                                    saveSig(sig, version);
                                    // For cores below 313 the fresh lists are pushed into the
                                    // loader at once.
                                    if (version < 313) WebCoreManager.getInstance().applyCoreLibrary(version);
                                }
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        // The converter always returns null. All the work happens above, and the
                        // empty callback ignores the body.
                        return null;
                    }
                },
                new ResponseCallback<List<String>>() {
                    @Override
                    public void onResponse(HttpResponse2<List<String>> response) {

                    }
                });
    }

    /**
     * A null signature removes the key, so getSig falls back to "".
     */
    private void saveSig(@Nullable String sig, int version) {
        if (sig != null) {
            SogouPrefs.getInstance().commitString("webcore_video_list_sig_" + version, sig);
        } else {
            SogouPrefs.getInstance().remove("webcore_video_list_sig_" + version);
        }
    }

    private String getSig(int version) {
        return SogouPrefs.getInstance().readString("webcore_video_list_sig_" + version, "");
    }
}
