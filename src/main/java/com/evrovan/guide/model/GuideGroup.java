package com.evrovan.guide.model;

import java.util.ArrayList;

/**
 * A dialog ("ejected_layer"): id is the template (text or image dialog), subtitle the title,
 * title the background image, icon the text, content the link, items the buttons.
 */
public class GuideGroup extends GuideItem {
    private int id;
    private String subtitle;
    private String title;
    private String icon;
    private String content;
    private ArrayList<GuideSubItem> items;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<GuideSubItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<GuideSubItem> items) {
        this.items = items;
    }

    /**
     * A dialog button: url is its image, label its text, position the target page (8 closes the
     * dialog) and text the target page's parameter.
     */
    public class GuideSubItem {
        private String url;
        private String label;
        private int position;
        private String text;

        public String getImageUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
