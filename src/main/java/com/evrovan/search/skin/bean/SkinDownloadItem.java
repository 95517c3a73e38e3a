/*
 * Gson-read, Serializable record of one downloadable skin: name, numeric skid, MD5, zip URL and
 * version, and the is_valid_only_head value kept as a raw string. MD5 text is upper-cased both
 * when it is set and when it is read.
 */
package com.evrovan.search.skin.bean;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;

import java.io.Serializable;

public class SkinDownloadItem implements GsonBean, Serializable {

    private static final long serialVersionUID = 618413339224754615L;

    private String name;
    private int skid;
    private String md5;
    @SerializedName("zip_url")
    private String zipUrl;
    @SerializedName("zip_version")
    private String zipVersion;
    @SerializedName("is_valid_only_head")
    private String justHomeEffect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSkid() {
        return skid;
    }

    public void setSkid(int skid) {
        this.skid = skid;
    }

    public String getMd5() {
        // Upper-cases on read as well, because Gson fills the field without calling setMd5: a
        // stored "ab12" is returned as "AB12". If the field is null, this call throws
        // NullPointerException.
        return md5.toUpperCase();
    }

    public void setMd5(String md5) {
        // A null argument throws NullPointerException.
        this.md5 = md5.toUpperCase();
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getZipVersion() {
        return zipVersion;
    }

    public void setZipVersion(String zipVersion) {
        this.zipVersion = zipVersion;
    }

    public String getJustHomeEffect() {
        return justHomeEffect;
    }

    public void setJustHomeEffect(String justHomeEffect) {
        this.justHomeEffect = justHomeEffect;
    }
}
