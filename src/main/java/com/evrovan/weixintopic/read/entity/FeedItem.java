/*
 * Abstract base for items in a feed list, holding the fields shared by every feed item type along
 * with the integer type codes that choose how an item is treated. The static predicates group
 * those codes into video, media, card and other sets, and the instance methods check the item's
 * own type against them. Subclasses provide toJson. Setting the read flag writes through to
 * ArticleCache only while notifyEnabled is set.
 */
package com.evrovan.weixintopic.read.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

import com.evrovan.weixintopic.ArticleCache;
import com.taltevel.common.json.JsonWritable;
import com.taltevel.common.util.DateUtils;

public abstract class FeedItem implements JsonWritable, Serializable {

    public String link = "";

    public String author = "";

    public int clickCount = 0;

    /**
     * Checks the code against a fixed list of accepted codes and also accepts any media, card or
     * video code. Codes not covered, such as 5, 4 or 12, return false.
     */
    public static boolean isValidType(int type) {
        boolean isNormal = type == 0 || type == 1 || type == 2
                || type == 3 || type == 8 || type == 6 || type == 7 || type == 9
                || type == 11 || type == 10 || type == 15 || type == 16 || type == 17
                || type == 18 || type == 14 || type == 13 || type == 27 || type == 19 || type == 20
                || type == 25 || type == 26 || type == 28 || type == 29
                || type == 42 || type == 43 || type == 44 || type == 45 || type == 46 || type == 47 || type == 52 || type == 53 || type == 54 || type == 55
                || type == 56 || type == 57 || type == 60 || type == 61 || type == 62 || type == 63 ||
                type == -27 || type == 64 || type == 65 || type == 66 || type == 67 ||
                FeedItem.isMediaType(type) || FeedItem.isCardType(type) || FeedItem.isVideoType(type);
        return isNormal;
    }

    /**
     * Code 5 is not in the isValidType list, so an item for which this returns true fails
     * hasValidType.
     */
    public static boolean isType5(int type) {
        return type == 5;
    }

    /**
     * Stays -1 until a position is assigned.
     */
    public int position = -1;
    public int type;
    public String pubTime;
    public boolean isHidden;

    public boolean isSticky;
    public String sourceName = "";
    public int readFlag;
    public String imageUrl = "";
    public boolean notifyEnabled;
    public int streamId;
    public int sortOrder;

    /**
     * Returns an empty string when pubTime is null or empty; otherwise it converts the seconds
     * value to milliseconds and formats it.
     */
    public String getPubTimeText() {
        if (TextUtils.isEmpty(pubTime)) {
            return "";
        }
        // pubTime 为秒级时间戳
        long time = 0L;
        try {
            // For example, "1500000000" becomes 1500000000000 ms. Text that does not parse leaves
            // time at 0, so the formatter receives the epoch instead of an exception being thrown.
            time = Long.valueOf(pubTime) * 1000L;
        } catch (NumberFormatException e) {
        }
        return DateUtils.formatDateTime(time);
    }

    /**
     * True for 100 and for every code from -1 through 67 inclusive, so 68 or -2 returns false.
     */
    public static boolean isSpecialCode(int code) {
        return code == 100 || (code <= 67 && code >= -1);
    }

    public boolean hasValidType() {
        return isValidType(type);
    }

    /**
     * The field is updated in every case, but it is saved to ArticleCache only when notifyEnabled
     * is true, so a disabled item's read state lives only in memory.
     */
    public void setReadFlag(int flag) {
        readFlag = flag;
        if (notifyEnabled) {
			ArticleCache.saveArticleState(this, readFlag);
		}
    }

    public boolean isRead() {
        return readFlag == 1;//记住这个read就是已读
    }

    public void setType(int typeInt) {
        type = typeInt;
    }

    public boolean isType19() {
        return type == 19;
    }

    public boolean isType20() {
        return type == 20;
    }

    public boolean isVideo() {
        return isVideoType(type);
    }

    /**
     * Code 43 is also listed in isValidType and checked by isSpecialLayout, so a type-43 item
     * matches all three.
     */
    public static boolean isVideoType(int imgtype) {
        return imgtype == 30 || imgtype == 31 || imgtype == 43;
    }

    public boolean isMediaOrCard() {
        return isMedia() || isCard();
    }

    public boolean isCard() {
        return isCardType(type);
    }

    public boolean isMedia() {
        return isMediaType(type);
    }

    public static boolean isCardType(int itemType) {
        return itemType == 37 || itemType == 38 || itemType == 39
                || itemType == 40 || itemType == 41;
    }

    public static boolean isMediaType(int itemType) {
        return itemType == 32 || itemType == 33 || itemType == 34
                || itemType == 35 || itemType == 36;
    }

    public boolean isType45() {
        return type == 45;
    }

    public boolean isTopicType() {
        return type == 46
                || type == 47
                || type == 67;
    }

    public boolean isSpecialLayout() {
        return type == 42
                || type == 43
                || type == 56
                || isType45();
    }

    /**
     * Each subclass chooses its own JSON keys, and its fromJson has to read those same keys back.
     */
    @Override
    public abstract JSONObject toJson();
}
