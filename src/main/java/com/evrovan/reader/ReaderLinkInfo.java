/*
 * Plain holder for a reader link's type, id, name, cover and url; toString prints only type, id
 * and url.
 */
package com.evrovan.reader;

/**
 * 阅读器中的链接信息
 */
public class ReaderLinkInfo {
    public int type;
    public String id;

    public String name;
    public String cover;
    // 链接
    public String url;
    @Override
    public String toString() {
        return "type = " + type
                + "/id = " + id
                + "/url = " + url;
    }
}
