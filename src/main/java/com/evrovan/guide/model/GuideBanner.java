package com.evrovan.guide.model;

/**
 * A float layer: title is its image, enabled whether it has a close button, priority the target
 * page and url its parameter.
 */
public class GuideBanner extends GuideItem {
    private String title;
    private boolean enabled;
    private int priority;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
