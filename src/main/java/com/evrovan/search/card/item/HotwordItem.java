/*
 * Holds one hot-word entry parsed from a JSON object: its display name, appendix, a display tag, a
 * type code and a URL. fromJson reads the fields and turns the server's string tag code into one
 * of the TAG_ constants through convertTag, and parseCardItem uses the same path. The item can
 * also travel through a Parcel, where writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.evrovan.search.card.item;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class HotwordItem extends CardItem {

    /**
     * 无tag
     */
    public static final int TAG_DEFAULT = 0;
    /**
     * 【热】tag
     */
    public static final int TAG_HOT = 1;
    /**
     * 【新】tag
     */
    public static final int TAG_NEW = 2;
    /**
     * 【小说】tag
     */
    public static final int TAG_NOVEL = 3;

    public static final int TAG_NUM = 4;
    /**
     * 【荐】tag
     */

    public static final int TAG_RECOMMEND = 4;

    public static final String TYPE_DEFAULT = "0";
    public static final String TYPE_NOVEL_DETAIL = "1";
    public static final String TYPE_NOVEL_FREE_LIMIT = "2";
    public static final String TYPE_RESULT_PAGE_URL = "3";

    //=============SOURCE===============
    public static final String SOURCE_SEARCH_DEFAULT = "-1";
    public static final String SOURCE_SEARCH_CONFIG = "-2";

    /**
     * Source tag codes as they arrive in the JSON tag field; they do not share values with the
     * TAG_ constants, so they must go through convertTag.
     */
    public static final String SOURCE_HOT_TAG = "1";
    public static final String SOURCE_NEW_TAG = "2";
    public static final String SOURCE_RECOMMEND = "3";
    public static final String SOURCE_NOVEL_TAG = "10";


    // 名字
    private String hotword;
    // 后缀
    private String appendix = "";
    /**
     * Public and read directly by HotWordHolder, which picks the row's badge or suffix from it.
     */
    public int tag = TAG_DEFAULT;

    public String type = TYPE_DEFAULT;
    public String url = "";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is hotword, appendix, tag, type, url, and the Parcel constructor reads in
        // that same order, so a field added to one must be added at the same place in the other.
        dest.writeString(this.hotword);
        dest.writeString(this.appendix);
        dest.writeInt(this.tag);
        dest.writeString(this.type);
        dest.writeString(this.url);
    }

    public HotwordItem() {
    }

    protected HotwordItem(Parcel in) {
        this.hotword = in.readString();
        this.appendix = in.readString();
        this.tag = in.readInt();
        this.type = in.readString();
        this.url = in.readString();
    }

    @Override
    public CardItem parseCardItem(JSONObject object, JSONObject extra) {
        return fromJson(object);
    }

    /**
     * Maps a source code to a display tag: for example, "3" gives TAG_RECOMMEND (4) and "10" gives
     * TAG_NOVEL (3). Any unknown code, including the empty string returned for a missing key,
     * gives TAG_DEFAULT.
     */
    private static int convertTag(String tagStr) {
        int tag;
        switch (tagStr) {
            case SOURCE_HOT_TAG:
                tag = TAG_HOT;
                break;
            case SOURCE_NEW_TAG:
                tag = TAG_NEW;
                break;
            case SOURCE_RECOMMEND:
                tag = TAG_RECOMMEND;
                break;
            case SOURCE_NOVEL_TAG:
                tag = TAG_NOVEL;
                break;
            default:
                tag = TAG_DEFAULT;
        }
        return tag;
    }

    /**
     * A null obj makes the first optString throw, which is caught and turns into a null result. A
     * missing name or appendix gives an empty string, and a missing type gives TYPE_DEFAULT.
     */
    public static HotwordItem fromJson(JSONObject obj) {
        HotwordItem item;
        try {
            item = new HotwordItem();
            item.hotword = obj.optString("name");
            item.appendix = obj.optString("appendix");
            item.tag = convertTag(obj.optString("tag"));
            item.type = obj.optString("type", TYPE_DEFAULT);
            item.url = obj.optString("url", "");
        } catch (Exception e) {
            item = null;
        }
        return item;
    }

    public String getHotword() {
        return hotword;
    }

    public void setHotword(String hotword) {
        this.hotword = hotword;
    }

    public String getAppendix() {
        return appendix;
    }

    public void setAppendix(String appendix) {
        this.appendix = appendix;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "HotwordItem{" +
                "hotword='" + hotword + '\'' +
                ", appendix='" + appendix + '\'' +
                ", tag=" + tag +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public static final Parcelable.Creator<HotwordItem> CREATOR = new Parcelable.Creator<HotwordItem>() {
        public HotwordItem createFromParcel(Parcel source) {
            return new HotwordItem(source);
        }

        public HotwordItem[] newArray(int size) {
            return new HotwordItem[size];
        }
    };
}
