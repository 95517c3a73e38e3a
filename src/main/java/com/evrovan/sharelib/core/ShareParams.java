package com.evrovan.sharelib.core;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * The content of one share: text, link, image (remote url, local file or bitmap) and what kind
 * of page it came from.
 */
public class ShareParams {
    private String title;
    private String text;
    private String url;
    private String imageUrl;
    private String imageLocalUrl;
    private Bitmap imageLocalBitmap;
    private ShareType shareType = ShareType.Default;
    private boolean needTinyUrl;
    private boolean needAppinfo;
    private boolean video;
    private boolean sohuVideo;
    private boolean smallVideo;
    private boolean novel;
    private boolean funny;
    private String pageName;
    private String docID;
    private String articleTitle;
    /** The app picks the share image itself (a page capture when there is no image url). */
    public boolean isCustom;
    /** The page being shared; captured when the share needs a picture of it. */
    public WebView webView;
    /** Weibo shares of a search result get the result capture with the app footer. */
    public boolean isNeedSpliceBitmapWeiboShare;
    public Bitmap searchResultWebViewBmp;
    public boolean isShareFeed;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getImageLocalUrl() { return imageLocalUrl; }
    public void setImageLocalUrl(String imageLocalUrl) { this.imageLocalUrl = imageLocalUrl; }
    public Bitmap getImageLocalBitmap() { return imageLocalBitmap; }
    public void setImageLocalBitmap(Bitmap imageLocalBitmap) { this.imageLocalBitmap = imageLocalBitmap; }
    public ShareType getShareType() { return shareType; }
    public void setShareType(ShareType shareType) { this.shareType = shareType; }
    public boolean isNeedTinyUrl() { return needTinyUrl; }
    public void setNeedTinyUrl(boolean needTinyUrl) { this.needTinyUrl = needTinyUrl; }
    public boolean isNeedAppinfo() { return needAppinfo; }
    public void setNeedAppinfo(boolean needAppinfo) { this.needAppinfo = needAppinfo; }
    public boolean isVideo() { return video; }
    public void setVideo(boolean video) { this.video = video; }
    public boolean isSohuVideo() { return sohuVideo; }
    public void setSohuVideo(boolean sohuVideo) { this.sohuVideo = sohuVideo; }
    public boolean isSmallVideo() { return smallVideo; }
    public void setSmallVideo(boolean smallVideo) { this.smallVideo = smallVideo; }
    public boolean isNovel() { return novel; }
    public void setNovel(boolean novel) { this.novel = novel; }
    public boolean isFunny() { return funny; }
    public void setFunny(boolean funny) { this.funny = funny; }
    public String getPageName() { return pageName; }
    public void setPageName(String pageName) { this.pageName = pageName; }
    public String getDocID() { return docID; }
    public void setDocID(String docID) { this.docID = docID; }
    public String getArticleTitle() { return articleTitle; }
    public void setArticleTitle(String articleTitle) { this.articleTitle = articleTitle; }
}
