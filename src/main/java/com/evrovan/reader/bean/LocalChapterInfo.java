package com.evrovan.reader.bean;

import com.evrovan.base.GsonBean;
import java.util.ArrayList;

/**
 * Chapter list of a local text book, cached as json beside the book.
 */
public class LocalChapterInfo implements GsonBean {
    private ArrayList<LocalChapterItem> chapter;

    public ArrayList<LocalChapterItem> getChapter() {
        return chapter;
    }

    public void setChapter(ArrayList<LocalChapterItem> chapter) {
        this.chapter = chapter;
    }
}
