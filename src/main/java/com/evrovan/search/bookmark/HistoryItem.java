package com.evrovan.search.bookmark;

import com.evrovan.weixintopic.read.entity.NewsEntity;

/**
 * One row of the browsing history: a web page (type "0") or an article (type "1", with its entity).
 */
public class HistoryItem {
    private long id;
    private String title;
    private String query;
    private String url;
    private long date;
    private String type;
    private boolean bookmark;
    private NewsEntity entity;

    public HistoryItem(long id, String title, String query, String url, long date, String type, NewsEntity entity) {
        this.id = id;
        this.title = title;
        this.query = query;
        this.url = url;
        this.date = date;
        this.type = type == null ? "0" : type;
        this.entity = entity;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getQuery() {
        return query;
    }

    public String getUrl() {
        return url;
    }

    public long getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public boolean isBookmark() {
        return bookmark;
    }

    public void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }

    public NewsEntity getEntity() {
        return entity;
    }
}
