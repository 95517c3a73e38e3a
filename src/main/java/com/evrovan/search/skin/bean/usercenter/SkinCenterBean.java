/*
 * Gson-mapped record for one skin entry: timing, checksum, name, archive location and version, a
 * tag and a link, all kept as strings, plus a nested PersonalInfoBean for preview display.
 * Multi-word JSON keys reach their fields through @SerializedName, while single-word fields such
 * as endtime and md5 bind by field name. SkinCenterView reads name, tag, jumpUrl and the nested
 * preview info to fill each card. Beyond getters and setters the class holds no logic.
 */
package com.evrovan.search.skin.bean.usercenter;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;

import java.io.Serializable;

public class SkinCenterBean implements GsonBean, Serializable {

    /**
     * Fixed serialization id; changing it stops instances written with the current value from
     * being read back.
     */
    private static final long serialVersionUID = 3516900384310219884L;

    /**
     * 过期时间
     */
    private String endtime;
    /**
     * 皮肤文件md5
     */
    private String md5;
    /**
     * 皮肤名称
     */
    private String name;
    /**
     * 个性化展示信息
     */
    @SerializedName("personal_info")
    private PersonalInfoBean personalInfo;
    /**
     * PF描述
     */
    @SerializedName("pf_des")
    private String pfDes;

    /**
     * 解锁方式
     */
    @SerializedName("share_unlock")
    private String shareUnlock;

    private String skid;
    private String sort;

    /**
     * 开始时间
     */
    private String starttime;

    /**
     * 标签
     */
    private String tag;

    /**
     * 压缩包url
     */
    @SerializedName("zip_url")
    private String zipUrl;

    /**
     * 压缩包版本
     */
    @SerializedName("zip_version")
    private String zipVersion;

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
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

    /**
     * Null when the JSON has no personal_info object; SkinCenterView checks for null before
     * reading the preview fields.
     */
    public PersonalInfoBean getPersonalInfo() {
        return personalInfo;
    }

    public void setPersonalInfo(PersonalInfoBean personalInfo) {
        this.personalInfo = personalInfo;
    }

    public String getPfDes() {
        return pfDes;
    }

    public void setPfDes(String pfDes) {
        this.pfDes = pfDes;
    }

    public String getShareUnlock() {
        return shareUnlock;
    }

    public void setShareUnlock(String shareUnlock) {
        this.shareUnlock = shareUnlock;
    }

    public String getSkid() {
        return skid;
    }

    public void setSkid(String skid) {
        this.skid = skid;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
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

    /**
     * These two fields sit after the accessors but are mapped like the rest, since Gson binds by
     * field and not by declaration order.
     */
    @SerializedName("is_valid_only_head")
    private String isValidOnlyHead;

    @SerializedName("jump_url")
    private String jumpUrl;

    public String getIsValidOnlyHead() {
        return isValidOnlyHead;
    }

    public void setIsValidOnlyHead(String isValidOnlyHead) {
        this.isValidOnlyHead = isValidOnlyHead;
    }

    /**
     * Passed as the target address when a card in SkinCenterView is tapped.
     */
    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
