/*
 * Serializable pair of a resource path and its expected checksum, built from the server list and
 * passed to ResourceTable.save.
 */
package com.evrovan.offline.resource;

import java.io.Serializable;

public class ResourceEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both fields start as empty strings, so getters return non-null values unless a setter stores
     * null.
     */
    public static ResourceEntry create(String url, String checksum) {
        ResourceEntry e = new ResourceEntry();
        e.setUrl(url);
        e.setChecksum(checksum);
        return e;
    }

    private String url = "";
    private String checksum = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }
}
