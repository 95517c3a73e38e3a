package com.evrovan.weixintopic;

import android.net.Uri;
import android.text.TextUtils;

import com.evrovan.api.AbInfo;
import com.evrovan.app.SogouApplication;
import com.evrovan.utils.MidUtils;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.entity.FeedItem;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.RecommendFeed;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.taltevel.common.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the news feed: status checks of the API's JSON answers, parsing of feed items,
 * channels and subscription accounts, and the kinds of article links.
 */
public class TopicUtils {

    private static final String CODE_OK = "ok";
    private static final String CODE_UNCHANGED = "unchanged";

    /** A reply object (or sub-object) whose "code" is "ok". */
    public static boolean isResultOk(JSONObject json) {
        return json != null && CODE_OK.equals(json.optString("code"));
    }

    /** The top-level answer of the feed API: its "code" is "ok". */
    public static boolean isStatusOk(JSONObject json) {
        return isResultOk(json);
    }

    /** The answer says its content did not change since the signature the client sent. */
    public static boolean isResultUnchanged(JSONObject json) {
        return json != null && CODE_UNCHANGED.equals(json.optString("code"));
    }

    /** The comment/user APIs answer with a numeric "status", 0 on success. */
    public static boolean isStatusSuccess(JSONObject json) {
        return json != null && json.optInt("status", -1) == 0;
    }

    /** The identity the H5 pages of the feed read from their "req" parameter. */
    public static void fillCommonParams(JSONObject json) throws JSONException {
        json.put("mid", MidUtils.getMid());
        json.put("version", SogouApplication.VERSION_NAME);
        json.put("version_code", SogouApplication.VERSION_CODE);
        if (SogouApplication.getInstance() != null) {
            json.put("channel", MidUtils.getChannel(SogouApplication.getInstance()));
        }
        json.put("ab", AbInfo.getEncoded());
    }

    /** The pub_time of feed items is in seconds. */
    public static String formatPublishTime(String pubTime) {
        if (TextUtils.isEmpty(pubTime)) {
            return "";
        }
        long time = 0L;
        try {
            time = Long.parseLong(pubTime.trim()) * 1000L;
        } catch (NumberFormatException e) {
            return "";
        }
        return DateUtils.formatDateTime(time);
    }

    // ---- links ---------------------------------------------------------------------------

    public static boolean isWeixinUrl(String url) {
        return hostOf(url).equals("mp.weixin.qq.com");
    }

    /** An assessment (quiz) page opened from the feed. */
    public static boolean isAssessmentUrl(String url) {
        return pathOf(url).contains("/assessment");
    }

    /** A subject (special topic) page. */
    public static boolean isSubjectUrl(String url) {
        return pathOf(url).contains("/subject");
    }

    /** A transcoded news page served by the feed's own host. */
    public static boolean isTcNewsUrl(String url) {
        return pathOf(url).contains("/tc/");
    }

    private static String hostOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host.toLowerCase();
    }

    private static String pathOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        return path == null ? "" : path.toLowerCase();
    }

    // ---- parsing -------------------------------------------------------------------------

    /**
     * Type 5 is the recommended-accounts row (RecommendFeed); the other valid types are articles.
     * Returns null for an unknown type or an item the entity rejects.
     */
    public static FeedItem parseTypedEntity(JSONObject json, int type) throws JSONException {
        if (json == null) {
            return null;
        }
        if (FeedItem.isType5(type)) {
            return RecommendFeed.fromJson(json);
        }
        if (!FeedItem.isValidType(type)) {
            return null;
        }
        return NewsEntity.fromJson(json);
    }

    /** Rebuilds a stored item of a channel from its JSON (the type it was stored with). */
    public static FeedItem parseEntityOfType(JSONObject json, int channelId) throws JSONException {
        return parseTypedEntity(json, json.optInt("type"));
    }

    /** The feed's article_list; items that can't be parsed are skipped. */
    public static ArrayList<FeedItem> parseEntities(JSONArray array) {
        ArrayList<FeedItem> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0, n = array.length(); i < n; i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            try {
                FeedItem item = parseTypedEntity(obj, obj.optInt("type"));
                if (item != null) {
                    list.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /** The articles of one channel (catalog). */
    public static List<FeedItem> parseEntityList(JSONArray array, int catalog) {
        List<FeedItem> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0, n = array.length(); i < n; i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            try {
                FeedItem item = parseEntityOfType(obj, catalog);
                if (item != null) {
                    list.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static ArrayList<ChannelEntity> parseChannels(JSONArray array) {
        ArrayList<ChannelEntity> channels = new ArrayList<>();
        if (array == null) {
            return channels;
        }
        for (int i = 0, n = array.length(); i < n; i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                channels.add(ChannelEntity.PARSER.parse(obj));
            }
        }
        return channels;
    }

    public static List<SubscribeAccount> parseSubjectList(JSONArray array) {
        List<SubscribeAccount> accounts = new ArrayList<>();
        for (int i = 0, n = array.length(); i < n; i++) {
            SubscribeAccount account = SubscribeAccount.fromJson(array.optJSONObject(i));
            if (account != null) {
                accounts.add(account);
            }
        }
        return accounts;
    }
}
