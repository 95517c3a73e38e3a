package com.evrovan.reader.bean;

import com.evrovan.base.GsonBean;
import java.util.ArrayList;

/**
 * Chapter list of a free book as the chapter service returns it and as it is cached per book.
 */
public class FreeChapterInfo implements GsonBean {
    private String update;
    private ArrayList<FreeChapterItem> chapterList;

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public ArrayList<FreeChapterItem> getChapterList() {
        return chapterList;
    }

    public void setChapterList(ArrayList<FreeChapterItem> chapterList) {
        this.chapterList = chapterList;
    }
}
