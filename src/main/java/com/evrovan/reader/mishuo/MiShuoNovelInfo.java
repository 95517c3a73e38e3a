/*
 * Holds one novel entry as a plain mutable bean: a sort position, title, URL and long timestamp.
 * Each is read and written through its getter and setter with no checks, so null strings are kept
 * as given.
 */
package com.evrovan.reader.mishuo;

public class MiShuoNovelInfo {
    private int sortOrder;
    private String title;
    private String url;
    private long timestamp;

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

}
