/*
 * Gson-mapped whitelist entry: the JSON key is_ask fills isAsk, and getSchemaBean compares name
 * exactly and case-sensitively against a URL's scheme.
 */
package com.evrovan.base.view.webview.whitelist.bean;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;

import java.io.Serializable;

public class SchemaBean implements GsonBean , Serializable {
    private static final long serialVersionUID = -576735285479943082L;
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
