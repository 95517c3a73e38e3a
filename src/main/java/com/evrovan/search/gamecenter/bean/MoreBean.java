package com.evrovan.search.gamecenter.bean;

import com.evrovan.base.GsonBean;

import java.io.Serializable;

/**
 * "More games" entry: its text and the page it opens.
 */
public class MoreBean implements GsonBean, Serializable {

    private static final long serialVersionUID = -5112693300874215071L;

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
