package com.evrovan.reader.bean;

import java.io.Serializable;

/**
 * A book read in transcode mode (a web page turned into reader pages), as stored in the transcode table.
 */
public class TransCodeNovelItem {
    private String id;
    private String site;
    private String book;
    private String author;
    private String chapterListUrl;
    private String url;
    private long timestamp;
    private long unloadReadTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getChapterListUrl() {
        return chapterListUrl;
    }

    public void setChapterListUrl(String chapterListUrl) {
        this.chapterListUrl = chapterListUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getUnloadReadTime() {
        return unloadReadTime;
    }

    public void setUnloadReadTime(long unloadReadTime) {
        this.unloadReadTime = unloadReadTime;
    }
}
