/*
 * Pairs a current article name with its ContentListBean detail entries as a plain Serializable
 * holder; with no @SerializedName annotations, Gson would use the field names themselves as JSON
 * keys.
 */
package com.evrovan.weixintopic.tts.bean;

import com.evrovan.base.GsonBean;

import java.io.Serializable;
import java.util.ArrayList;

public class TTSArticle implements GsonBean, Serializable {

    private static final long serialVersionUID = -4797548828235848935L;

    private String currentArticleName;

    /**
     * Declared as ArrayList so the field type itself is Serializable; the getter returns this same
     * list, so changes made by callers show here.
     */
    private ArrayList<ContentListBean> currentArticleDetail;

    public String getCurrentArticleName() {
        return currentArticleName;
    }

    public void setCurrentArticleName(String currentArticleName) {
        this.currentArticleName = currentArticleName;
    }

    public ArrayList<ContentListBean> getCurrentArticleDetail() {
        return currentArticleDetail;
    }

    public void setCurrentArticleDetail(ArrayList<ContentListBean> currentArticleDetail) {
        this.currentArticleDetail = currentArticleDetail;
    }

    @Override
    public String toString() {
        return "TTSArticle{" +
                "currentArticleName='" + currentArticleName + '\'' +
                ", currentArticleDetail=" + currentArticleDetail +
                '}';
    }
}
