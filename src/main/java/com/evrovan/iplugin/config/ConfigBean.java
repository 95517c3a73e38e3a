package com.evrovan.iplugin.config;

/**
 * A downloadable config resource (web core, ad block rules ...): its version, the version of the
 * resource it holds, where to download it and the md5 of the download.
 */
public class ConfigBean {
    public final int ver;
    public final int verRes;
    public final String downloadUrl;
    public final String md5;
    public final String name;

    public ConfigBean(int ver, int verRes, String downloadUrl, String md5, String name) {
        this.ver = ver;
        this.verRes = verRes;
        this.downloadUrl = downloadUrl;
        this.md5 = md5;
        this.name = name;
    }

    @Override
    public String toString() {
        return "ConfigBean{name=" + name + ", ver=" + ver + ", verRes=" + verRes + ", url=" + downloadUrl + "}";
    }
}
