/*
 * Keeps host, type and user-agent entries that arrive as a JSON array, stored as raw text in
 * preferences and parsed when first needed. saveUaHosts writes the text and drops the in-memory
 * list, and getUaHosts parses preferences again whenever that list is absent or empty.
 */
package com.evrovan.base.view.webview;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UaHostConfig {

    public static class UaHost {

        private String host;
        private String type;
        private String ua;

        public void setHost(String host) {
            this.host = host;
        }

        public String getHost() {
            return host;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setUa(String ua) {
            this.ua = ua;
        }

        public String getUa() {
            return ua;
        }

        @Override
        public String toString() {
            return "host : " + host + ", type : " + type + ", ua : " + ua;
        }
    }

    /**
     * In-memory cache; null means not yet loaded or dropped by saveUaHosts.
     */
    private static List<UaHost> uaHosts;

    public static void saveUaHosts(JSONArray jsonForUaHost) {
        if (jsonForUaHost == null) {
            return;
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log("uahosts", "jsonForUaHost : " + jsonForUaHost.toString());
        }
        // Dropping the cache before writing makes the next getUaHosts parse the new text.
        uaHosts = null;
        SogouPrefs.putString("pref_ua_hosts", jsonForUaHost.toString());
    }

    private static List<UaHost> loadUaHosts() {
        String uaHostJson = SogouPrefs.getString("pref_ua_hosts", null);
        return uaHostJson != null ? parseUaHosts(uaHostJson) : null;
    }

    /**
     * Returns null for an empty array or unparseable text, and missing keys become empty strings
     * through optString. An element that is not an object stops parsing, and the entries read
     * before it are returned.
     */
    private static List<UaHost> parseUaHosts(String uaHostJson) {
        List<UaHost> uaHostList = null;
        try {
            JSONArray uaHostsArray = new JSONArray(uaHostJson);
            if (uaHostsArray != null && uaHostsArray.length() > 0) {
                uaHostList = new ArrayList<UaHost>();

                for (int i = 0; i < uaHostsArray.length(); i++) {
                    JSONObject uaHostItem = uaHostsArray.getJSONObject(i);
                    UaHost uaHost = new UaHost();

                    uaHost.setHost(uaHostItem.optString("host"));
                    uaHost.setType(uaHostItem.optString("type"));
                    uaHost.setUa(uaHostItem.optString("ua"));

                    uaHostList.add(uaHost);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uaHostList;
    }

    public static List<UaHost> getUaHosts() {
        // An empty cached list is treated like no list and reloaded from preferences.
        if (ListUtils2.isEmpty(uaHosts)) {
            uaHosts = loadUaHosts();
        }

        if (DebugLog.debugEnabled) {
            if (uaHosts != null) {
                for (UaHost uaHost : uaHosts) {
                    DebugLog.log("uahosts", uaHost.toString());
                }
            }
        }

        return uaHosts;
    }
}
