package com.evrovan.weixintopic.tts.bean;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;

import java.io.Serializable;

/**
 * One paragraph of an article's text ("content_list" of the article text answer), read aloud in
 * order of idx.
 */
public class ContentListBean implements GsonBean, Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("idx")
    private int idx;
    @SerializedName("text")
    private String text;

    public int getIdx() {
        return idx;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
