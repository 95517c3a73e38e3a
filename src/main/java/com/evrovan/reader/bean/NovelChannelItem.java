/*
 * Data holder for a novel entry in a channel. It has the same six fields as DeliveryChannelItem
 * plus a display name and a gift flag, each with a get/set pair.
 */
package com.evrovan.reader.bean;

import com.evrovan.base.GsonBean;

public class NovelChannelItem implements GsonBean {
    String aid;
    String shortLinkID;
    boolean isFreeVr;
    int loc;
    String md;
    String bkey;
    String name;
    /**
     * Left unset, gift and isFreeVr default to false and loc defaults to 0.
     */
    boolean gift;

    public boolean isGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getShortLinkID() {
        return shortLinkID;
    }

    public void setShortLinkID(String shortLinkID) {
        this.shortLinkID = shortLinkID;
    }

    public boolean isFreeVr() {
        return isFreeVr;
    }

    /**
     * The parameter is named freeVr but writes the field isFreeVr.
     */
    public void setFreeVr(boolean freeVr) {
        isFreeVr = freeVr;
    }

    public int getLoc() {
        return loc;
    }

    public void setLoc(int loc) {
        this.loc = loc;
    }

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public String getBkey() {
        return bkey;
    }

    public void setBkey(String bkey) {
        this.bkey = bkey;
    }
}
