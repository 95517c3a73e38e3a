/*
 * Gson-mapped holder for the nested display block of one skin entry: three string fields are
 * filled from snake_case JSON keys through @SerializedName and read back through plain accessors,
 * and the class is Serializable so instances can pass through Java serialization.
 */
package com.evrovan.search.skin.bean.usercenter;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;

import java.io.Serializable;

public class PersonalInfoBean implements GsonBean, Serializable {

    private static final long serialVersionUID = -2864096779359520777L;
    /**
     * 是否展示
     */
    @SerializedName("is_show")
    private String isShow;

    /**
     * 图片类型
     */
    @SerializedName("prew_img_type")
    private String prewImgType;

    /**
     * 通用预览图
     */
    @SerializedName("prew_img_url")
    private String prewImgUrl;

    /**
     * SkinCenterView compares this value with the string "1" to decide whether a card gets bound.
     */
    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getPrewImgType() {
        return prewImgType;
    }

    public void setPrewImgType(String prewImgType) {
        this.prewImgType = prewImgType;
    }

    public String getPrewImgUrl() {
        return prewImgUrl;
    }

    public void setPrewImgUrl(String prewImgUrl) {
        this.prewImgUrl = prewImgUrl;
    }
}
