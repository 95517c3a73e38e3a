/*
 * Represents a notice with a title, type, link, active time window and cancelled flag. Notices are
 * built only from JSON and written back to JSON for storage by PrefTaskCache. parse reads the keys
 * title, type, url, starttime, endtime and iscancel, and toJson writes the same keys, so stored
 * lists round-trip. Equality depends on the title and time window alone.
 */
package com.evrovan.credit.task;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Notice {
    private String title;
    private int type;
    private String url;
    private long startTime;
    private long endTime;

    boolean cancelled;

    /**
     * Instances come only from parse.
     */
    private Notice() {
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isExpired() {
        // Times are epoch seconds and the window is inclusive. With starttime 100 and endtime 200,
        // second 200 is live and 201 is expired.
        long current = System.currentTimeMillis() / 1000L;
        return current < startTime || current > endTime;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }


    @Override
    public boolean equals(Object other) {
        // A notice with a null title equals nothing, not even itself. Type, url and cancelled are
        // ignored.
        return other instanceof Notice && title != null && title.equals(((Notice) other).title)
                && startTime == ((Notice) other).startTime && endTime == ((Notice) other).endTime;
    }

    @Nullable
    public static List<Notice> parseList(String json) {
        List<Notice> arr = null;
        try {
            // A null or malformed string yields null rather than an empty list.
            arr = parseList(new JSONArray(json));
        } catch (Throwable e) {
        }
        return arr;
    }

    public static List<Notice> parseList(JSONArray json) {
        if (json == null) {
            return null;
        }
        List<Notice> arr = new ArrayList<Notice>();
        try {
            // A notice that parse rejects is skipped. An element that is not an object throws,
            // which ends the loop and returns what was collected so far.
            for (int i = 0; i < json.length(); ++i) {
                JSONObject obj = json.getJSONObject(i);
                Notice notice = parse(obj);
                if (notice != null) {
                    arr.add(notice);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return arr;
    }

    public static Notice parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Notice n = null;
        try {
            n = new Notice();
            // title, type, starttime and endtime are required, and a missing one rejects the
            // notice. url and iscancel fall back to optString's empty string and optBoolean's
            // false.
            n.title = json.getString("title");
            n.type = json.getInt("type");
            n.url = json.optString("url");
            n.startTime = json.getLong("starttime");
            n.endTime = json.getLong("endtime");
            n.cancelled = json.optBoolean("iscancel");
            // An empty title also rejects the notice.
            if (TextUtils.isEmpty(n.title)) {
                n = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            n = null;
        }
        return n;
    }

    public static JSONObject toJson(Notice notice) {
        if (notice == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("title", notice.title);
            json.put("type", notice.type);
            json.put("url", notice.url);
            json.put("starttime", notice.startTime);
            json.put("endtime", notice.endTime);
            json.put("iscancel", notice.cancelled);
        } catch (Throwable e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }

    public static JSONArray toJsonArray(List<Notice> arr) {
        if (arr == null) {
            return null;
        }

        JSONArray json = new JSONArray();
        // Null entries and notices that fail to serialize are left out of the array.
        for (Notice notice : arr) {
            JSONObject obj = toJson(notice);
            if (obj != null) {
                json.put(obj);
            }
        }

        return json;
    }

}
