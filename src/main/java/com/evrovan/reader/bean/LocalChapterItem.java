/*
 * Same shape as ChapterLink, with the key field named ckey; the overridden getName of NamedItem
 * returns the stored name.
 */
package com.evrovan.reader.bean;

public class LocalChapterItem extends NamedItem {
    private String name;
    private String ckey;

    public void setName(String name) {
        this.name = name;
    }

    public String getCkey() {
        return ckey;
    }

    public void setCkey(String ckey) {
        this.ckey = ckey;
    }

    @Override
    public String getName() {
        return name;
    }
}
