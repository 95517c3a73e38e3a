/*
 * Plain data holder for one suggestion's title, subtitle, time, count, image URL and link, with a
 * type that is fixed at construction.
 */
package com.evrovan.search.suggestion.item;

public class SuggestionBean {
    private int type;
    private String title;
    /**
     * Time and count are stored exactly as given; no unit or range is checked here.
     */
    private long time;
    private int count;
    private String subtitle;
    private String imageUrl;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    /**
     * Type 0 counts as the default. There is no type setter, so the answer never changes after the
     * constructor.
     */
    public boolean isDefaultType() {
        return type == 0;
    }

    public SuggestionBean(int dataType) {
        type = dataType;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
