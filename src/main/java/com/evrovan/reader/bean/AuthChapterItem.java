package com.evrovan.reader.bean;

import com.evrovan.base.GsonBean;

/**
 * One chapter of an authorised book; the ckey names it to the chapter and pay services.
 */
public class AuthChapterItem extends NamedItem implements GsonBean {
    private String name;
    private String ckey;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCkey() {
        return ckey;
    }

    public void setCkey(String ckey) {
        this.ckey = ckey;
    }
}
