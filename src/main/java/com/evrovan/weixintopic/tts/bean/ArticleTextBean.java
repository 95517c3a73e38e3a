/*
 * Holds one parsed article-text response. Gson fills the four fields from the JSON keys named in
 * @SerializedName, and the getters and setters pass the same list references in and out without
 * copying them.
 */
package com.evrovan.weixintopic.tts.bean;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;

import java.io.Serializable;
import java.util.List;

public class ArticleTextBean implements GsonBean, Serializable {

    /**
     * Fixed so that serialized instances stay readable as long as the field set is unchanged.
     */
    private static final long serialVersionUID = 741522195469272471L;

    /**
     * Taken from the JSON as is; nothing here ties it to the size of any list.
     */
    @SerializedName("article_cnt")
    private int articleCnt;
    /**
     * The wildcard element type gives Gson no bean class, so entries here and in
     * excellentArticleList stay generic parsed values.
     */
    @SerializedName("article_list")
    private List<?> articleList;
    /**
     * The concrete element type lets Gson build a ContentListBean for each entry.
     */
    @SerializedName("content_list")
    private List<ContentListBean> contentList;
    @SerializedName("excellent_article_list")
    private List<?> excellentArticleList;

    public int getArticleCnt() {
        return articleCnt;
    }

    public void setArticleCnt(int articleCnt) {
        this.articleCnt = articleCnt;
    }

    public List<?> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<?> articleList) {
        this.articleList = articleList;
    }

    public List<ContentListBean> getContentList() {
        return contentList;
    }

    public void setContentList(List<ContentListBean> contentList) {
        this.contentList = contentList;
    }

    public List<?> getExcellentArticleList() {
        return excellentArticleList;
    }

    public void setExcellentArticleList(List<?> excellentArticleList) {
        this.excellentArticleList = excellentArticleList;
    }

    @Override
    public String toString() {
        // Lists print through their own toString, so a null list shows as null.
        return "ArticleTextBean{" +
                "articleCnt=" + articleCnt +
                ", articleList=" + articleList +
                ", contentList=" + contentList +
                ", excellentArticleList=" + excellentArticleList +
                '}';
    }
}
