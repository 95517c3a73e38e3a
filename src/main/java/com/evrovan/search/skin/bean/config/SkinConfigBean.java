/*
 * Gson-read, Serializable configuration entry for one skin: MD5, name, pf_des text, skid and tag,
 * zip URL and version, ifforce and wifi values, the is_valid_only_head string and a jump URL.
 * Every accessor stores or returns its value unchanged.
 */
package com.evrovan.search.skin.bean.config;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;

import java.io.Serializable;

public class SkinConfigBean implements GsonBean, Serializable {

    private static final long serialVersionUID = -3055899122372055791L;

    /**
     * Kept in the case it was received; SkinDownloadItem.getMd5 upper-cases, so matching the two
     * needs a case-insensitive compare.
     */
    private String md5;
    private String name;
    @SerializedName("pf_des")
    private String pfDes;
    private String skid;
    private String tag;
    @SerializedName("zip_url")
    private String zipUrl;
    @SerializedName("zip_version")
    private String zipVersion;
    /**
     * A primitive int, so a missing ifforce key leaves 0 rather than null.
     */
    private int ifforce;
    /**
     * Kept as a string; this class gives it no parsed or boolean form.
     */
    private String wifi;
    /**
     * The same key that SkinDownloadItem maps to justHomeEffect.
     */
    @SerializedName("is_valid_only_head")
    private String isValidOnlyHead;
    /**
     * Null when absent; nothing here checks that it is a well-formed URL.
     */
    @SerializedName("jump_url")
    private String jumpUrl;

    public String getIsValidOnlyHead() {
        return isValidOnlyHead;
    }

    public void setIsValidOnlyHead(String isValidOnlyHead) {
        this.isValidOnlyHead = isValidOnlyHead;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPfDes() {
        return pfDes;
    }

    public void setPfDes(String pfDes) {
        this.pfDes = pfDes;
    }

    public String getSkid() {
        return skid;
    }

    public void setSkid(String skid) {
        this.skid = skid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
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

    public int getIfforce() {
        return ifforce;
    }

    public void setIfforce(int ifforce) {
        this.ifforce = ifforce;
    }

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

}
