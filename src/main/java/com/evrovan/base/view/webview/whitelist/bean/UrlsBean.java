/*
 * Gson-mapped URL entry: is_ask fills isAsk, and getUrlsBean matches name against a whole URL,
 * either exactly or, when it ends in "*", as a prefix.
 */
package com.evrovan.base.view.webview.whitelist.bean;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;

import java.io.Serializable;

public class UrlsBean implements GsonBean , Serializable {
    private static final long serialVersionUID = -2122464671988005555L;
    @SerializedName("is_ask")
    private boolean isAsk;
    private String name;

    public boolean isAsk() {
        return isAsk;
    }

    public void setIsAsk(boolean isAsk) {
        this.isAsk = isAsk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
