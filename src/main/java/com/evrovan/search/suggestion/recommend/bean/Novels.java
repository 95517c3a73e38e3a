package com.evrovan.search.suggestion.recommend.bean;

import com.evrovan.base.GsonBean;

import java.io.Serializable;

/**
 * One novel of the novel page of the suggestion recommendations. Gson fills the fields by name;
 * tag "1" marks a hot novel.
 */
public class Novels implements GsonBean, Serializable {
    private String title;
    private String tag;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
