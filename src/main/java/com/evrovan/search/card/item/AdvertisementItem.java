/*
 * Parses an advertisement banner response, decides whether the ad can be shown now, and caches the
 * raw banner JSON under the key "ad2". fromJson is the single parser; getDataFromCache reruns it
 * on the cached text, and save writes or removes that cache based on the code and the offline
 * flag. isValid combines three checks: an "ok" code, not offline, and today falling inside the
 * start/end date window. Click state is kept by storing the ad's sig in prefs, so isClicked is
 * true only for the ad whose sig was stored last.
 */
package com.evrovan.search.card.item;

import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.commonkeyvalue.KeyValueStore;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.utils.PingBackSender;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementItem {

    /**
     * Set only when an "ok" response has an empty result object; save then removes the cached
     * banner.
     */
    private boolean isOffline = false;

    /**
     * The raw response is kept so save can store exactly what was received and fromJson can parse
     * it again later.
     */
    private JSONObject banner;
    private String code;
    private String startTime;
    private String endTime;
    private String path;
    private String picUrl;
    private boolean isGif;
    private String mType;
    private String sig;
    private String startPageId;
    /**
     * 广告展示pingBack list
     */
    private ArrayList<PingBackSender.PingBackItem> adShowPingBackUrls;
    private ArrayList<PingBackSender.PingBackItem> adClickPingBackUrls;

    /**
     * Both dates are parsed as midnight in the default time zone, and both bounds are inclusive.
     * Because of that, an end date marks the ad out of date from just after midnight at the start
     * of that day. A null or unparseable date is caught and leaves the result true.
     */
    public boolean isOutOfDate() {
        boolean outOfDate = true;
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            long start = format.parse(startTime).getTime();
            long end = format.parse(endTime).getTime();
            long now = new Date().getTime();
            if (now <= end && now >= start) {
                outOfDate = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outOfDate;
    }


    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public boolean isGif() {
        return isGif;
    }

    public void setGif(boolean isGif) {
        this.isGif = isGif;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getStartPageId() {
        return startPageId;
    }

    public void setStartPageId(String startPageId) {
        this.startPageId = startPageId;
    }

    /**
     * A missing "code" gives "", which is not ok, so the item holds only banner and code. For an
     * ok code, getString and getJSONObject throw on missing sig, result, path, picurl, type,
     * starttime or endtime, and the JSONException reaches the caller.
     */
    public static AdvertisementItem fromJson(JSONObject object) throws JSONException {
        AdvertisementItem item = new AdvertisementItem();
        item.banner = object;
        item.code = object.optString("code");
        if (item.isOk()) {
            item.sig = object.getString("sig");
            JSONObject jsonObject = object.getJSONObject("result");
            if (jsonObject.length() == 0) {
                //结果为空表示广告已下线
                item.isOffline = true;
            } else {
                item.path = jsonObject.getString("path");
                item.picUrl = jsonObject.getString("picurl");
                item.mType = jsonObject.getString("type");
                item.startTime = jsonObject.getString("starttime");
                item.endTime = jsonObject.getString("endtime");
                // If a pingback key is present but not an array, optJSONArray gives null; the
                // helper then catches the resulting exception and returns an empty list. If the
                // key is absent, the list stays null.
                if (jsonObject.has("ad_show_pingback_url")) {
                    JSONArray urlArray = jsonObject.optJSONArray("ad_show_pingback_url");
                    item.adShowPingBackUrls = parseAdPingBackItemArray(urlArray);
                }
                if (jsonObject.has("ad_click_pingback_url")) {
                    JSONArray urlArray = jsonObject.optJSONArray("ad_click_pingback_url");
                    item.adClickPingBackUrls = parseAdPingBackItemArray(urlArray);
                }

                if (jsonObject.has("is_gif")) {
                    item.isGif = jsonObject.getBoolean("is_gif");
                }
                if (jsonObject.has("start_page_id")) {
                    item.startPageId = jsonObject.getString("start_page_id");
                }
            }
        }

        return item;
    }

    /**
     * Parses elements in order and stops at the first failure, keeping the items parsed before it.
     */
    static ArrayList<PingBackSender.PingBackItem> parseAdPingBackItemArray(JSONArray array) {
        ArrayList<PingBackSender.PingBackItem> adPingBackItems = new ArrayList<>();
        try {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                PingBackSender.PingBackItem pingBackItem = PingBackSender.PingBackItem.fromJson(array.getJSONObject(i));
                adPingBackItems.add(pingBackItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adPingBackItems;
    }

    public boolean isOk() {
        return "ok".equals(code);
    }

    public boolean isValid() {
        return isOk() && !isOffline && !isOutOfDate();
    }

    /**
     * Only an offline or ok item touches the cache; any other code leaves the earlier cached
     * banner in place.
     */
    public void save() {
        if (banner != null) {
            KeyValueStore store2 = KeyValueStore2.getStore(SogouApplication.getInstance());
            if (isOffline) {
                store2.remove("ad2");
            } else if (isOk()) {
                store2.put("ad2", banner.toString());
            }
        }
    }

    /**
     * Returns null when nothing is cached or when the cached text fails to parse.
     */
    public static AdvertisementItem getDataFromCache() {
        AdvertisementItem result = null;
        try {
            String banner = KeyValueStore2.getStore(SogouApplication.getInstance()).get("ad2");
            if (!TextUtils.isEmpty(banner))
                result = AdvertisementItem.fromJson(new JSONObject(banner));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only one sig is remembered, so clicking a different ad replaces the earlier click record.
     */
    public void setClicked() {
        SogouPrefs.getInstance().commitString("ad_click_sig", sig);
    }

    public boolean isClicked() {
        String sig2 = SogouPrefs.getInstance().readString("ad_click_sig", "");
        // An empty stored sig means no ad was clicked, so the result is false even if this item's
        // sig is empty.
        return TextUtils.isEmpty(sig2) ? false : sig2.equals(sig);
    }


    public ArrayList<PingBackSender.PingBackItem> getAdShowPingBackUrl() {
        return adShowPingBackUrls;
    }


    public ArrayList<PingBackSender.PingBackItem> getAdClickPingBackUrl() {
        return adClickPingBackUrls;
    }

}
