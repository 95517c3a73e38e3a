package com.evrovan.guide.model;

/**
 * A bubble: title is its text, id the position it points at (also telling which guides can't
 * show with it, see GuideEvent), type the animation.
 */
public class GuideInfo extends GuideItem {
    private String title;
    private int id;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
