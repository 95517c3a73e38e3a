/*
 * Mutable entry for a profile list. Only title, url and imageUrl have getters; id, desc and source
 * can only be set.
 */
package com.evrovan.search.profile;

public class UserProfile {
    private String title;
    private String id;
    private String url;
    private String imageUrl;
    private int type;
    private String desc;
    private String source;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * True only when type is exactly 1. The type defaults to 0, so an entry whose type was never
     * set returns false.
     */
    public boolean isTypeOne() {
        return type == 1;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSource(String source) {
        this.source = source;
    }

}
