package com.evrovan.reader.bean;

import java.io.Serializable;

/**
 * A novel the user marked as favourite, one row of the favourite table; time is the add time in milliseconds, kept as text.
 */
public class FavNovelItem {
    private String id;
    private String book;
    private String author;
    private String update_chapter_name;
    private String url;
    private String icon;
    private String time;
    private String site;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getUpdate_chapter_name() {
        return update_chapter_name;
    }

    public void setUpdate_chapter_name(String update_chapter_name) {
        this.update_chapter_name = update_chapter_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }
}
