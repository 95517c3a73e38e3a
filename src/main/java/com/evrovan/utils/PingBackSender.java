package com.evrovan.utils;

import android.text.TextUtils;
import android.webkit.WebView;

import com.taltevel.common.async.http.request.HttpRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the showing and clicking of ads and start pages to the advertiser's monitor urls.
 * Fire and forget: answers are not read.
 */
public class PingBackSender {

    /** A monitor url from the ad's JSON ({"url": .., "method": "get"|"post"}). */
    public static class PingBackItem {
        public String url;
        public boolean post;

        public static PingBackItem fromJson(JSONObject json) {
            PingBackItem item = new PingBackItem();
            item.url = json.optString("url");
            item.post = "post".equalsIgnoreCase(json.optString("method"));
            return item;
        }
    }

    private static void send(PingBackItem item, boolean forcePost) {
        if (item == null || TextUtils.isEmpty(item.url)) {
            return;
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log("PingBackSender", (forcePost || item.post ? "POST " : "GET ") + item.url);
        }
        HttpRequest.RequestBuilder builder = forcePost || item.post
                ? HttpRequest.post(item.url).setStringBody("") : HttpRequest.get(item.url);
        builder.asString().enqueue(null);
    }

    /** GETs every url (or POSTs those marked so). */
    public static void sendPingBacks(List<PingBackItem> items) {
        if (items == null) {
            return;
        }
        for (PingBackItem item : items) {
            send(item, false);
        }
    }

    /** Like sendPingBacks, on a copy, so the caller may change its list meanwhile. */
    public static void sendPingBacksCopy(List<PingBackItem> items) {
        if (items != null) {
            sendPingBacks(new ArrayList<>(items));
        }
    }

    public static void sendPingBack(List<PingBackItem> items) {
        sendPingBacks(items);
    }

    /** POSTs every url. */
    public static void postPingBack(List<PingBackItem> items) {
        if (items == null) {
            return;
        }
        for (PingBackItem item : new ArrayList<>(items)) {
            send(item, true);
        }
    }

    /** Starts the ad monitor of the loaded page, if the page has one. */
    public static void injectAdMonitorScript(WebView view) {
        if (view != null) {
            view.loadUrl("javascript:(function(){if(window.adMonitor&&window.adMonitor.start){window.adMonitor.start();}})()");
        }
    }
}
