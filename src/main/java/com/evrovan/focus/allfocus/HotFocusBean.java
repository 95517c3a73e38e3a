package com.evrovan.focus.allfocus;

/**
 * A focus target of the "hot" list, with a subtitle and an icon.
 */
public class HotFocusBean extends FocusBean {
    private String subtitle;
    private String icon;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
