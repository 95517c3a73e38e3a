package com.evrovan.share;

/**
 * Share content a page gave for its url (cached by ShareContentCache, read with Gson): title,
 * text, link and image.
 */
public class ShareContentItem {
    private String title;
    private String content;
    private String url;
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
