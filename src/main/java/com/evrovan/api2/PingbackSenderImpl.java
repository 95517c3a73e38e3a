/*
 * Sends pingbacks as POST bodies of the form "req=" followed by a JSON document of device and app
 * fields, encrypted with AES because isEncryptionEnabled returns true. Channel pingbacks build
 * their JSON in buildCommonJson and go through sendRequest to the channel URL. Item pingbacks go
 * through sendPingbacks, buildPingbackJson and sendPingbackRequest to the user-action URL. Both
 * paths end in postRequest, which enqueues an asynchronous request, so no send method waits for
 * the server's reply. fetchBlacklist posts a PingbackParams query and stores the returned urls in
 * the card database and their version in preferences. The interface's alias methods forward to
 * these sends.
 */
package com.evrovan.api2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.search.card.manager.CardUtils;
import com.evrovan.utils.AesCipher;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.LocationUtils;
import com.evrovan.utils.MidUtils;
import com.taltevel.common.async.http.request.HttpCall;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.async.http.request.TransformCallback;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PingbackSenderImpl implements PingbackSender {
    /**
     * Log tag for the debug output in this class.
     */
    String tag = "PingBack";

    @Override
    public void sendChannelPingback(Context context, String channel, String appendix) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("channel", channel);
        map.put("appendix", appendix);
        // req_ver is 2 here, while item pingbacks built in buildPingbackJson send 1.
        map.put("req_ver", 2);
        map.put("action", 1);
        sendRequest(context, getChannelUrl(), map);
    }

    @Override
    public void sendPingbacks(final Context context, ArrayList<ActionItem> items, String passportId) {
        // When the list or the passport id is empty, no request is made and no callback runs, so
        // pingbacks made without a login are dropped.
        if (ListUtils2.isEmpty(items) || TextUtils.isEmpty(passportId)) {
            return;
        }

        sendPingbackRequest(context, items, passportId
                , new TransformCallback<String, Boolean>() {
                    @Override
                    public void onParsed(HttpResponse2<String> result, Boolean success) {
                        if (success) {
                        }
                    }

                    @Override
                    public Boolean parse(HttpResponse2<String> result) {
                        // The result counts as success only when the body parses as JSON with an
                        // integer "status" equal to 1. A null body, invalid JSON or a missing
                        // status is logged and gives false.
                        try {
                            JSONObject json = new JSONObject(result.getBody());
                            int code = json.getInt("status");
                            return (code == 1) ? true : false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public void onFailure(HttpResponse2<String> e) {
                        DebugLog.d(tag, "sendPingBack() onFail: ");
                    }
                });
    }

    @Override
    public void sendPingback(Context context, ActionItem item, String passportId) {
        // Wraps the item in a one-element list so that single and batch sends share one request
        // format.
        ArrayList<ActionItem> itemList = new ArrayList<>();
        itemList.add(item);
        sendPingbacks(context, itemList, passportId);
    }

    private HttpCall<ResponseCallback<String>> sendPingbackRequest(Context context, ArrayList<ActionItem> list, String passportId, ResponseCallback<String> callback) {
        String result = "";
        // If an exception is thrown before the "req=" prefix is added, the body posted is whatever
        // result held at that point, without the prefix.
        try {
            result = buildPingbackJson(context, list, passportId);
            if (isEncryptionEnabled()) {
                result = AesCipher.getInstance().encryptWithKey(result, "PINGBACK_AES_KEY");
            }
            result = "req=" + result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postRequest(context, getUseractUrl(), true, result, callback);
    }

    @NonNull
    private String buildPingbackJson(Context context, ArrayList<ActionItem> list, String passportId) throws JSONException {
        // Returns null when a JSONException is caught partway through building.
        String result = null;
        try {
            JSONObject json = new JSONObject();
            json.put("mid", MidUtils.getMid());
            json.put("userinfo", MidUtils.getDeviceInfo(context));
            json.put("distribution", MidUtils.getChannel(context));
            json.put("ver", SogouApplication.VERSION_NAME);
            json.put("os", "android");
            json.put("timeMillis", System.currentTimeMillis());
            json.put("req_ver", 1);
            json.put("action", 1);
            // "location" here holds the device's local IP address, whereas buildCommonJson puts
            // longitude,latitude under the same key.
            json.put("location", NetworkUtils.getLocalIpAddress());
            json.put("id", passportId);
            // For an empty list, info_list and info_list_len are left out; sendPingbacks already
            // returns before reaching this point with an empty list.
            if (!ListUtils2.isEmpty(list)) {
                json.put("info_list_len", list.size());
                JSONArray array = new JSONArray();
                for (ActionItem item : list) {
                    JSONObject jo = new JSONObject();
                    jo.put("key", item.key);
                    jo.put("appendix", item.appendix);
                    // A negative pos or type counts as unset and is left out, so an item with pos
                    // -1 and type -1 sends only key and appendix.
                    if (item.pos >= 0) {
                        jo.put("pos", item.pos);
                    }
                    if (item.type >= 0) {
                        jo.put("type", item.type);
                    }
                    array.put(jo);
                }
                json.put("info_list", array);
            }
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    private void sendRequest(Context context, String url, HashMap<String, Object> params) {
        // On any exception, content is reset to "", so the request still goes out with the body
        // "req=".
        String content = "";
        try {
            content = buildCommonJson(context, params).toString();
            // Logs the plain JSON before encryption, and only when debug logging is on.
            if (DebugLog.debugEnabled) {
                DebugLog.log(tag, "pingback content : " + content);
            }
            if (isEncryptionEnabled()) {
                content = AesCipher.getInstance().encryptWithKey(content, "PINGBACK_AES_KEY");
            }
        } catch (Exception e) {
            e.printStackTrace();
            content = "";
        }
        // All three callbacks only write debug logs; the result does not reach the caller.
        postRequest(context, url, true, "req=" + content, new ParsedCallback<String>() {
            @Override
            public void parseInBackground(HttpResponse2<String> response2) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log(tag, "response : " + response2.getBody());
                }
            }

            @Override
            public void onSuccess(HttpResponse2<String> response2) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log(tag, "ping back success.");
                }
            }

            @Override
            public void onFailure(HttpResponse2<String> response2) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log(tag, "ping back fail.");
                }
            }
        });

    }

    /**
     * Posts the string as the raw body and enqueues it; the returned HttpCall is not awaited by
     * any method here.
     */
    private HttpCall postRequest(Context context, String url, boolean useGzip, String params, ResponseCallback<String> callback) {
        // The request builder offers no gzip, so useGzip has no effect.
        return HttpRequest.post(url)
                .setTagFromContext(context)
                .setStringBody(params)
                .asString()
                .enqueue(callback);
    }

    /**
     * Caller fields are added first and the common fields after them, so a caller key that matches
     * a common key such as "ver" is overwritten.
     */
    private JSONObject buildCommonJson(Context context, HashMap<String, Object> params) throws JSONException {
        JSONObject json = new JSONObject();
        if (params != null) {
            Set<Map.Entry<String, Object>> entries = params.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // In org.json, put with a null value removes the key, so null is replaced with ""
                // to keep the key in the payload.
                if (value == null) {
                    value = "";
                }
                json.put(key, value);
            }
        }
        json.put("mid", MidUtils.getMid());
        json.put("userinfo", MidUtils.getDeviceInfo(context));
        json.put("distribution", MidUtils.getChannel(context));
        json.put("ver", SogouApplication.VERSION_NAME);
        json.put("os", "android");
        // timeMillis is sent as a string here but as a number in buildPingbackJson.
        json.put("timeMillis", System.currentTimeMillis() + "");
        // Reads the saved location, unlike PingbackParams, which reads the cached one; when there
        // is none, "location" is left out.
        LocationUtils.LocationInfo locationInfo = LocationUtils.readSavedLocation();
        if (locationInfo != null) {
            String localAddress = locationInfo.getLongitude() + "," + locationInfo.getLatitude();
            json.put("location", localAddress);
        }
        return json;
    }

    public String getChannelUrl() {
        // The mid is appended to the query without encoding.
        return getBaseUrl() + "/channel_useract?mid=" + MidUtils.getMid();
    }

    public String getUseractUrl() {
        // The host is written out here instead of coming from getBaseUrl, so changing getBaseUrl
        // does not move this URL.
        return "http://pingback.example/appsearch_useract_non_headline?mid=" + MidUtils.getMid();
    }

    public String getBaseUrl() {
        return "http://pingback.example";
    }

    /**
     * Because this returns true, both send paths always encrypt.
     */
    private static boolean isEncryptionEnabled() {
        return true;
    }

    @Override
    public void fetchBlacklist(final Context context) {

        // Every step of the response handling happens in parseInBackground; onSuccess and
        // onFailure are empty, so failures go unreported.
        HttpRequest.post(CardUtils.getCardUrl())
                .setStringBody(buildBlacklistJson(context))
                .asJson()
                .enqueue(new ParsedCallback<JSONObject>() {
                    @Override
                    public void parseInBackground(HttpResponse2<JSONObject> response2) {
                        try {
                            DebugLog.trace();
                            JSONObject json = response2.getBody();
                            // Expects a "blacklist" object that holds a "blacklist" array and,
                            // optionally, "versioncode"; a missing object throws, and a null body
                            // throws too, and the catches below log either case.
                            JSONObject card = json.getJSONObject("blacklist");
                            if (card != null && card.has("blacklist")) {
                                JSONArray cardContent = card.getJSONArray("blacklist");
                                if (cardContent != null) {
                                    int len = cardContent.length();
                                    if (len > 0) {
                                        // The version is stored only for a non-empty list, and it
                                        // is stored before the entries are read, so the next
                                        // query's urlblversion reflects it even if a later entry
                                        // fails.
                                        if (card.has("versioncode")) {
                                            long versionCode = card.getLong("versioncode");
                                            SogouPrefs.getInstance().commitLong("url_blacklist_version", versionCode);
                                        }
                                        //table, 0 放入黑名单, 1,取消放入黑名单.
                                        HashMap<String, Integer> blackListUrls = new HashMap<>();
                                        ArrayList<String> whiteListUrls = new ArrayList<>();
                                        for (int i = 0; i < len; i++) {
                                            JSONObject data = cardContent.getJSONObject(i);
                                            // Each entry needs an integer op, an integer level and
                                            // a string url. A missing field throws and ends the
                                            // loop, and because the database writes come after the
                                            // loop, nothing from this response is saved.
                                            int op = data.getInt("op");
                                            int level = data.getInt("level");
                                            String url = data.getString("url");
                                            // Empty urls and ops other than 0 or 1 are ignored; if
                                            // a url appears more than once with op 0, the last
                                            // level wins.
                                            if (!TextUtils.isEmpty(url)){
                                                if (op == 0){
                                                    blackListUrls.put(url, level);
                                                } else if (op == 1){
                                                    whiteListUrls.add(url);
                                                }
                                            }
                                        }
                                        // Saves run before deletions, so a url listed under both
                                        // ops is saved first and then passed to
                                        // deleteUrlBlacklist.
                                        if (blackListUrls.size() > 0) {
                                            // Uses the application context, so the adapter is not
                                            // handed the caller's context.
                                            CardDbAdapter.getInstance(context.getApplicationContext()).saveUrlBlacklist(blackListUrls);
                                        }
                                        if (whiteListUrls.size() > 0) {
                                            CardDbAdapter.getInstance(context.getApplicationContext()).deleteUrlBlacklist(whiteListUrls);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Logged after every parse attempt, whether or not it succeeded.
                        DebugLog.e("getBlackList  put card content  ");
                    }

                    @Override
                    public void onSuccess(HttpResponse2<JSONObject> response2) {
                    }

                    @Override
                    public void onFailure(HttpResponse2<JSONObject> response2) {
                    }
                });
    }

    /**
     * The body is a JSON object with "ver" and "content", where content is the PingbackParams
     * query string; it is null if an exception is caught.
     */
    private String buildBlacklistJson(Context context) {
        String json = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("ver", SogouApplication.VERSION_NAME);
            // The order of these calls sets the order of the pairs in content, and pairs with null
            // values, such as a missing location, are dropped.
            String content = PingbackParams.create(context)
                    .addOp("getblacklist")
                    .addMid()
                    .addXid()
                    .addImsi()
                    .addUid()
                    .addPassportId()
                    .addClientId()
                    .addCardVer()
                    .addVer()
                    .addLocation()
                    .addChannel()
                    .addUrlBlVersion().build();
            obj.put("content", content);
            json = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * The alias methods below only forward: the channel overload goes to sendChannelPingback, the
     * single-item ones to sendPingback, and the list ones to sendPingbacks.
     */
    @Override
    public void send(Context context, String channel, String appendix) {
        sendChannelPingback(context, channel, appendix);
    }

    @Override
    public void send(Context context, ActionItem item, String passportId) {
        sendPingback(context, item, passportId);
    }

    @Override
    public void sendAction(Context context, ActionItem item, String passportId) {
        sendPingback(context, item, passportId);
    }

    @Override
    public void sendActionPingBack(Context context, ActionItem item, String passportId) {
        sendPingback(context, item, passportId);
    }

    @Override
    public void reportClick(Context context, ActionItem item, String passportId) {
        sendPingback(context, item, passportId);
    }

    @Override
    public void sendExposure(Context context, ActionItem item, String passportId) {
        sendPingback(context, item, passportId);
    }

    @Override
    public void sendExposure(Context context, ArrayList<ActionItem> items, String passportId) {
        sendPingbacks(context, items, passportId);
    }

    @Override
    public void sendActions(Context context, ArrayList<ActionItem> items, String passportId) {
        sendPingbacks(context, items, passportId);
    }

    @Override
    public void sendPingbackList(Context context, ArrayList<ActionItem> items, String passportId) {
        sendPingbacks(context, items, passportId);
    }

    @Override
    public void sendPingback(Context context, ArrayList<ActionItem> items, String passportId) {
        sendPingbacks(context, items, passportId);
    }

    @Override
    public void init(Context context) {
        fetchBlacklist(context);
    }
}
