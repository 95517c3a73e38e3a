package com.evrovan.reader.bean;

import com.evrovan.base.GsonBean;

/**
 * The book part of a chapter content response.
 */
public class NovelContentItemBean implements GsonBean {
    private String id;
    private String md;
    private String source;
    private String icon;
    private String name;
    private String author;
    private String ncnum;
    private String bkey;
    private String chargeType;
    private String lastestchaptername;
    private int updated;
    private boolean is_updated;

    public String getId() {
        return id;
    }

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public String getNcnum() {
        return ncnum;
    }

    public void setNcnum(String ncnum) {
        this.ncnum = ncnum;
    }

    public String getBkey() {
        return bkey;
    }

    public void setBkey(String bkey) {
        this.bkey = bkey;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getLastestchaptername() {
        return lastestchaptername;
    }

    public void setLastestchaptername(String lastestchaptername) {
        this.lastestchaptername = lastestchaptername;
    }

    public int getUpdated() {
        return updated;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }

    public boolean getIs_updated() {
        return is_updated;
    }

    public void setIs_updated(boolean is_updated) {
        this.is_updated = is_updated;
    }
}
