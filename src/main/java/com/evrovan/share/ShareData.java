/*
 * Holds what one share needs: text fields, a picture URL, content flags, and public fields (a
 * WebView, a bitmap, a content type) that ShareInfoLoader.getShareParams copies into ShareParams
 * or uses to pick a config entry. fromArticle fills it from a feed article. fromArticle never sets
 * contentType, so callers must assign it, because it selects the share template by source code.
 */
package com.evrovan.share;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.util.ListUtils2;

public class ShareData {
    private String title;
    private String pageName;
    private String author;
    private String number;
    private String url;
    private String picUrl;
    private String docId;
    private String content;
    private boolean video;
    private boolean sohuVideo;
    private boolean smallVideo;
    private boolean funny;
    private boolean needAppinfo;
    private boolean novel;

    /**
     * Set to true by fromArticle and copied unchanged onto ShareParams.isShareFeed.
     */
    public boolean isShareFeed;

    public boolean isNeedSpliceBitmapWeiboShare;

    /**
     * Passed through to ShareParams as is; the loader does not read it itself.
     */
    public Bitmap searchResultWebViewBmp;
    /**
     * When non-null, with an empty picUrl and a template that asks for a screenshot,
     * ShareInfoLoader captures this view as the share image.
     */
    public WebView webView;

    /**
     * Used by ShareInfoLoader as the source code in the config key, e.g. 7 matches entries whose
     * from is "emoji"; it stays 0 unless a caller sets it.
     */
    public int contentType;

    public boolean isFunny() {
        return funny;
    }

    public void setFunny(boolean funny) {
        this.funny = funny;
    }

    public boolean isNovel() {
        return novel;
    }

    public void setNovel(boolean novel) {
        this.novel = novel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isNeedAppinfo() {
        return needAppinfo;
    }

    public void setNeedAppinfo(boolean needAppinfo) {
        this.needAppinfo = needAppinfo;
    }

    public String getContent() {
        return content;
    }

    public boolean isSohuVideo() {
        return sohuVideo;
    }

    public void setSohuVideo(boolean sohuVideo) {
        this.sohuVideo = sohuVideo;
    }

    public String getDocId() {
        return docId;
    }

    public boolean isSmallVideo() {
        return smallVideo;
    }

    public void setSmallVideo(boolean smallVideo) {
        this.smallVideo = smallVideo;
    }

    /**
     * A null article yields an empty instance with every flag false, including isShareFeed.
     */
    public static ShareData fromArticle(NewsEntity article) {
        ShareData shareData = new ShareData();
        if (article != null) {
            shareData.setTitle(article.title);
            // Uses the first image as the picture, or "" when the list is empty; an empty picUrl
            // is what allows ShareInfoLoader to use a WebView screenshot instead.
            shareData.setPicUrl(ListUtils2.isNotEmpty(article.imageList) ? article.imageList.get(0) : "");
            shareData.setAuthor(article.source);
            // readNum becomes text by string concatenation, e.g. 1200 becomes "1200", so the
            // {{number}} placeholder can use it.
            shareData.setNumber(article.readNum + "");
            shareData.setUrl(article.link);
            shareData.setDocId(article.docId);
            shareData.setVideo(article.isVideo() || article.isTypeFiftyFive());
            shareData.setSohuVideo(article.hasVideoInfo());
            shareData.setSmallVideo(article.isType45() || article.isTypeFiftySix());
            shareData.setFunny(article.isStandardLayout());
            shareData.isShareFeed = true;
        }
        return shareData;
    }
}
