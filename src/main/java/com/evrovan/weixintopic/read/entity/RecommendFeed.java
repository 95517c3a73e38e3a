/*
 * A feed item that recommends a list of subscription accounts under a title. fromJson reads the
 * same keys that toJson writes, "link", "title", "recommend_subscribe_list", "stream_id",
 * "pub_time" and "type", and each account in the list goes through SubscribeAccount's own
 * conversion. Equality depends only on the account list and the title.
 */
package com.evrovan.weixintopic.read.entity;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.taltevel.common.util.ListUtils2;

/**
 * 推荐订阅号
 */
public class RecommendFeed extends FeedItem {

    private static final long serialVersionUID = -3569022902746363478L;

    /**
     * Never null, because the constructor replaces a null argument with an empty list.
     */
    @NonNull
    public final List<SubscribeAccount> subscribeList;

    public final String title;

    /**
     * Sets the inherited link, streamId, pubTime and type fields, so those FeedItem fields are
     * filled in for this item type.
     */
    public RecommendFeed(String link, String title, List<SubscribeAccount> suggestAccounts,
                         int streamId, String publishTime, int type) {
        this.link = link;
        this.title = title;
        this.subscribeList = suggestAccounts == null ?
                new ArrayList<SubscribeAccount>(0) : suggestAccounts;
        this.streamId = streamId;
        this.pubTime = publishTime;
        this.type = type;
    }

    /**
     * Missing keys give defaults instead of errors: empty strings, 0, and an empty account list
     * when "recommend_subscribe_list" is absent.
     */
    public static RecommendFeed fromJson(JSONObject json) {
        String link = json.optString("link");
        String title = json.optString("title");
        List<SubscribeAccount> accounts = new ArrayList<>();
        JSONArray array = json.optJSONArray("recommend_subscribe_list");
        if (array != null) {
            for (int i = 0, size = array.length(); i < size; i++) {
                SubscribeAccount account =
                        SubscribeAccount.fromJson(array.optJSONObject(i));
                // SubscribeAccount.fromJson returns null for a null element, and that element is
                // skipped without ending the loop.
                if (account != null) {
                    accounts.add(account);
                }
            }
        }
        int streamId = json.optInt("stream_id");
        String publishTime = json.optString("pub_time");
        int type = json.optInt("type");
        return new RecommendFeed(link, title, accounts, streamId, publishTime, type);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        // An empty list still writes an empty array, so "recommend_subscribe_list" is always
        // present in the output.
        if (ListUtils2.isNotEmpty(subscribeList)) {
            for (int i = 0, size = subscribeList.size(); i < size; i++) {
                SubscribeAccount a = subscribeList.get(i);
                array.put(a.toJson());
            }
        }
        try {
            json.put("link", link);
            json.put("title", title);
            json.put("recommend_subscribe_list", array);
            json.put("stream_id", streamId);
            json.put("pub_time", pubTime);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Ignores link, streamId, pubTime and type, so two feeds with the same title and accounts are
     * equal even if they come from different streams.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RecommendFeed)) return false;
        RecommendFeed that = (RecommendFeed) o;
        return subscribeList.equals(that.subscribeList) && (title != null ?
                title.equals(that.title) : that.title == null);

    }

    /**
     * Uses the same two fields as equals, so equal feeds hash alike.
     */
    @Override
    public int hashCode() {
        int result = subscribeList.hashCode();
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }
}
