/*
 * Holds one account's quota counts and converts them to and from JSON with the keys
 * current_quantity, total_from_pay and total_from_invite. accountKey is set from the uid argument
 * and is never written out. Each converter returns null instead of throwing.
 */
package com.evrovan.credit.task;

import org.json.JSONObject;

public class QuotaInfo {
    public String accountKey;
    public int currentQuantity;
    public int totalFromPay;
    public int totalFromInvite;

    /**
     * Returns null if any of the three keys is missing or not an int, and does not log the cause.
     */
    public static QuotaInfo fromJson(String uid, JSONObject obj) {
        try {
            QuotaInfo info = new QuotaInfo();
            info.accountKey = uid;
            info.currentQuantity = obj.getInt("current_quantity");
            info.totalFromPay = obj.getInt("total_from_pay");
            info.totalFromInvite = obj.getInt("total_from_invite");
            return info;
        } catch (Throwable e) {
            return null;
        }
    }

    public static QuotaInfo fromJsonString(String uid, String s) {
        try {
            JSONObject obj = new JSONObject(s);
            QuotaInfo info = new QuotaInfo();
            info.accountKey = uid;
            info.currentQuantity = obj.getInt("current_quantity");
            info.totalFromPay = obj.getInt("total_from_pay");
            info.totalFromInvite = obj.getInt("total_from_invite");
            return info;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null info throws inside the try, so this returns null. CreditLocalStore then stores an
     * empty string.
     */
    public static String toJson(QuotaInfo info) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("current_quantity", info.currentQuantity);
            obj.put("total_from_pay", info.totalFromPay);
            obj.put("total_from_invite", info.totalFromInvite);
            return obj.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
