package com.evrovan.focus.allfocus;

/**
 * One focus (follow) target in the all-focus lists: its type and keyword identify it, title is
 * shown, classify is its category; hasFocused says whether the user follows it.
 */
public class FocusBean {
    private String type;
    public String classify;
    private String keyWord;
    private String title;
    public boolean hasFocused;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
