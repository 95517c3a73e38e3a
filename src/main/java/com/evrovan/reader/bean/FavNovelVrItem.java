package com.evrovan.reader.bean;

import com.evrovan.base.GsonBean;

/**
 * A favourite novel as the result page hands it over in json; it becomes a FavNovelItem.
 */
public class FavNovelVrItem implements GsonBean {
    private String book;
    private String author;
    private String icon;
    private String url;
    private String site;
    private String update_chapter_name;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getUpdate_chapter_name() {
        return update_chapter_name;
    }

    public void setUpdate_chapter_name(String update_chapter_name) {
        this.update_chapter_name = update_chapter_name;
    }
}
