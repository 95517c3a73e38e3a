/*
 * Holds a hot-word entry with a boolean hot flag and converts it to and from JSON under the
 * hot_word, tag, appendix and link keys. fromJson builds a new item, while parseCardItem fills the
 * instance it is called on and returns it. Equality and hashing depend on the word alone, so items
 * with the same word but a different flag or link count as duplicates in sets and maps.
 */
package com.evrovan.search.card.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevel.common.json.JsonWritable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HotwordWXItem extends CardItem implements JsonWritable, Serializable {

    static final String KEY_HOT_WORD = "hot_word";
    static final String KEY_TAG = "tag";
    static final String KEY_APPENDIX = "appendix";
    static final String KEY_LINK = "link";

    private String hot_word;
    private boolean isHot;
    private String appendix;
    private String link;


    @Override
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put(KEY_HOT_WORD, hot_word);
            // The flag is written as a JSON boolean, which the parsers accept through optBoolean,
            // so toJson output reads back with the same flag.
            o.put(KEY_TAG, isHot);
            o.put(KEY_APPENDIX, appendix);
            o.put(KEY_LINK, link);
        } catch (JSONException e) {
        }
        return o;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof HotwordWXItem) {
            HotwordWXItem other = (HotwordWXItem) obj;
            // Two null words compare equal; hashCode returns 0 for a null word, which keeps it
            // consistent with this.
            return this.hot_word != null ? this.hot_word.equals(other.hot_word) : other.hot_word == null;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return hot_word != null ? hot_word.hashCode() : 0;
    }

    @Override
    public CardItem parseCardItem(JSONObject obj, JSONObject headInfo) {
        CardItem item = this;
        try {
            hot_word = obj.optString(KEY_HOT_WORD);
            // Accepts either form of the tag. A number 1 or the string "1" matches through
            // optString, and true or "true" matches through optBoolean. Anything else, such as 0
            // or a missing key, leaves the flag false.
            isHot = "1".equals(obj.optString(KEY_TAG)) || obj.optBoolean(KEY_TAG);
            appendix = obj.optString(KEY_APPENDIX);
            link = obj.optString(KEY_LINK);
        } catch (Exception e) {
            item = null;
        }
        return item;
    }

    public HotwordWXItem() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public HotwordWXItem(Parcel in) {
    }

    /**
     * Reads the same keys as parseCardItem but into a fresh object; a null obj throws inside the
     * try and yields null.
     */
    public static HotwordWXItem fromJson(JSONObject obj) {
        HotwordWXItem item;
        try {
            item = new HotwordWXItem();
            item.hot_word = obj.optString(KEY_HOT_WORD);
            item.appendix = obj.optString(KEY_APPENDIX);
            item.isHot = "1".equals(obj.optString(KEY_TAG)) || obj.optBoolean(KEY_TAG);
            item.link = obj.optString(KEY_LINK);
        } catch (Exception e) {
            item = null;
        }
        return item;
    }

    public String getHotword() {
        return hot_word;
    }

    public void setHotword(String hot_word) {
        this.hot_word = hot_word;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public String getAppendix() {
        return appendix;
    }

    public void setAppendix(String appendix) {
        this.appendix = appendix;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public static final Parcelable.Creator<HotwordWXItem> CREATOR = new Parcelable.Creator<HotwordWXItem>() {
        public HotwordWXItem createFromParcel(Parcel source) {
            return new HotwordWXItem(source);
        }

        public HotwordWXItem[] newArray(int size) {
            return new HotwordWXItem[size];
        }
    };
}
