/*
 * Pair of text colors for the normal and clicked states, read by Gson from text_normal_color and
 * text_click_color; HomeBottom holds one under font_color.
 */
package com.evrovan.search.skin.bean.item;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;

import java.io.Serializable;

public class FontColor implements GsonBean, Serializable {

    private static final long serialVersionUID = -5975655606425988416L;

    /**
     * Raw strings with no parsing or validation; either one is null when its key is absent.
     */
    @SerializedName("text_click_color")
    private String textClickColor;
    @SerializedName("text_normal_color")
    private String textNormalColor;

    public String getTextClickColor() {
        return textClickColor;
    }

    public void setTextClickColor(String mTextClickColor) {
        this.textClickColor = mTextClickColor;
    }

    public String getTextNormalColor() {
        return textNormalColor;
    }

    public void setTextNormalColor(String mTextNormalColor) {
        this.textNormalColor = mTextNormalColor;
    }


}
