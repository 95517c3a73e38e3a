package com.evrovan.share;

/**
 * The configured share text of one content source on one platform (ShareInfoLoader): title,
 * content and image url templates, and whether a page capture is the picture.
 */
class ShareInfoItem {
    private final String from;
    private final String title;
    private final String content;
    private final String imageUrl;
    private final boolean screenshot;

    ShareInfoItem(String from, String title, String content, String imageUrl, boolean screenshot) {
        this.from = from;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.screenshot = screenshot;
    }

    String getFrom() {
        return from;
    }

    String getTitle() {
        return title;
    }

    String getContent() {
        return content;
    }

    String getImageUrl() {
        return imageUrl;
    }

    boolean isScreenshot() {
        return screenshot;
    }
}
