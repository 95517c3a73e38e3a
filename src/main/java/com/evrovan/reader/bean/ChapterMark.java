/*
 * Plain data holder pairing an integer chapter index with a title string, each unset until its
 * setter runs.
 */
package com.evrovan.reader.bean;

public class ChapterMark {
    private int index;
    private String title;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
