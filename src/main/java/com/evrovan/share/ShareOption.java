/*
 * Mutable view model for one share choice: its text, an icon given either as a Drawable or a
 * drawable resource id, visibility and selection flags, and a summary.
 */
package com.evrovan.share;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

public class ShareOption {
    String title;
    String description;
    Drawable icon;
    /**
     * iconRes stays 0 until set while icon stays null; the two are set independently.
     */
    @DrawableRes
    int iconRes;
    /**
     * Options start visible; summary starts empty rather than null.
     */
    boolean visible = true;
    public boolean selected;
    String summary = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
