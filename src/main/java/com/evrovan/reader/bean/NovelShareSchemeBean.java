package com.evrovan.reader.bean;

import com.evrovan.base.GsonBean;

/**
 * What a novel share link carries: the book id, its md, its location (4 for an authorised book) and its flags.
 */
public class NovelShareSchemeBean implements GsonBean {
    private String id;
    private String md;
    private String name;
    private String author;
    private String icon;
    private String chargetype;
    private int loc;
    private boolean gift;
    private boolean isvr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getChargetype() {
        return chargetype;
    }

    public void setChargetype(String chargetype) {
        this.chargetype = chargetype;
    }

    public int getLoc() {
        return loc;
    }

    public void setLoc(int loc) {
        this.loc = loc;
    }

    public boolean isGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public boolean isIsvr() {
        return isvr;
    }

    public void setIsvr(boolean isvr) {
        this.isvr = isvr;
    }
}
