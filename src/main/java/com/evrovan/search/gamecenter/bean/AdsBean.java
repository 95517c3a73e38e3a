package com.evrovan.search.gamecenter.bean;

import com.evrovan.base.GsonBean;

import java.io.Serializable;

/**
 * Game ad entry: its text, icon and the page it opens.
 */
public class AdsBean implements GsonBean, Serializable {

    private static final long serialVersionUID = 2675016428833917204L;

    private String title;
    private String icon;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
