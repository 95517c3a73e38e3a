package com.evrovan.guide.model;

import com.evrovan.webview.R;

/**
 * A snack bar: title is the background image (empty for the text-only bar), content the text,
 * type the operation icon (1 close, 2 go on; others none), url the button text, level the target
 * page and actionText its parameter.
 */
public class GuideIconItem extends GuideItem {
    private String title;
    private String content;
    private int type;
    private String url;
    private int level;
    private String actionText;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    /** Drawable of the operation icon for the type, -1 for none. */
    public int getIconResId() {
        switch (type) {
            case 1:
                return R.drawable.close;
            case 2:
                return R.drawable.arrow_ic;
            default:
                return -1;
        }
    }
}
