package com.evrovan.reader.bean;

import com.evrovan.base.GsonBean;
import java.util.ArrayList;

/**
 * Chapter list of an authorised book; crc tells whether the cached list is still current.
 */
public class AuthChapterInfo implements GsonBean {
    private String status;
    private String update;
    private String crc;
    private ArrayList<AuthChapterItem> chapter;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getCrc() {
        return crc;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public ArrayList<AuthChapterItem> getChapter() {
        return chapter;
    }

    public void setChapter(ArrayList<AuthChapterItem> chapter) {
        this.chapter = chapter;
    }
}
