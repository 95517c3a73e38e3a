package com.evrovan.search.card.item;

import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One item of a home card (a novel, a cartoon, a hot word ...). Each kind parses itself from the
 * card JSON and can be passed in a Parcel; the key identifies the item within its card and the
 * timestamp is when its card data were fetched. Only subclasses decide what goes in the Parcel.
 */
public abstract class CardItem implements Parcelable {

    protected String mKey;
    protected long mTimestamp;
    private String mType;
    private String mCardType;
    private JSONObject mContentJson;

    /**
     * Fills this item from an item's content object and its enclosing JSON; returns the item, or
     * null when the content is unusable.
     */
    public abstract CardItem parseCardItem(JSONObject content, JSONObject json);

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        this.mTimestamp = timestamp;
    }

    /** The item's own kind within its card (for example a placeholder "add" item). */
    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    /** The type of the card the item belongs to, such as "novel". */
    public String getCardType() {
        return mCardType;
    }

    public void setCardType(String cardType) {
        this.mCardType = cardType;
    }

    /** The JSON the item is stored as. */
    public JSONObject getContentJson() {
        return mContentJson;
    }

    public void setContentJson(JSONObject contentJson) {
        this.mContentJson = contentJson;
    }
}
