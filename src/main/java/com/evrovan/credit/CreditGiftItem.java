/*
 * Holds one day's gift entry, with credits and a count named sodou plus their icons and labels,
 * and exposes it to the GiftInfo display through the getters. fromJson and toJson map the fields
 * to the same snake_case keys. An item written by toJson therefore reads back through fromJson as
 * long as its required strings are not null. isChecked is never part of the JSON.
 */
package com.evrovan.credit;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.evrovan.credit.overlay.GiftInfo;

/**
 * A class representing gift data.
 */
public class CreditGiftItem implements GiftInfo, Serializable {

    /**
     * Fixed, so the Serializable version check does not depend on the computed default.
     */
    private static final long serialVersionUID = -2470920598005632302L;

    public String date;
    public int credits;
    public int sodou;
    public boolean isChecked;
    public boolean isGet;
    public boolean isPackage;

    protected String creditsIcon;
    protected String creditsStr;
    protected String sodouIcon;
    protected String sodouStr;
    protected String icon;
    public boolean needSign;
    protected String nextGift;

    public CreditGiftItem() {
    }

    /**
     * Leaves the icon and label strings null, so getLeftName, getRightName and getBottomDesc
     * return null for such items.
     */
    public CreditGiftItem(String date, int credits, int sodou, boolean isPackage) {
        this.date = date;
        this.credits = credits;
        this.sodou = sodou;
        this.isPackage = isPackage;
    }

    /**
     * Every key except next_gift is required. A missing or mistyped key, or a null object, throws
     * inside the try, and the method returns null rather than a partial item.
     */
    public static CreditGiftItem fromJson(JSONObject object) {
        CreditGiftItem interestItem = null;
        try {
            interestItem = new CreditGiftItem();
            interestItem.icon = object.getString("icon");
            interestItem.date = object.getString("date");
            interestItem.isGet = object.getBoolean("is_get");
            interestItem.needSign = object.getBoolean("need_sign");
            interestItem.isPackage = object.getBoolean("is_package");
            interestItem.creditsIcon = object.getString("credits_icon");
            interestItem.creditsStr = object.getString("credits_str");
            interestItem.sodouIcon = object.getString("sodou_icon");
            interestItem.sodouStr = object.getString("sodou_str");
            interestItem.nextGift = object.optString("next_gift");
            interestItem.credits = object.getInt("credits");
            interestItem.sodou = object.getInt("sodou");
        } catch (Throwable e) {
            e.printStackTrace();
            interestItem = null;
        }
        return interestItem;
    }

    /**
     * With org.json, putting a null value removes the key, so null strings are simply absent from
     * the result.
     */
    public static JSONObject toJson(CreditGiftItem giftItem) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("icon", giftItem.icon);
            object.put("date", giftItem.date);
            object.put("is_get", giftItem.isGet);
            object.put("need_sign", giftItem.needSign);
            object.put("is_package", giftItem.isPackage);
            object.put("credits_icon", giftItem.creditsIcon);
            object.put("credits_str", giftItem.creditsStr);
            object.put("sodou_icon", giftItem.sodouIcon);
            object.put("sodou_str", giftItem.sodouStr);
            object.put("next_gift", giftItem.nextGift);
            object.put("credits", giftItem.credits);
            object.put("sodou", giftItem.sodou);
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    @Override
    public String getCreditNum() {
        // Decimal text of credits, e.g. 20 gives "20".
        return credits + "";
    }

    @Override
    public String getLeftName() {
        return creditsStr;
    }

    @Override
    public String getRightName() {
        return sodouStr;
    }

    @Override
    public String getBottomDesc() {
        return nextGift;
    }
}
