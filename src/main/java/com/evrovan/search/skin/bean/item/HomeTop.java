/*
 * Gson model for the top section of a home skin: logo settings, two click URLs, background sources
 * as image, GIF and video, the xiding backgrounds with and without tab, a logo background, sign
 * colors, and top and bottom font colors. Integer fields default to 0 and string fields to null
 * when their keys are absent. Accessors store and return values unchanged and check no relation
 * between fields.
 */
package com.evrovan.search.skin.bean.item;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;

import java.io.Serializable;

public class HomeTop implements GsonBean, Serializable {

    private static final long serialVersionUID = 2937308204966458676L;
    /**
     * A numeric code kept as read; this class assigns no meaning to its values.
     */
    @SerializedName("logo_type")
    private int logoType;
    /**
     * An int, not a boolean; a missing key reads as 0.
     */
    @SerializedName("logo_hidden")
    private int logoHidden;
    /**
     * Separate from clickUrl below, which is read from its own key, click_url.
     */
    @SerializedName("logo_click_url")
    private String logoClickUrl;// 点击logo跳转的网页
    @SerializedName("click_url")
    private String clickUrl;// 点击跳转URL
    /**
     * bgImg, bgGif and bgVideo are held side by side, and nothing here ties them to this type
     * value.
     */
    @SerializedName("bg_type")
    private int bgType;// 首页背景图类型
    @SerializedName("bg_img_andriod")
    private String bgImg;
    @SerializedName("bg_gif")
    private String bgGif;
    @SerializedName("bg_video")
    private String bgVideo;
    @SerializedName("bg_xiding_andriod")
    private String bgXiding;
    /**
     * The key mixes snake_case with a camel-case includeTab; Gson matches it literally, so keep
     * the spelling exact.
     */
    @SerializedName("bg_xiding_includeTab_andriod")
    private String bgXidingIncludeTab;
    @SerializedName("bg_logo_andriod")
    private String bgLogo;
    /**
     * Color values are raw strings with no parsing or validation.
     */
    @SerializedName("sign_text_color")
    private String signTextColor;
    @SerializedName("sign_border_color")
    private String signBorderColor;
    /**
     * top_font_color and bottom_font_color are independent keys with no fallback between them.
     */
    @SerializedName("top_font_color")
    private String topFontColor;// 文字颜色
    @SerializedName("bottom_font_color")
    private String bottomFontColor;// 文字颜色

    public String getTopFontColor() {
        return topFontColor;
    }

    public void setTopFontColor(String topFontColor) {
        this.topFontColor = topFontColor;
    }

    public String getBottomFontColor() {
        return bottomFontColor;
    }

    public void setBottomFontColor(String bottomFontColor) {
        this.bottomFontColor = bottomFontColor;
    }

    public int getLogoType() {
        return logoType;
    }

    public void setLogoType(int logoType) {
        this.logoType = logoType;
    }

    public int getLogoHidden() {
        return logoHidden;
    }

    public void setLogoHidden(int logoHidden) {
        this.logoHidden = logoHidden;
    }

    public String getLogoClickUrl() {
        return logoClickUrl;
    }

    public void setLogoClickUrl(String logoClickUrl) {
        this.logoClickUrl = logoClickUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String mClickUrl) {
        this.clickUrl = mClickUrl;
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int mBgType) {
        this.bgType = mBgType;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String mBgImg) {
        this.bgImg = mBgImg;
    }

    public String getBgGif() {
        return bgGif;
    }

    public void setBgGif(String mBgGif) {
        this.bgGif = mBgGif;
    }

    public String getBgVideo() {
        return bgVideo;
    }

    public void setBgVideo(String bgVideo) {
        this.bgVideo = bgVideo;
    }

    public String getBgXiding() {
        return bgXiding;
    }

    public void setBgXiding(String mBgXiding) {
        this.bgXiding = mBgXiding;
    }

    public String getBgXidingIncludeTab() {
        return bgXidingIncludeTab;
    }

    public void setBgXidingIncludeTab(String mBgXidingIncludeTab) {
        this.bgXidingIncludeTab = mBgXidingIncludeTab;
    }

    public String getBgLogo() {
        return bgLogo;
    }

    public void setBgLogo(String mBgLogo) {
        this.bgLogo = mBgLogo;
    }

    public String getSignTextColor() {
        return signTextColor;
    }

    public void setSignTextColor(String mSignTextColor) {
        this.signTextColor = mSignTextColor;
    }

    public String getSignBorderColor() {
        return signBorderColor;
    }

    public void setSignBorderColor(String mSignBorderColor) {
        this.signBorderColor = mSignBorderColor;
    }
}
