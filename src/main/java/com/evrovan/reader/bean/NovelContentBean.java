/*
 * Wraps one chapter's content response, following the sample keys above: a code, a
 * NovelContentItemBean holding the content, a forbidden flag, a key and a location number.
 */
package com.evrovan.reader.bean;

import com.evrovan.base.GsonBean;

public class NovelContentBean implements GsonBean {

    /**
     * code : Ndo3345846352819425e3cf08f
     * content : 章节内容对象
     * is_forbidden : false//加锁的章节
     * key :
     * loc : 1
     */

    private String code;
    private NovelContentItemBean content;
    private boolean is_forbidden;
    private String key;
    private int loc;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public NovelContentItemBean getContent() {
        return content;
    }

    public void setContent(NovelContentItemBean content) {
        this.content = content;
    }

    /**
     * Named getIs_forbidden rather than isIs_forbidden. It returns the plain boolean, which is
     * false unless set.
     */
    public boolean getIs_forbidden() {
        return is_forbidden;
    }

    public void setIs_forbidden(boolean is_forbidden) {
        this.is_forbidden = is_forbidden;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getLoc() {
        return loc;
    }

    public void setLoc(int loc) {
        this.loc = loc;
    }
}
