package com.evrovan.reader.bean;

import com.evrovan.base.GsonBean;

/**
 * One chapter of a free (web source) book: its name, the page url it is read from and the cmd that fetches it.
 */
public class FreeChapterItem extends NamedItem implements GsonBean {
    private String name;
    private String url;
    private String cmd;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
