/*
 * Carries seven fields that are set and read only through plain getters and setters, with no
 * validation or derived values.
 */
package com.evrovan.reader.authbook;

import com.evrovan.base.GsonBean;

/**
 * Implements the GsonBean marker; ints that are never set read as 0 and strings as null, so a
 * caller cannot tell an absent value from a zero.
 */
public class PayBean implements GsonBean {
    private int cost;

    private int yue;

    private int amount;

    private String lastBuyCkey;

    private int lastBuyIndex;

    private String decryptKey;

    private String toast;

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public int getYue() {
        return yue;
    }

    public void setYue(int yue) {
        this.yue = yue;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getLastBuyCkey() {
        return lastBuyCkey;
    }

    public void setLastBuyCkey(String lastBuyCkey) {
        this.lastBuyCkey = lastBuyCkey;
    }

    public int getLastBuyIndex() {
        return lastBuyIndex;
    }

    public void setLastBuyIndex(int lastBuyIndex) {
        this.lastBuyIndex = lastBuyIndex;
    }

    public String getDecryptKey() {
        return decryptKey;
    }

    public void setDecryptKey(String decryptKey) {
        this.decryptKey = decryptKey;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }
}
