/*
 * Data holder with a get/set pair for each of six values describing a channel entry: two string
 * identifiers, a free flag, a location number, md and bkey.
 */
package com.evrovan.reader.bean;

import com.evrovan.base.GsonBean;

public class DeliveryChannelItem implements GsonBean {
    String aid;
    String shortLinkID;
    boolean isFreeVr;
    int loc;
    String md;
    String bkey;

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
     * The parameter is named freeVr but writes the field isFreeVr, so the accessor pair is
     * isFreeVr/setFreeVr.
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
